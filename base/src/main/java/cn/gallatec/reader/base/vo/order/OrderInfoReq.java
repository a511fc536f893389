/*
 * Request body that names one order by its order id.
 */
package cn.gallatec.reader.base.vo.order;

import lombok.Data;

/**
 * 订单请求
 */
@Data
public class OrderInfoReq {

    private String orderId;
}
