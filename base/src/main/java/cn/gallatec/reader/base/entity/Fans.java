/*
 * JPA entity for one follow relationship: fanId follows uid, within a channel.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 关注关系
 */
@Data
@Entity
public class Fans extends BaseEntity {

    /**
     * 被关注的用户
     */
    private String uid;

    /**
     * 粉丝
     */
    private String fanId;

    private String channel;
}
