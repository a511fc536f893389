/*
 * Places WeChat Pay v3 JSAPI orders and handles their payment notifications. createOrder first
 * creates an unpaid order through OrderService, then posts a signed prepay request. It returns the
 * parameters the client needs to launch payment, signed again with the same merchant key. callBack
 * decrypts the notification resource with the APIv3 key and, on a successful trade, settles the
 * order through OrderService.updateStatus. Both signatures go through sign, which joins its
 * arguments into newline-terminated lines.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.vo.OrderRequestVO;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * 微信支付v3
 */
@Service
public class PayService {
    private static final Logger log = LoggerFactory.getLogger(PayService.class);

    /**
     * Merchant settings come from configuration. The path of jsapiUrl is part of the signed
     * message, so it must be the exact endpoint the request is posted to.
     */
    @Value("${wx.pay.jsapi.url}")
    private String jsapiUrl;
    @Value("${wx.pay.appid}")
    private String appId;
    @Value("${wx.pay.mchid}")
    private String mchId;
    @Value("${wx.pay.serial.no}")
    private String serialNo;
    @Value("${wx.pay.private.key}")
    private String privateKey;
    @Value("${wx.pay.api.v3.key}")
    private String apiV3Key;
    @Value("${wx.pay.notify.url}")
    private String notifyUrl;

    @Autowired
    private OrderService orderService;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private RestTemplate restTemplate;

    /**
     * 下单(可为他人购买), JSAPI 预支付, 返回签名后的调起支付参数
     */
    public ApiResult<Map<String, String>> createOrder(OrderRequestVO orderRequestVO) throws Exception {
        CreateOrderReq createOrderReq = new CreateOrderReq();
        createOrderReq.setUid(orderRequestVO.getUid());
        createOrderReq.setProductId(orderRequestVO.getProductId());
        String targetUid = orderRequestVO.getTargetUid();
        // A blank target, or one equal to the buyer, is treated as a self-purchase, so no
        // beneficiary is stored.
        targetUid = StringUtils.isBlank(targetUid) || targetUid.equals(orderRequestVO.getUid()) ? null : targetUid;
        ApiResult<OrderInfo> created = orderService.createOrder(createOrderReq, targetUid);
        if (!created.getSuccess()) {
            // The raw cast passes the error result through unchanged, since it carries no order
            // data.
            return (ApiResult) created;
        }
        OrderInfo order = created.getData();
        JSONObject body = new JSONObject();
        body.put("appid", appId);
        body.put("mchid", mchId);
        body.put("description", order.getTitle());
        body.put("out_trade_no", order.getOrderId());
        body.put("notify_url", notifyUrl);
        // amount.total is the order's stored price as is. The payer openid is always the buyer's,
        // including when buying for another user.
        body.put("amount", new JSONObject().fluentPut("total", order.getPrice()).fluentPut("currency", "CNY"));
        body.put("payer", new JSONObject().fluentPut("openid", userRepo.findByUid(order.getUid()).getOpenId()));
        String json = body.toJSONString();
        // Timestamp in seconds and a 32-character hex nonce. Both go into the Authorization header
        // and are reused for the client signature, so they must not be regenerated in between.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The signed message is method, URL path, timestamp, nonce and body, one per line. The
        // body must be the exact json string that is sent, or the signature will not verify.
        headers.set("Authorization", "WECHATPAY2-SHA256-RSA2048 mchid=\"" + mchId + "\",nonce_str=\"" + nonce + "\",timestamp=\"" + timestamp
                + "\",serial_no=\"" + serialNo + "\",signature=\"" + sign("POST", URI.create(jsapiUrl).getRawPath(), timestamp, nonce, json) + "\"");
        String prepayId;
        try {
            // The response body is parsed as JSON and only prepay_id is kept.
            prepayId = JSON.parseObject(restTemplate.postForObject(jsapiUrl, new HttpEntity<>(json, headers), String.class)).getString("prepay_id");
        } catch (RestClientResponseException e) {
            return ApiResult.error(ApiCode.OPERATION_FAIL, e.getResponseBodyAsString());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("timeStamp", timestamp);
        params.put("nonceStr", nonce);
        params.put("package", "prepay_id=" + prepayId);
        params.put("signType", "RSA");
        // The client signature covers appId, timestamp, nonce and the package string, in that
        // order. orderId is added after signing and is not part of the signature.
        params.put("paySign", sign(appId, timestamp, nonce, params.get("package")));
        params.put("orderId", order.getOrderId());
        return ApiResult.ok(params);
    }

    /**
     * 支付通知: APIv3 密钥解密 resource (AES-256-GCM), 支付成功的订单标记已支付
     */
    public void callBack(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Reads the raw request body once. The encrypted payload sits under resource.
            JSONObject resource = JSON.parseObject(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8)).getJSONObject("resource");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The APIv3 key's UTF-8 bytes form the AES key and the resource nonce is the GCM IV,
            // with a 128-bit tag.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(apiV3Key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, resource.getString("nonce").getBytes(StandardCharsets.UTF_8)));
            // Associated data must be supplied before doFinal. If it or the ciphertext does not
            // match, tag verification fails and the exception lands in the catch below.
            cipher.updateAAD(resource.getString("associated_data").getBytes(StandardCharsets.UTF_8));
            JSONObject transaction = JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(resource.getString("ciphertext"))), StandardCharsets.UTF_8));
            // Only a SUCCESS trade state is settled. Any other state, or a failed updateStatus, is
            // answered with 500 and a FAIL body.
            boolean paid = "SUCCESS".equals(transaction.getString("trade_state"))
                    && orderService.updateStatus(transaction.getString("out_trade_no"), transaction.getString("transaction_id")).getSuccess();
            response.setStatus(paid ? 200 : 500);
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(paid ? "{\"code\":\"SUCCESS\",\"message\":\"成功\"}" : "{\"code\":\"FAIL\",\"message\":\"失败\"}");
        } catch (Exception e) {
            // Any parse, decrypt or write error is logged and answered with status 500 and no
            // body.
            log.warn("wx pay notify refused", e);
            response.setStatus(500);
        }
    }

    /**
     * 微信支付签名: 各行以换行结尾, SHA256withRSA 商户私钥
     */
    private String sign(String... lines) throws AlipayApiException {
        // Each argument becomes a line and the whole string ends with a newline, e.g. sign("a",
        // "b") signs "a\nb\n". The SHA256withRSA signature uses the configured private key.
        return AlipaySignature.rsaSign(String.join("\n", lines) + "\n", privateKey, "UTF-8", "RSA2");
    }
}
