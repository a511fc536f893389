/*
 * Creates orders for the genie payment channel, hands the client a signed payment payload, and
 * marks orders paid when a signed notification arrives. create and activityCreate both ask
 * OrderService for a new order. They pack its price, product, title and order id into a JSON
 * content string and sign that exact string with the configured private key through
 * AlipaySignature. payNotify checks the signature on the returned content with the configured
 * public key before calling updateStatus. activityPay settles an existing activity order with no
 * external payment by calling updateStatus without a trade id.
 */
package cn.gallatec.reader.base.controller.order;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.OrderVoucherRepository;
import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.base.vo.order.GenieNotifyReq;
import cn.gallatec.reader.base.vo.order.OrderInfoReq;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 天猫精灵支付
 */
@CommonApi
@Api(tags = "天猫精灵订单相关接口")
@RestController
@RequestMapping("/order/genie")
public class GenieController {
    private static final Logger log = LoggerFactory.getLogger(GenieController.class);

    /**
     * Seller id sent both at the top level of the response and inside the signed content.
     */
    @Value("${pay.alipay.genie.seller.id}")
    private String sellerId;

    @Value("${pay.alipay.genie.app.id}")
    private String appId;

    /**
     * Private key that rsaSign uses to sign outgoing content; the public key below verifies
     * incoming notifications.
     */
    @Value("${pay.alipay.genie.private.key}")
    private String geniePrivateKey;

    @Value("${pay.alipay.genie.public.key}")
    private String geniePublicKey;

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderVoucherRepository orderVoucherRepository;

    @Autowired
    private UserRepo userRepo;

    @ApiOperation(value = "创建订单", notes = "")
    @PostMapping
    public ApiResult create(@RequestHeader("uid") String uid,@RequestBody CreateOrderReq createOrderReq) throws AlipayApiException {
        log.info("create pay url 参数   createOrderReq {} , uid = {}", JSON.toJSONString(createOrderReq), uid);
        createOrderReq.setUid(uid);
        //创建订单
        ApiResult<OrderInfo> apiResult = orderService.createOrder(createOrderReq);
        // A failed result from OrderService is handed back unchanged, so its error code and
        // message reach the client as they are.
        if (!apiResult.getSuccess()) {
            return apiResult;
        }
        OrderInfo orderResp = apiResult.getData();
        JSONObject dataObject = new JSONObject();
        dataObject.put("sellerId", sellerId);
        JSONObject contentObject = new JSONObject();
        contentObject.put("amount", orderResp.getPrice());
        contentObject.put("appId", appId);
        contentObject.put("outItemId", orderResp.getProductId());
        contentObject.put("outItemName", orderResp.getTitle());
        contentObject.put("outOrderId", orderResp.getOrderId());
        // The payment must be completed within 30 minutes: 1800000 ms = 30 × 60 × 1000, so an
        // order created at 1,000,000 ms expires at 2,800,000 ms.
        contentObject.put("payExpireTime", System.currentTimeMillis() + 1800000);
        contentObject.put("sellerId", sellerId);
        // content is serialised once, and this same string is both signed and put into the
        // response, so the signature matches the text the client receives byte for byte.
        String contentSource = contentObject.toJSONString();
        dataObject.put("content", contentSource);
        // RSA2 selects SHA256withRSA in the Alipay SDK, with the key passed as a configured
        // string.
        String sign = AlipaySignature.rsaSign(contentSource, geniePrivateKey, "UTF-8", "RSA2");
        dataObject.put("sign", sign);
        return ApiResult.ok(dataObject);
    }

    @RequestMapping("/notify")
    public ApiResult payNotify(@RequestBody GenieNotifyReq notifyReq) throws Exception {
        log.info("genie notify param : {}",JSON.toJSONString(notifyReq));
        // content is a JSON string: outOrderId is the local order id that create put there, and
        // orderId is the channel's trade id, passed in that order to updateStatus.
        JSONObject notifyData = JSON.parseObject(notifyReq.getContent());
        // The signature is checked against the raw content string, not the parsed object, so any
        // change to the text fails the check.
        boolean flag = AlipaySignature.rsaCheck(notifyReq.getContent(), notifyReq.getSign(), geniePublicKey, "UTF-8", "RSA");
        log.info("sign check : {}",flag);
        if (flag) {
            ApiResult apiResult = orderService.updateStatus(notifyData.getString("outOrderId"), notifyData.getString("orderId"));
            if (apiResult.getSuccess()) {
                return ApiResult.ok();
            }else {
                return apiResult;
            }
        }
        // Notifications that fail verification are answered with OPERATION_FAIL and leave the
        // order untouched.
        return ApiResult.error(ApiCode.OPERATION_FAIL);
    }

    /**
     * Same signing flow as create, but the order comes from ActivityCreateOrder; a change to the
     * payload format has to be made in both methods.
     */
    @ApiOperation(value = "小红花兑换活动创建订单", notes = "")
    @PostMapping("/activity")
    public ApiResult activityCreate(@RequestHeader("uid") String uid,@RequestBody CreateOrderReq createOrderReq) throws AlipayApiException {
        log.info("create pay url 参数   createOrderReq {} , uid = {}", JSON.toJSONString(createOrderReq), uid);
        createOrderReq.setUid(uid);
        //创建订单
        ApiResult<OrderInfo> apiResult = orderService.ActivityCreateOrder(createOrderReq);
        if (!apiResult.getSuccess()) {
            return apiResult;
        }
        OrderInfo orderResp = apiResult.getData();
        JSONObject dataObject = new JSONObject();
        dataObject.put("sellerId", sellerId);
        JSONObject contentObject = new JSONObject();
        contentObject.put("amount", orderResp.getPrice());
        contentObject.put("appId", appId);
        contentObject.put("outItemId", orderResp.getProductId());
        contentObject.put("outItemName", orderResp.getTitle());
        contentObject.put("outOrderId", orderResp.getOrderId());
        contentObject.put("payExpireTime", System.currentTimeMillis() + 1800000);
        contentObject.put("sellerId", sellerId);
        String contentSource = contentObject.toJSONString();
        dataObject.put("content", contentSource);
        String sign = AlipaySignature.rsaSign(contentSource, geniePrivateKey, "UTF-8", "RSA2");
        dataObject.put("sign", sign);
        return ApiResult.ok(dataObject);
    }

    @ApiOperation(value = "小红花兑换活动支付0金额订单", notes = "")
    @PostMapping("/activity/pay")
    public ApiResult activityPay(@RequestHeader("uid") String uid,@RequestBody OrderInfoReq orderInfoReq){
        log.info("create pay url 参数   orderId {} , uid = {}", orderInfoReq.getOrderId(), uid);
        ApiResult<OrderInfo> order = orderService.info(orderInfoReq.getOrderId());
        // An order that exists under a different uid is reported as NOT_FOUND, so one user cannot
        // settle another user's order.
        if (order.getSuccess() && !uid.equals(order.getData().getUid())) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // No external payment takes place on this path, so null is passed as the trade id.
        ApiResult apiResult = orderService.updateStatus(orderInfoReq.getOrderId(), null);
        if (apiResult.getSuccess()) {
            return ApiResult.ok();
        }else {
            return apiResult;
        }
    }

}
