package cn.gallatec.reader.common.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * 微信api工具类
 */
public class WxApiUtil {

    public static final int WEIXIN_SUCCESS_CODE = 0;
    public static final String WEIXIN_ERROR_CODE_FIELD = "errcode";

    /**
     * 判断微信请求result是否成功
     */
    public static boolean isWeixinRequestSuccess(JSONObject jsonObj) {
        return jsonObj != null && (!jsonObj.containsKey(WEIXIN_ERROR_CODE_FIELD) || jsonObj.getIntValue(WEIXIN_ERROR_CODE_FIELD) == WEIXIN_SUCCESS_CODE);
    }

    /**
     * 微信网页授权 code 换取 access_token 与 openid
     */
    public static JSONObject getWXAccessInfo(String code) {
        throw new UnsupportedOperationException("issue 3");
    }

}
