/*
 * Persistence for ExampleStatistics; deleteByDay removes every row whose day equals the given
 * string.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ExampleStatistics;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ExampleStatisticsRepository extends BasicRepository<ExampleStatistics> {

    void deleteByDay(String day);
}
