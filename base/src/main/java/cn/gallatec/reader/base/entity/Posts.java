/*
 * JPA entity for a user's post; content and images columns are widened to 2000 characters, with
 * like and reply counts.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Data;

/**
 * 动态
 */
@Data
@Entity
public class Posts extends BaseEntity {

    private String uid;

    @Column(length = 2000)
    private String content;

    @Column(length = 2000)
    private String images;

    private String channel;

    private Integer likeCount;

    private Integer replyCount;
}
