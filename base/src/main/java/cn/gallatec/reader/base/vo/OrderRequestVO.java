/*
 * Payment order request: the buyer, the product and an optional beneficiary user.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 微信支付下单请求
 */
@Data
public class OrderRequestVO {

    private String uid;

    private Long productId;

    /**
     * 为他人购买时的受益用户
     */
    private String targetUid;
}
