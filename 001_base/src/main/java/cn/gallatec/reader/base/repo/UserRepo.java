package cn.gallatec.reader.base.repo;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.common.data.BasicRepository;

public interface UserRepo extends BasicRepository<User> {

    User findByUid(String uid);
}
