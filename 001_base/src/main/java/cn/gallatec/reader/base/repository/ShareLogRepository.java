package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

public interface ShareLogRepository extends BasicRepository<ShareLog> {

    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);
}
