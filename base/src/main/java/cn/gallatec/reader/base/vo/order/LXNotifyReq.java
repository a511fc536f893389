/*
 * Fields of a Lenovo payment notification. The tests sign the other fields as key=value pairs in
 * alphabetical order, joined with &, and put that signature in sign.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 联想支付通知
 */
@Data
public class LXNotifyReq {

    private String mchId;

    private String appId;

    private String version;

    private String signType;

    private String charSet;

    private String nonce;

    private String mchNo;

    private Long tradeNo;

    private String serialsNo;

    private Integer payFee;

    private String payStatus;

    private String payTime;

    private String sign;
}
