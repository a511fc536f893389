/*
 * JPA entity for one play by a user on a target, typed by a string such as TYPE_READ.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 播放记录
 */
@Data
@Entity
public class PlayLog extends BaseEntity {

    public static final String TYPE_READ = "READ";

    private String uid;

    private String type;

    private Long targetId;

    private String channel;
}
