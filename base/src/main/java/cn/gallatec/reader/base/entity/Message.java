/*
 * JPA entity for a message to uid from fromUid, typed by the TYPE_ constants, with content and
 * targetId.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 消息
 */
@Data
@Entity
public class Message extends BaseEntity {

    /**
     * 消息类型 0-作品审核 1-点赞 2-关注 3-回复
     */
    public static final Integer TYPE_AUDIT = 0;
    public static final Integer TYPE_LIKE = 1;
    public static final Integer TYPE_FANS = 2;
    public static final Integer TYPE_REPLY = 3;

    private String uid;

    private String fromUid;

    private Integer type;

    private String content;

    private Long targetId;

    /**
     * readFlag is a Boolean object, so it may be null as well as true or false.
     */
    private Boolean readFlag;
}
