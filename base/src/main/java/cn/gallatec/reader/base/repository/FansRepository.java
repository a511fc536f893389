/*
 * Persistence for Fans; countByUid groups follow rows created in the window from start up to end
 * by fanId and returns Object[] pairs of fanId and count, with a null channel counting all
 * channels.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface FansRepository extends BasicRepository<Fans> {

    /**
     * 按粉丝(关注者)计数
     */
    @Query("select f.fanId, count(f) from Fans f where f.gmtCreated >= ?1 and f.gmtCreated < ?2 and (?3 is null or f.channel = ?3) group by f.fanId")
    List<Object[]> countByUid(Date start, Date end, String channel);
}
