/*
 * JPA entity recording a user sharing a typed target within a channel.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 分享记录
 */
@Data
@Entity
public class ShareLog extends BaseEntity {

    private String uid;

    private String type;

    private Long targetId;

    private String channel;
}
