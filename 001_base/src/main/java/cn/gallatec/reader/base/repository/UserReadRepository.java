package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

public interface UserReadRepository extends BasicRepository<UserRead> {

    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);
}
