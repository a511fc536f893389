/*
 * Persistence for Task records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Task;
import cn.gallatec.reader.common.data.BasicRepository;

public interface TaskRepository extends BasicRepository<Task> {
}
