/*
 * Creates orders that are paid by scanning a QR code, and settles them from signed payment
 * callbacks. create asks OrderService for an order and builds the trade request in a TreeMap so
 * its keys come out sorted. It signs the sorted key=value pairs, posts the request to the trade
 * endpoint and turns the returned trade url into a QR code for the client. payNotify rebuilds the
 * same kind of sorted string from the callback fields, checks it with the configured public key
 * and, if it is valid, marks the order paid with the callback's trade number. Both methods build
 * the signed string with the same loop, so a change to its rules applies to both.
 */
package cn.gallatec.reader.base.controller.order;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.util.QRCodeHelper;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.base.vo.order.LXCreateOrderResp;
import cn.gallatec.reader.base.vo.order.LXNotifyReq;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * 联想支付
 */
@Api(tags = "联想支付相关接口")
@RestController
@RequestMapping("/order/lianxiang")
public class LianXiangController {
    private static final Logger log = LoggerFactory.getLogger(LianXiangController.class);

    @Value("${pay.lianxiang.mch.id}")
    private String mchId;

    @Value("${pay.lianxiang.app.id}")
    private String appId;

    @Value("${pay.lianxiang.private.key}")
    private String lianxiangPrivateKey;

    @Value("${pay.lianxiang.public.key}")
    private String lianxiangPublicKey;

    /**
     * Callback address sent in every trade request under the key payNotify.
     */
    @Value("${pay.lianxiang.notify.url}")
    private String payNotify;

    /**
     * Trade creation endpoint that create posts the signed map to.
     */
    @Value("${pay.lianxiang.trade.url}")
    private String tradeUrl;

    @Autowired
    private OrderService orderService;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    QRCodeHelper qrCodeHelper;

    @ApiOperation(value = "创建订单", notes = "")
    @PostMapping
    public ApiResult create(@RequestHeader("uid") String uid,@RequestBody CreateOrderReq createOrderReq) throws AlipayApiException {
        log.info("create pay url 参数   createOrderReq {} , uid = {}", JSON.toJSONString(createOrderReq), uid);
        createOrderReq.setUid(uid);
        //创建订单
        ApiResult<OrderInfo> apiResult = orderService.createOrder(createOrderReq);
        if (!apiResult.getSuccess()) {
            return apiResult;
        }
        OrderInfo orderResp = apiResult.getData();

        // A TreeMap keeps keys in ascending String order, which fixes the order of the pairs in
        // the signed string.
        SortedMap<String, Object> contentObject = new TreeMap<String, Object>();
        contentObject.put("mchId", mchId);
        contentObject.put("appId", appId);
        // A fresh nonce and timestamp make each request's signed string differ even for the same
        // order.
        contentObject.put("nonce", UUID.randomUUID().toString());
        contentObject.put("timestamp", System.currentTimeMillis());
        contentObject.put("version", "1.0");
        contentObject.put("signType", "RSA2");
        contentObject.put("mchNo", orderResp.getOrderId());
        contentObject.put("payAmount", orderResp.getPrice());
        contentObject.put("goodsName", orderResp.getTitle());
        contentObject.put("goodsCode", orderResp.getProductId());
        contentObject.put("productCode", "COLLECT_CODE");
        contentObject.put("payNotify", payNotify);

        // 按key排序拼接非空参数作为签名串
        Set<Map.Entry<String, Object>> entries = contentObject.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
        List<String> values = new ArrayList<>();
        while(iterator.hasNext()){
            Map.Entry entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            // Pairs with a blank key or a blank value are left out, so an empty goodsName adds no
            // pair to the string.
            if(!StringUtils.isNotBlank(key)){
                continue;
            }
            if(!StringUtils.isNotBlank(value)){
                continue;
            }
            values.add(key + "=" + value);
        }
        String signSource = StringUtils.join(values, "&");
        // sign goes into the map only after the string is built, so it is never part of what it
        // signs.
        String sign = AlipaySignature.rsaSign(signSource, lianxiangPrivateKey, "UTF-8", "RSA2");
        contentObject.put("sign", sign);

        // The whole map, sign included, becomes the request body that RestTemplate serialises.
        HttpEntity<String> httpEntity=new HttpEntity(contentObject);
        ResponseEntity<JSONObject> requestResult = restTemplate.postForEntity(tradeUrl, httpEntity, JSONObject.class);
        JSONObject body = requestResult.getBody();
        String code = body.getString("code");
        // Code 10000 is the only value treated as success; the returned tradeUrl is then encoded
        // by QRCodeHelper and sent back with the local order id.
        if ("10000".equals(code)) {
            JSONObject data = body.getJSONObject("data");
            String tradeUrl = data.getString("tradeUrl");
            String qrCode = qrCodeHelper.generateQRCode(tradeUrl);
            LXCreateOrderResp resp = new LXCreateOrderResp();
            resp.setOrderId(orderResp.getOrderId());
            resp.setQrCode(qrCode);
            return ApiResult.ok(resp);
        }else {
            // Any other code returns OPERATION_FAIL with the endpoint's message, and the local
            // order created above remains.
            return ApiResult.error(ApiCode.OPERATION_FAIL, body.getString("message"));
        }
    }

    @RequestMapping("/payNotify")
    public String payNotify(@RequestBody LXNotifyReq notifyReq) throws Exception {
        log.info("lianxiang notify param : {}",JSON.toJSONString(notifyReq));

        // Only these twelve callback fields enter the check; sign itself is left out, the same way
        // create builds its string.
        SortedMap<String, Object> contentObject = new TreeMap<String, Object>();
        contentObject.put("mchId", notifyReq.getMchId());
        contentObject.put("appId", notifyReq.getAppId());
        contentObject.put("version", notifyReq.getVersion());
        contentObject.put("signType", notifyReq.getSignType());
        contentObject.put("charSet", notifyReq.getCharSet());
        contentObject.put("nonce", notifyReq.getNonce());
        contentObject.put("mchNo", notifyReq.getMchNo());
        contentObject.put("tradeNo", notifyReq.getTradeNo());
        contentObject.put("serialsNo", notifyReq.getSerialsNo());
        contentObject.put("payFee", notifyReq.getPayFee());
        contentObject.put("payStatus", notifyReq.getPayStatus());
        contentObject.put("payTime", notifyReq.getPayTime());

        // 按key排序拼接非空参数作为验签串
        Set<Map.Entry<String, Object>> entries = contentObject.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
        List<String> values = new ArrayList<>();
        while(iterator.hasNext()){
            Map.Entry entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            if(!StringUtils.isNotBlank(key)){
                continue;
            }
            if(!StringUtils.isNotBlank(value)){
                continue;
            }
            values.add(key + "=" + value);
        }
        // Sorted, the pairs run appId, charSet, mchId, mchNo, nonce, payFee, payStatus, payTime,
        // serialsNo, signType, tradeNo, version, with blank values skipped.
        String signSource = StringUtils.join(values, "&");
        // The check runs over the string rebuilt here with the configured public key, not over any
        // string the caller supplies.
        boolean flag = AlipaySignature.rsaCheck(signSource, notifyReq.getSign(), lianxiangPublicKey, "UTF-8", "RSA2");
        log.info("str check : str={} flag={}", signSource, flag);
        if (flag) {
            // mchNo is the local order id that create sent, and tradeNo becomes the trade id
            // recorded by updateStatus.
            ApiResult apiResult = orderService.updateStatus(notifyReq.getMchNo(), notifyReq.getTradeNo().toString());
            if (apiResult.getSuccess()) {
                // The callback is answered with plain text success or failure rather than an
                // ApiResult.
                return "success";
            }
        }
        // A failed signature check and a failed update both answer failure.
        return "failure";
    }
}
