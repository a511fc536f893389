/*
 * Request to bind WeChat to a user, carrying a code and an openId.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 绑定微信请求
 */
@Data
public class WechartBindReq {

    private String uid;

    private String code;

    private String openId;
}
