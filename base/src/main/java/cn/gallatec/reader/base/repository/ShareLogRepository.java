/*
 * Persistence for share logs, with per-user counts used for limits and reports.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface ShareLogRepository extends BasicRepository<ShareLog> {

    /**
     * Counts a user's shares created at or after start, with no upper bound.
     */
    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);

    /**
     * Returns [uid, count] per user for shares in the window from start up to end; a null channel
     * counts all channels.
     */
    @Query("select e.uid, count(e) from ShareLog e where e.gmtCreated >= ?1 and e.gmtCreated < ?2 and (?3 is null or e.channel = ?3) group by e.uid")
    List<Object[]> countByUid(Date start, Date end, String channel);
}
