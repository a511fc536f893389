/*
 * JPA entity for a continuous-subscription order, linking orderId, contractId, user, product and
 * channel with price, first-order and paid flags.
 */
package cn.gallatec.reader.base.entity;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 连续订阅订单
 */
@Data
@Entity
public class ContinuousOrder extends BaseEntity {

    private String orderId;

    private String contractId;

    private String uid;

    private Long productId;

    private String channelCode;

    private Integer price;

    private Boolean first;

    private Boolean paid;

    private Date payTime;
}
