/*
 * Persistence for OrderInfo with lookup by orderId and markPaid, which updates only rows still
 * unpaid, so a return of 0 tells the caller the order was already paid or does not exist; as a
 * @Modifying query it must run within a transaction.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface OrderInfoRepository extends BasicRepository<OrderInfo> {

    OrderInfo findByOrderId(String orderId);

    /**
     * 未支付的订单标记为已支付, 返回改动行数(已支付的为0)
     */
    @Modifying
    @Query("update OrderInfo set paid = true, thirdPartOrderId = ?2, payTime = ?3 where orderId = ?1 and paid = false")
    int markPaid(String orderId, String thirdPartOrderId, Date payTime);
}
