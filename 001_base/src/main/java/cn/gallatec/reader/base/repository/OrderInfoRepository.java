package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.common.data.BasicRepository;

public interface OrderInfoRepository extends BasicRepository<OrderInfo> {
}
