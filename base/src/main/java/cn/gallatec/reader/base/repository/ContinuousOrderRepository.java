/*
 * Persistence for ContinuousOrder records, with derived lookups by order id alone or by order id
 * together with contract id.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ContinuousOrder;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ContinuousOrderRepository extends BasicRepository<ContinuousOrder> {

    ContinuousOrder findByOrderIdAndContractId(String orderId, String contractId);

    ContinuousOrder findByOrderId(String orderId);
}
