/*
 * JPA entity for one integral change of a user: operation type, kind, amount, channel and source
 * targetId.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 积分流水
 */
@Data
@Entity
public class IntegralLog extends BaseEntity {

    private String uid;

    private Integer opType;

    private Integer type;

    private Integer amount;

    private String channel;

    /**
     * 来源id, 每日任务奖励为任务id
     */
    private Long targetId;
}
