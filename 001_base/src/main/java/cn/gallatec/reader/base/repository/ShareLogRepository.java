package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ShareLogRepository extends BasicRepository<ShareLog> {
}
