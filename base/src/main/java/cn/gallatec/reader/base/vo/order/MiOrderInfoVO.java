/*
 * Order fields for a Xiaomi short-link payment request: app, device and locale details, the
 * merchant order id, the amount and a description.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 小米短链下单订单信息
 */
@Data
public class MiOrderInfoVO {

    private long appId;

    private String country;

    private String deviceID;

    private String language;

    private String sdk_version;

    private String codever;

    private int biz;

    private String bizChannel;

    private int platform;

    private String mac;

    private String customerOrderId;

    private Integer trxAmount;

    private String orderDesc;

    private String rid;
}
