/*
 * Order creation request: buyer, product, channel, months, an optional voucher and a
 * continuous-order first flag, plus device id, SDK version and MAC.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 创建订单请求
 */
@Data
public class CreateOrderReq {

    private String uid;

    private Long productId;

    private String channel;

    private Integer months;

    /**
     * 兑换活动的抵用券
     */
    private Long voucherId;

    /**
     * 连续订单是否首期
     */
    private Boolean first;

    private String deviceID;

    private String sdkVersion;

    private String mac;
}
