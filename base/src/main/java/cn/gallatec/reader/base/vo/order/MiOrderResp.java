/*
 * Result of a Xiaomi order: the stored order and its QR code.
 */
package cn.gallatec.reader.base.vo.order;

import cn.gallatec.reader.base.entity.OrderInfo;

import lombok.Data;

/**
 * 小米下单结果
 */
@Data
public class MiOrderResp {

    private OrderInfo orderInfo;

    private String qrCode;
}
