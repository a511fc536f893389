package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.common.data.BasicRepository;

public interface FansRepository extends BasicRepository<Fans> {
}
