/*
 * JPA entity for an activity with a title, channel, start and end times, linked product, and
 * display sort.
 */
package cn.gallatec.reader.base.entity;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 活动
 */
@Data
@Entity
public class Activity extends BaseEntity {

    /**
     * 活动类型 1-朗读比赛 2-小红花兑换
     */
    public static final Integer TYPE_RACE = 1;
    public static final Integer TYPE_EXCHANGE = 2;

    private String title;

    /**
     * Holds TYPE_RACE or TYPE_EXCHANGE.
     */
    private Integer type;

    private String channel;

    private Date startTime;

    private Date endTime;

    /**
     * 兑换抵用券所需积分
     */
    private Integer integral;

    private Long productId;

    private Integer sort;
}
