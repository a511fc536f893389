/*
 * Calls the WeChat web-authorization API, exchanging an OAuth code for an access token and openid.
 * The base URL and credentials come from configuration through a Spring setter into static fields,
 * so the static methods only work after Spring has created this bean. Responses that carry a
 * nonzero errcode are turned into null.
 */
package cn.gallatec.reader.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 微信api工具类
 */
@Component
public class WxApiUtil {

    public static final int WEIXIN_SUCCESS_CODE = 0;
    public static final String WEIXIN_ERROR_CODE_FIELD = "errcode";

    /**
     * Static and written only by setSettings, so they stay null until Spring injects the bean.
     */
    private static String apiUrl;
    private static String appId;
    private static String secret;

    @Autowired
    public void setSettings(@Value("${wx.api.url}") String apiUrl, @Value("${wx.gallatec.appid.gzh}") String appId,
            @Value("${wx.gallatec.secret.gzh}") String secret) {
        WxApiUtil.apiUrl = apiUrl;
        WxApiUtil.appId = appId;
        WxApiUtil.secret = secret;
    }

    /**
     * 判断微信请求result是否成功
     */
    public static boolean isWeixinRequestSuccess(JSONObject jsonObj) {
        // Success means a non-null object whose errcode is missing or 0. For example,
        // {"errcode":1} gives false, and a body with no errcode field gives true.
        return jsonObj != null && (!jsonObj.containsKey(WEIXIN_ERROR_CODE_FIELD) || jsonObj.getIntValue(WEIXIN_ERROR_CODE_FIELD) == WEIXIN_SUCCESS_CODE);
    }

    /**
     * 微信网页授权 code 换取 access_token 与 openid
     */
    public static JSONObject getWXAccessInfo(String code) {
        // RestTemplate fills {appid}, {secret} and {code} from the trailing arguments in order and
        // encodes them. A new RestTemplate is created on each call.
        JSONObject result = JSON.parseObject(new RestTemplate().getForObject(apiUrl
                + "/sns/oauth2/access_token?appid={appid}&secret={secret}&code={code}&grant_type=authorization_code",
                String.class, appId, secret, code));
        return isWeixinRequestSuccess(result) ? result : null;
    }

}
