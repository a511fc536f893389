package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

public interface LoginLogRepository extends BasicRepository<LoginLog> {

    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);
}
