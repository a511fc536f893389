package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

public interface IntegralLogRepository extends BasicRepository<IntegralLog> {

    boolean existsByUidAndOpTypeAndTargetIdAndGmtCreatedGreaterThanEqual(String uid, Integer opType, Long targetId, Date start);
}
