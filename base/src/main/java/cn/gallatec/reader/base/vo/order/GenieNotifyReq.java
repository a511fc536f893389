/*
 * Payment notification carrying a JSON content string and the RSA signature over it.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 天猫精灵支付通知
 */
@Data
public class GenieNotifyReq {

    private String content;

    private String sign;
}
