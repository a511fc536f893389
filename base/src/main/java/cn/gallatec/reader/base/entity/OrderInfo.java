/*
 * JPA entity for an order: buyer uid, optional beneficiary targetUid, product id, title, price,
 * months, channel, and payment state with thirdPartOrderId and payTime.
 */
package cn.gallatec.reader.base.entity;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 订单
 */
@Data
@Entity
public class OrderInfo extends BaseEntity {

    private String orderId;

    private String uid;

    /**
     * 为他人购买时的受益用户
     */
    private String targetUid;

    private Long productId;

    private String title;

    private Integer price;

    private String channel;

    private Integer months;

    private Boolean paid;

    private String thirdPartOrderId;

    private Date payTime;
}
