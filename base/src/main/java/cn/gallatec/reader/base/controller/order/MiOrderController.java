/*
 * Exposes a POST endpoint that creates an order for the calling user and returns it together with
 * a QR code that points to an external payment page. The order service builds the order first, and
 * any failure it reports ends the request there. On success, the order's id, price and title go
 * into an order-info object along with fixed and device fields. That object is serialized to JSON
 * and sent in a GET request to a short-key creation URL. The returned short key is put into a
 * second URL, which the QR helper renders as the code.
 */
package cn.gallatec.reader.base.controller.order;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.util.QRCodeHelper;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.base.vo.order.MiOrderInfoVO;
import cn.gallatec.reader.base.vo.order.MiOrderResp;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@CommonApi
@Api(tags = "小爱订单接口")
@RequestMapping("/order/mi")
@RestController
public class MiOrderController {

    private static final Logger log = LoggerFactory.getLogger(MiOrderController.class);

    @Value("${pay.mi.shortkey.create.url}")
    private String createShortKeyUrl = "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/create?orderInfo={orderInfo}&isRenew={isRenew}&isLogin={isLogin}";
    /**
     * Only {shortKey} is used here, and it is replaced by plain string substitution rather than by
     * RestTemplate URI expansion.
     */
    @Value("${pay.mi.shortkey.url}")
    private String shortKeyUrl = "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/{shortKey}";

    /**
     * No injection or assignment is shown, so every order info carries 0 as its appId.
     */
    private long appId = 0L;

    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    QRCodeHelper qrCodeHelper;
    @Autowired
    private OrderService orderService;


    /**
     * 获取小爱订单
     */
    @ApiOperation(value = "获取小爱订单", notes = "获取小爱订单接口")
    @PostMapping
    public ApiResult qrCode(@RequestHeader("uid") String uid, @RequestBody CreateOrderReq createOrderReq) {

        // The uid header replaces any uid in the request body, so the order belongs to the caller.
        createOrderReq.setUid(uid);
        ApiResult<OrderInfo> apiResult = orderService.createOrder(createOrderReq);
        // A failed order result is returned as is, and no external request is made.
        if (!apiResult.getSuccess()) {
            return apiResult;
        }
        OrderInfo orderInfo = apiResult.getData();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        Map<String, String> params = new HashMap<>();

        MiOrderInfoVO miOrderInfoVO = new MiOrderInfoVO();
        miOrderInfoVO.setAppId(appId);
        miOrderInfoVO.setCountry("CN");
        miOrderInfoVO.setDeviceID(createOrderReq.getDeviceID());
        miOrderInfoVO.setLanguage("zh");
        miOrderInfoVO.setSdk_version(createOrderReq.getSdkVersion());
        miOrderInfoVO.setCodever("3");
        miOrderInfoVO.setBiz(136);
        miOrderInfoVO.setBizChannel("MI_SOUND");
        miOrderInfoVO.setPlatform(13201);
        miOrderInfoVO.setMac(createOrderReq.getMac());
        // 订单id
        miOrderInfoVO.setCustomerOrderId(orderInfo.getOrderId());
        // 支付金额
        miOrderInfoVO.setTrxAmount(orderInfo.getPrice());
        // 系列名
        miOrderInfoVO.setOrderDesc(orderInfo.getTitle());
        miOrderInfoVO.setRid("1");
        System.out.println(JSONObject.toJSONString(miOrderInfoVO));
        // The whole object becomes a single JSON string, which RestTemplate encodes into the query
        // when it expands {orderInfo}.
        params.put("orderInfo", JSONObject.toJSONString(miOrderInfoVO));
        params.put("isRenew", "0");
        params.put("isLogin", "0");
        log.info("short key param : {}", JSONObject.toJSONString(params));
        // The Map overload of getForEntity expands the URL template variables by name and parses
        // the response body as a JSONObject.
        ResponseEntity<JSONObject> requestResult = restTemplate.getForEntity(createShortKeyUrl, JSONObject.class, params);
        JSONObject resultBody = requestResult.getBody();
        // An empty body gives UNKNOWN_ERROR rather than a failure in the reads below.
        if(Objects.isNull(resultBody)){
            return ApiResult.error(ApiCode.UNKNOWN_ERROR);
        }
        log.info("short key resp : {}", resultBody.toJSONString());
        // The reads below expect a body shaped like {"data":{"shortKey":...}}.
        JSONObject data = resultBody.getJSONObject("data");
        String shortKey = data.getString("shortKey");
        String miQrCodeUrl = shortKeyUrl.replace("{shortKey}", shortKey);
        log.info("short key qrCodeUrl : {}", miQrCodeUrl);
        // Whatever string the helper returns is passed to the client as the qrCode field.
        String qrCodeUrl = qrCodeHelper.generateQRCode(miQrCodeUrl);
        MiOrderResp miOrderResp = new MiOrderResp();
        miOrderResp.setOrderInfo(orderInfo);
        miOrderResp.setQrCode(qrCodeUrl);

        return ApiResult.ok(miOrderResp);
    }

}
