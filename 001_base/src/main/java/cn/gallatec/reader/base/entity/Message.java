package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 消息
 */
@Data
@Entity
public class Message extends BaseEntity {

    private String uid;

    private String fromUid;

    private Integer type;

    private String content;

    private Long targetId;

    private Boolean readFlag;
}
