/*
 * Persistence for UserReadAssessment records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserReadAssessment;
import cn.gallatec.reader.common.data.BasicRepository;

public interface UserReadAssessmentRepository extends BasicRepository<UserReadAssessment> {
}
