/*
 * Persistence for Favorites with per-user counts of favorites of one type.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface FavoritesRepository extends BasicRepository<Favorites> {

    /**
     * Counts one user's favorites of a type created at or after start, with no upper bound.
     */
    long countByUidAndTypeAndGmtCreatedGreaterThanEqual(String uid, Integer type, Date start);

    /**
     * Each row is [uid, count] for the type within start up to end, end excluded; a null channel
     * skips the channel filter.
     */
    @Query("select f.uid, count(f) from Favorites f where f.type = ?1 and f.gmtCreated >= ?2 and f.gmtCreated < ?3 and (?4 is null or f.channel = ?4) group by f.uid")
    List<Object[]> countByUid(Integer type, Date start, Date end, String channel);
}
