/*
 * JPA entity for a user's collect or like on a reading work; type holds TYPE_COLLECT (0) or
 * TYPE_LIKE (1).
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 收藏/点赞
 */
@Data
@Entity
public class Favorites extends BaseEntity {

    public static final Integer TYPE_COLLECT = 0;
    public static final Integer TYPE_LIKE = 1;

    private String uid;

    private Long readId;

    private Integer type;

    private String channel;
}
