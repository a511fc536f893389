/*
 * Request body carrying the platform user id whose phone number is wanted.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 天猫精灵获取手机号请求
 */
@Data
public class MobileReq {

    private String userId;
}
