package cn.gallatec.reader.base.utils;

import java.util.Map;

/**
 * 华为应用内支付服务端接口工具
 */
public class HuaWeiApiUtil {

    public static String getAppAT() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }

    public static Map<String, String> buildAuthorization(String appAT) {
        throw new UnsupportedOperationException("issue 7");
    }

    public static String httpPost(String url, String contentType, String body, int connectTimeout, int readTimeout,
                                  Map<String, String> headers) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        throw new UnsupportedOperationException("issue 7");
    }
}
