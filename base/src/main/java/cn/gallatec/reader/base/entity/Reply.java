/*
 * JPA entity for a reply by uid to the post postsId, with content up to 2000 characters.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Data;

/**
 * 动态回复
 */
@Data
@Entity
public class Reply extends BaseEntity {

    private String uid;

    private Long postsId;

    @Column(length = 2000)
    private String content;

    private String channel;
}
