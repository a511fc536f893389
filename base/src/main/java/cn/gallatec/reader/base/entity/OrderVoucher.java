/*
 * JPA entity linking an order by orderId to one used voucher by voucherId.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 订单使用的抵用券
 */
@Data
@Entity
public class OrderVoucher extends BaseEntity {

    private String orderId;

    private Long voucherId;
}
