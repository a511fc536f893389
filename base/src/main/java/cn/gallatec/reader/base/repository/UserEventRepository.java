/*
 * Persistence for user events plus aggregate reports over the window from start up to end:
 * sumGroups returns rows of channel, grade, type, targetId, event count and distinct uid count,
 * and countDevicesByDay buckets events of one type by the database date function applied to
 * gmtCreated, counting distinct device codes in date order.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface UserEventRepository extends BasicRepository<UserEvent> {

    /**
     * 按渠道、年级、类型、目标汇总: 次数、人数
     */
    @Query("select e.channel, e.grade, e.type, e.targetId, count(e), count(distinct e.uid) from UserEvent e where e.gmtCreated >= ?1 and e.gmtCreated < ?2 group by e.channel, e.grade, e.type, e.targetId")
    List<Object[]> sumGroups(Date start, Date end);

    /**
     * Returns [grade, count] for events of one type; a null channel counts all channels.
     */
    @Query("select e.grade, count(e) from UserEvent e where e.type = ?1 and e.gmtCreated >= ?2 and e.gmtCreated < ?3 and (?4 is null or e.channel = ?4) group by e.grade")
    List<Object[]> countByGrade(String type, Date start, Date end, String channel);

    /**
     * 每天的设备数
     */
    @Query("select function('date', e.gmtCreated), count(distinct e.deviceCode) from UserEvent e where e.type = ?1 and e.gmtCreated >= ?2 and e.gmtCreated < ?3 and (?4 is null or e.channel = ?4) group by function('date', e.gmtCreated) order by function('date', e.gmtCreated)")
    List<Object[]> countDevicesByDay(String type, Date start, Date end, String channel);
}
