package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.vo.OrderRequestVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

/**
 * 微信支付v3
 */
@Service
public class PayService {

    public ApiResult<Map<String, String>> createOrder(OrderRequestVO orderRequestVO) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }

    public void callBack(HttpServletRequest request, HttpServletResponse response) {
        throw new UnsupportedOperationException("issue 7");
    }
}
