/*
 * Persistence for play logs, with a per-grade play count.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface PlayLogRepository extends BasicRepository<PlayLog> {

    /**
     * Joins each play to the UserRead whose id it targets and returns [grade, count] pairs for
     * plays of one type within start up to end, a null channel counting all.
     */
    @Query("select r.grade, count(p) from PlayLog p, UserRead r where p.type = ?1 and p.targetId = r.id and p.gmtCreated >= ?2 and p.gmtCreated < ?3 and (?4 is null or p.channel = ?4) group by r.grade")
    List<Object[]> countByGrade(String type, Date start, Date end, String channel);
}
