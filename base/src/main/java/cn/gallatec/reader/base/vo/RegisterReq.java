/*
 * Login or registration payload: a WeChat code or openId, a third-party user id, a phone number
 * with its SMS code, and profile fields. The verify flag defaults to true and is excluded from
 * JSON deserialization, so a request body cannot switch off the SMS check.
 */
package cn.gallatec.reader.base.vo;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * 注册/登录请求
 */
@Data
public class RegisterReq {

    /**
     * 微信授权code
     */
    private String code;

    private String openId;

    /**
     * 第三方平台用户id
     */
    private String userId;

    private String mobileNo;

    private String verifyCode;

    /**
     * 是否校验短信验证码: 手机号登录总要校验, 不从请求读取
     */
    @JSONField(deserialize = false)
    private boolean verify = true;

    private String nickName;

    private String avatar;

    private Integer gender;

    private String channel;

    private String deviceCode;
}
