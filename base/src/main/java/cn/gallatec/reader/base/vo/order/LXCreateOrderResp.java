/*
 * Result of a Lenovo order: the order id and its payment QR code.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 联想下单结果
 */
@Data
public class LXCreateOrderResp {

    private String orderId;

    private String qrCode;
}
