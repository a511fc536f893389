package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.common.data.BasicRepository;

public interface LoginLogRepository extends BasicRepository<LoginLog> {
}
