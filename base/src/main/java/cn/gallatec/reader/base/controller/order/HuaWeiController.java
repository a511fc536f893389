/*
 * Handles payment and subscription callbacks: the body is read in full, parsed as JSON and routed
 * by eventType. An ORDER event with notificationType 1 is verified by posting its purchase token
 * to the verify endpoint and checking the returned signature with the embedded public key. After
 * that the local order is marked paid and the purchase is confirmed at the consume endpoint. A
 * SUBSCRIPTION event has its own signed payload checked and is re-queried at the subscription
 * endpoint. It then records a renewal against a continuous order, creating that order first when
 * none matches. The response map starts at code 500 and is only overwritten on a fully successful
 * path.
 */
package cn.gallatec.reader.base.controller.order;

import cn.gallatec.reader.base.entity.ContinuousOrder;
import cn.gallatec.reader.base.repository.ContinuousOrderRepository;
import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.utils.HuaWeiApiUtil;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pay/huawei")
public class HuaWeiController {
    private static final Logger log = LoggerFactory.getLogger(HuaWeiController.class);

    @Autowired
    private OrderService orderService;

    @Autowired
    private ContinuousOrderRepository continuousOrderRepository;

    /**
     * Endpoint that returns signed purchase data for a purchase token and product id.
     */
    @Value("${pay.huawei.verify.url}")
    private String verifyUrl;
    /**
     * Confirm endpoint, loaded from the confirm url key; it is called only after the local order
     * was updated.
     */
    @Value("${pay.huawei.confirm.url}")
    private String consumeUrl;
    /**
     * Loaded from the subscription url key and used only to query subscription state for
     * SUBSCRIPTION events.
     */
    @Value("${pay.huawei.subscription.url}")
    private String notifyUrl;

    //华为v2正式加密信息
    private String huaweiv2PublicKey =
            "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEA9sBWFVGK6N0320nG6ghG1bvDBgY4n0S9BVx4CEJofH75"+
            "rledhipg6Qclm0lJzyFpU4U8mx1Y7URvzPFsa5qk4HpnU13lzb3F6ymVAl6i5+ZerzJ6PWygEEayqfF84jCLkAKv"+
            "viwrLBWcTDdi3i9uvp8/YtOD59Co1exAEqSsUMvgh8862O4dd1NbE+NZfRcFU2cAMX8jg/vcSa5S74ntyPaTxhPf"+
            "o3VFrMJgnHsqds3GLkuzC5gbVgk/5lyc64V+VCS1vIc1ufsaRzF+2Xhos0H54rGnzsTXSVmsYYG5ypqPqMcIDxJZ"+
            "Kotkqb6TQxBzYkcHs21oMVaExZ25hP2OgnYb1AxkHw/0h16rr8eQwg/kmJbQ7TJcI47/v5nYPO/mL2w2w6p2UnZo"+
            "L8klxtKPwgK0ZEA8ill/wsVDekwOGdZsNs8yFW8VJwggYWgG5nVQRJGbf617pmF+vAy7uxn7RplAtFy214TuPjQg"+
            "XNrKiXQd+k+sc9b2mB5JzlBwZq6nAgMBAAE=";

    @RequestMapping(value = "/tv-v2/notify")
    public Map tvNotifyOrder(HttpServletRequest request) throws Exception {
        // Defaults to code 500, so any failed check, unhandled notification type or unmatched
        // event reports failure to the caller.
        Map<String, String> result = new HashMap<>();
        result.put("code", "500");
        BufferedReader br = null;
        try {
            StringBuilder requestParam = new StringBuilder();
            br = request.getReader();
            String line = null;
            // Every line gets a trailing newline; JSON parsing ignores it, and the whole text is
            // logged as received.
            while((line = br.readLine()) != null) {
                requestParam.append(line).append("\n");
            }
            String jsonStr = requestParam.toString();
            log.info("huawei notify data : {}", jsonStr);
            JSONObject paramJson = JSONObject.parseObject(jsonStr);

            // 获取appAT
            String appAT = HuaWeiApiUtil.getAppAT();
            // 构造需要的请求头
            Map<String, String> headers = HuaWeiApiUtil.buildAuthorization(appAT);

            // The access token and headers are built before branching, so they are fetched for
            // every event, including event types neither branch handles.
            String eventType = paramJson.getString("eventType");
            if ("ORDER".equals(eventType)) {
                String orderNotification = paramJson.getString("orderNotification");
                JSONObject orderNotificationObj = JSONObject.parseObject(orderNotification);
                String purchaseToken = orderNotificationObj.getString("purchaseToken");
                String productId = orderNotificationObj.getString("productId");
                Integer notificationType = orderNotificationObj.getInteger("notificationType");

                // Only notificationType 1 is handled here; any other order notification falls
                // through with code 500.
                if (notificationType == 1) {
                    Map<String, String> bodyMap = new HashMap<>();
                    bodyMap.put("purchaseToken", purchaseToken);
                    bodyMap.put("productId", productId);
                    // The same body of purchaseToken and productId is sent first to verify and
                    // later to confirm.
                    String msgBody = JSONObject.toJSONString(bodyMap);
                    String response = HuaWeiApiUtil.httpPost(verifyUrl, "application/json; charset=UTF-8", msgBody, 5000, 5000, headers);
                    log.info("huawei notify order verify data : {}", response);
                    JSONObject obj = JSONObject.parseObject(response);
                    String purchaseTokenData = obj.getString("purchaseTokenData");
                    String dataSignature = obj.getString("dataSignature");
                    // The signature covers the purchaseTokenData string exactly as returned, so it
                    // is checked before that string is parsed.
                    boolean checkResult = HuaWeiApiUtil.doCheck(purchaseTokenData, dataSignature, huaweiv2PublicKey);
                    if (checkResult) {
                        JSONObject purchaseTokenDataObj = JSONObject.parseObject(purchaseTokenData);
                        String orderId = purchaseTokenDataObj.getString("orderId");
                        String developerPayload = purchaseTokenDataObj.getString("developerPayload");
                        // developerPayload carries the local order id and the store's orderId
                        // becomes the trade id, matching the argument order updateStatus takes in
                        // the other controllers.
                        ApiResult apiResult = orderService.updateStatus(developerPayload, orderId);
                        if (apiResult.getSuccess()) {
                            // Confirmation happens only after the local update succeeds, so a
                            // purchase whose order could not be updated stays unconfirmed.
                            String confirmResponse = HuaWeiApiUtil.httpPost(consumeUrl, "application/json; charset=UTF-8", msgBody, 5000, 5000, headers);
                            JSONObject confirmResponseObj = JSONObject.parseObject(confirmResponse);
                            String responseCode = confirmResponseObj.getString("responseCode");
                            String responseMessage = confirmResponseObj.getString("responseMessage");
                            // The confirm call's responseCode and responseMessage are passed
                            // through as they are, so the caller sees the confirm result rather
                            // than a local code.
                            result.put("code", responseCode);
                            result.put("message", responseMessage);
                        }
                    }
                }
            } else if ("SUBSCRIPTION".equals(eventType)) {
                log.info("enter huawei subscription notify   : {}", eventType);
                String subNotification = paramJson.getString("subNotification");
                JSONObject subNotificationObj = JSONObject.parseObject(subNotification);
                String statusUpdateNotification = subNotificationObj.getString("statusUpdateNotification");
                String notificationSignature = subNotificationObj.getString("notificationSignature");
                // Here the signature arrives inside the notification itself, so no verify request
                // is needed before checking it.
                boolean checkResult = HuaWeiApiUtil.doCheck(statusUpdateNotification, notificationSignature, huaweiv2PublicKey);
                log.info(" huawei subscription doCheck   : {}", checkResult);
                if (checkResult) {
                    JSONObject statusUpdateNotificationObj = JSONObject.parseObject(statusUpdateNotification);
                    String subscriptionId = statusUpdateNotificationObj.getString("subscriptionId");
                    String purchaseToken = statusUpdateNotificationObj.getString("purchaseToken");
                    log.info(" huawei subscription doCheck   : {}", statusUpdateNotificationObj);
                    Integer notificationType = statusUpdateNotificationObj.getInteger("notificationType");
                    // Only these four notification types lead to a renewal check; any other type
                    // leaves code 500.
                    if (notificationType == 0 || notificationType == 2
                            || notificationType == 3 || notificationType == 7) {
                        Map<String, String> bodyMap = new HashMap<>();
                        bodyMap.put("purchaseToken", purchaseToken);
                        bodyMap.put("subscriptionId", subscriptionId);
                        String msgBody = JSONObject.toJSONString(bodyMap);
                        // The subscription state is read again from the store instead of being
                        // taken from the notification body.
                        String response = HuaWeiApiUtil.httpPost(notifyUrl, "application/json; charset=UTF-8", msgBody, 5000, 5000, headers);
                        log.info("huawei subscription notify order verify data : {}", response);
                        JSONObject obj = JSONObject.parseObject(response);
                        String responseCode = obj.getString("responseCode");
                        // A responseCode other than "0" leaves code 500 and records nothing.
                        if ("0".equals(responseCode)) {
                            String inappPurchaseData = obj.getString("inappPurchaseData");
                            JSONObject inappPurchaseDataObj = JSONObject.parseObject(inappPurchaseData);
                            Integer purchaseState = inappPurchaseDataObj.getInteger("purchaseState");
                            Boolean subIsvalid = inappPurchaseDataObj.getBoolean("subIsvalid");
                            // A renewal is recorded only when purchaseState is 0 and subIsvalid is
                            // true.
                            if (purchaseState == 0 && subIsvalid) {
                                String orderId = inappPurchaseDataObj.getString("orderId");
                                String developerPayload = inappPurchaseDataObj.getString("developerPayload");
                                Long eOrderNo = null;
                                // developerPayload names the original continuous order and orderId
                                // names this period's store order. A match on both means the
                                // period was already recorded, so its id is reused.
                                ContinuousOrder byOrderIdAndContractId = continuousOrderRepository.findByOrderIdAndContractId(developerPayload, orderId);
                                if (byOrderIdAndContractId == null) {
                                    // With no match, the continuous order keyed by
                                    // developerPayload supplies channel, product and uid for a new
                                    // continuous order marked as not first.
                                    ContinuousOrder byOrderId = continuousOrderRepository.findByOrderId(developerPayload);
                                    CreateOrderReq createOrderReq = new CreateOrderReq();
                                    createOrderReq.setChannel(byOrderId.getChannelCode());
                                    createOrderReq.setProductId(byOrderId.getProductId());
                                    createOrderReq.setFirst(false);
                                    createOrderReq.setUid(byOrderId.getUid());
                                    ApiResult continuousOrder = orderService.createContinuousOrder(createOrderReq);
                                    if (continuousOrder.getSuccess()) {
                                        ContinuousOrder data = (ContinuousOrder) continuousOrder.getData();
                                        eOrderNo = data.getId();
                                    }
                                }else {
                                    eOrderNo = byOrderIdAndContractId.getId();
                                }
                                // Links the store orderId to the continuous order id found or
                                // created above.
                                ApiResult apiResult = orderService.updateContinuousOrder(eOrderNo, orderId);
                                if (apiResult.getSuccess()) {
                                    // This is the only place where a subscription event sets code
                                    // 0; no message is added on this path.
                                    result.put("code", "0");
                                }
                            }
                        }
                    }
                }
            }
        }catch (IOException e){
            // Read failures are rethrown as unchecked exceptions, so the method ends without
            // returning the map.
            throw new RuntimeException(e);
        }finally {
            // The reader is closed in finally so it is released on every exit, including the
            // rethrow above.
            if (br != null) {
                try{
                    br.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        log.info("notify result : {}", result.toString());
        return result;
    }


}
