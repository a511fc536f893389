/*
 * Persistence for ExperienceTask records, adding nothing to the inherited BasicRepository methods.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ExperienceTask;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ExperienceTaskRepository extends BasicRepository<ExperienceTask> {
}
