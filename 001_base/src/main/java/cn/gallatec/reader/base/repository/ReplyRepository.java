package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ReplyRepository extends BasicRepository<Reply> {
}
