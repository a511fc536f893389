/*
 * Persistence for login logs, with per-user and per-day counts.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

import org.springframework.data.jpa.repository.Query;

public interface LoginLogRepository extends BasicRepository<LoginLog> {

    /**
     * Counts every log row of the user since start, not distinct days.
     */
    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);

    /**
     * Counts distinct users with a log on that loginDay string; a null channel counts all
     * channels.
     */
    @Query("select count(distinct l.uid) from LoginLog l where l.loginDay = ?1 and (?2 is null or l.channel = ?2)")
    long countActive(String day, String channel);
}
