package cn.gallatec.reader.base.vo;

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
     * 是否校验短信验证码
     */
    private boolean verify;

    private String nickName;

    private String avatar;

    private Integer gender;

    private String channel;

    private String deviceCode;
}
