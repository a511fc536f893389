package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ActivityRepository extends BasicRepository<Activity> {
}
