/*
 * Persistence for OrderVoucher records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.OrderVoucher;
import cn.gallatec.reader.common.data.BasicRepository;

public interface OrderVoucherRepository extends BasicRepository<OrderVoucher> {
}
