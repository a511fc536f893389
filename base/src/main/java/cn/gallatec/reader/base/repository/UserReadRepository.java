/*
 * Persistence for user reads; findInterest pages reads in a status whose uid appears in a Fans row
 * with the given fanId and that same status.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface UserReadRepository extends BasicRepository<UserRead> {

    /**
     * Counts the user's reads created at or after start.
     */
    long countByUidAndGmtCreatedGreaterThanEqual(String uid, Date start);

    /**
     * Lists the user's reads except those in the given status, newest first.
     */
    List<UserRead> findByUidAndStatusNotOrderByGmtCreatedDesc(String uid, BaseStatusEnum status);

    /**
     * Returns the oldest read in the status that has a mixVideoUrl but no imageUrl, with ties
     * broken by id, or null when none exists.
     */
    UserRead findFirstByStatusAndMixVideoUrlIsNotNullAndImageUrlIsNullOrderByGmtCreatedAscIdAsc(BaseStatusEnum status);

    /**
     * 关注的用户的作品
     */
    @Query("select r from UserRead r where r.status = ?2 and r.uid in (select f.uid from Fans f where f.fanId = ?1 and f.status = ?2)")
    Page<UserRead> findInterest(String fanId, BaseStatusEnum status, Pageable pageable);

    /**
     * The channel and status filters are each skipped when null; the window includes start and
     * excludes end.
     */
    @Query("select count(r) from UserRead r where r.gmtCreated >= ?1 and r.gmtCreated < ?2 and (?3 is null or r.channel = ?3) and (r.status = ?4 or ?4 is null)")
    long countCreated(Date start, Date end, String channel, BaseStatusEnum status);

    /**
     * Newest first within the window; the Pageable caps how many rows come back.
     */
    @Query("select r from UserRead r where r.gmtCreated >= ?1 and r.gmtCreated < ?2 and (?3 is null or r.channel = ?3) order by r.gmtCreated desc")
    List<UserRead> findReads(Date start, Date end, String channel, Pageable pageable);
}
