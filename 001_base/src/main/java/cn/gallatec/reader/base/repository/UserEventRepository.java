package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.common.data.BasicRepository;

public interface UserEventRepository extends BasicRepository<UserEvent> {
}
