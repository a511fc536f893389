/*
 * Request to bind a phone number, carrying its SMS verification code.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 绑定手机号请求
 */
@Data
public class UserMobileBindReq {

    private String mobileNo;

    private String verifyCode;
}
