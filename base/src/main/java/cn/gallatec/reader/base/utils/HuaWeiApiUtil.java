/*
 * Keeps the Huawei payment server settings in static fields and offers static helpers: getting an
 * app-level access token by a client-credentials POST, building the Basic authorization headers
 * that carry it, a plain HTTP POST, and RSA2 signature checks. Spring calls setSettings when it
 * creates the component, and that call fills the statics, so the static methods depend on the
 * component having been created first.
 */
package cn.gallatec.reader.base.utils;

import com.alibaba.fastjson.JSON;
import com.alipay.api.internal.util.AlipaySignature;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 * 华为应用内支付服务端接口工具
 */
@Component
public class HuaWeiApiUtil {

    private static String tokenUrl;
    private static String clientId;
    private static String clientSecret;

    /**
     * Copies the injected configuration into the statics so that static callers can reach it.
     */
    @Autowired
    public void setSettings(@Value("${pay.huawei.token.url}") String tokenUrl, @Value("${pay.huawei.client.id}") String clientId,
            @Value("${pay.huawei.client.secret}") String clientSecret) {
        HuaWeiApiUtil.tokenUrl = tokenUrl;
        HuaWeiApiUtil.clientId = clientId;
        HuaWeiApiUtil.clientSecret = clientSecret;
    }

    /**
     * 应用级 access token
     */
    public static String getAppAT() throws Exception {
        // The client secret is URL-encoded, while the client id goes into the form body unchanged.
        String body = "grant_type=client_credentials&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8") + "&client_id=" + clientId;
        // Uses 5-second connect and read timeouts and returns only the access_token field of the
        // JSON reply, which is null if that field is absent.
        return JSON.parseObject(httpPost(tokenUrl, "application/x-www-form-urlencoded; charset=UTF-8", body, 5000, 5000, null)).getString("access_token");
    }

    public static Map<String, String> buildAuthorization(String appAT) {
        Map<String, String> headers = new HashMap<>();
        // The value is "Basic " plus base64 of "APPAT:" and the token, so token abc becomes base64
        // of "APPAT:abc".
        headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(("APPAT:" + appAT).getBytes(StandardCharsets.UTF_8)));
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    public static String httpPost(String url, String contentType, String body, int connectTimeout, int readTimeout,
                                  Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Content-Type", contentType);
        if (headers != null) {
            // The extra headers are applied after contentType, so a Content-Type entry in headers
            // replaces the one passed in.
            headers.forEach(connection::setRequestProperty);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For HTTP error statuses (400 and above), getInputStream throws an IOException, so such a
        // reply surfaces as an exception rather than as a body.
        try (InputStream in = connection.getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }

    /**
     * SHA256withRSA 验签
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // RSA2 selects SHA256withRSA, and any exception, such as a malformed key or signature,
            // is reported as a failed check.
            return AlipaySignature.rsaCheck(content, sign, publicKey, "UTF-8", "RSA2");
        } catch (Exception e) {
            return false;
        }
    }
}
