package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.common.data.BasicRepository;

public interface IntegralLogRepository extends BasicRepository<IntegralLog> {
}
