/*
 * Persistence for Message records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.common.data.BasicRepository;

public interface MessageRepository extends BasicRepository<Message> {
}
