package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.common.data.BasicRepository;

public interface UserReadRepository extends BasicRepository<UserRead> {
}
