package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface PlayLogRepository extends BasicRepository<PlayLog> {

    @Query("select r.grade, count(p) from PlayLog p, UserRead r where p.type = ?1 and p.targetId = r.id and (?2 is null or p.channel = ?2) group by r.grade")
    List<Object[]> countByGrade(String type, String channel);
}
