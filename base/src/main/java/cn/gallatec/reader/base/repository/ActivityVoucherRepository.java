/*
 * Persistence for ActivityVoucher records, adding nothing to the inherited BasicRepository
 * methods.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ActivityVoucherRepository extends BasicRepository<ActivityVoucher> {
}
