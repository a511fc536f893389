/*
 * Exposes payment HTTP endpoints under /wx/v3/pay and hands each request straight to PayService,
 * adding no logic of its own. The create endpoint copies the uid request header into the order
 * body before delegating, so PayService receives the caller's identity inside the order value
 * object.
 */
package cn.gallatec.reader.base.controller.v3;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.PayService;
import cn.gallatec.reader.base.vo.OrderRequestVO;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "支付相关接口")
@RestController
@RequestMapping("/wx/v3/pay")
public class PayController {
    private static final Logger log = LoggerFactory.getLogger(PayController.class);

    @Autowired
    private PayService payService;

    @ApiOperation(value = "购买体验卡", notes = "购买体验卡")
    @PostMapping
    public ApiResult<Map<String, String>> create(@RequestHeader("uid") String uid, @RequestBody OrderRequestVO orderRequestVO) throws Exception {
        // Runs before createOrder so the order the service receives carries the header's uid,
        // replacing any uid set in the JSON body.
        orderRequestVO.setUid(uid);
        return payService.createOrder(orderRequestVO);
    }

    /**
     * Accepts both POST and GET and passes the raw servlet request and response to PayService,
     * which is left to write the reply itself because this method returns nothing for Spring to
     * render.
     */
    @RequestMapping(value = "/payNotify", method = {RequestMethod.POST, RequestMethod.GET})
    public void callBack(HttpServletRequest request, HttpServletResponse response) {
        payService.callBack(request, response);
    }

    @RequestMapping(value = "/createPlatformCert")
    @ResponseBody
    public String createPlatformCert() throws IOException {
        return "";
    }
}
