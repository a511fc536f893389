/*
 * Persistence for ExcellentRead records, adding nothing to the inherited BasicRepository methods.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ExcellentRead;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ExcellentReadRepository extends BasicRepository<ExcellentRead> {
}
