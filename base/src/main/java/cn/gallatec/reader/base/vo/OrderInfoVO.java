/*
 * Pairs an order with the user who placed it, for listing.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.entity.User;

import lombok.Data;

/**
 * 订单及购买人
 */
@Data
public class OrderInfoVO {

    private OrderInfo orderInfo;

    private User user;
}
