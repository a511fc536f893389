package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.common.data.BasicRepository;

public interface PlayLogRepository extends BasicRepository<PlayLog> {
}
