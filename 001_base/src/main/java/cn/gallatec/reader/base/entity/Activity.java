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

    private String title;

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
