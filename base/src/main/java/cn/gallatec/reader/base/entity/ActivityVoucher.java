/*
 * JPA entity for a user's voucher from an activity, with product, integral cost and used flag.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 活动抵用券
 */
@Data
@Entity
public class ActivityVoucher extends BaseEntity {

    private String uid;

    private Long activityId;

    private Long productId;

    private Integer integral;

    private Boolean used;
}
