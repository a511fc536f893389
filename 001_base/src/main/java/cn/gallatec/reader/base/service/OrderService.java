package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.vo.OrderInfoVO;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 订单
 */
@Service
public class OrderService {

    public ApiResult isBuy(String uid) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult<OrderInfo> createOrder(CreateOrderReq createOrderReq) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult updateStatus(String orderId, String thirdPartOrderId) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult info(String orderId) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult list(String uid) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult createContinuousOrder(CreateOrderReq createOrderReq) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult updateContinuousOrder(Long continuousOrderId, String thirdPartOrderId) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult<OrderInfo> ActivityCreateOrder(CreateOrderReq createOrderReq) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult<OnePage<OrderInfoVO>> helpList(String uid, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 7");
    }
}
