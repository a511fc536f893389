/*
 * Repository for Activity whose derived query returns a channel's activities in a given status
 * that started before one instant and end after another, ordered by sort ascending.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

public interface ActivityRepository extends BasicRepository<Activity> {

    /**
     * 渠道进行中的活动: 传入两次当前时间
     */
    List<Activity> findByChannelAndStatusAndStartTimeBeforeAndEndTimeAfterOrderBySortAsc(String channel, BaseStatusEnum status, Date start, Date end);
}
