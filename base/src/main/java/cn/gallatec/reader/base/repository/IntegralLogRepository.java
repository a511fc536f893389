/*
 * Persistence for integral point logs, used to check whether an award was already logged and to
 * total income and outlay per user.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.base.vo.StatisticsIntegralVO;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface IntegralLogRepository extends BasicRepository<IntegralLog> {

    /**
     * True when the user already has a log of this op type on this target created at or after
     * start.
     */
    boolean existsByUidAndOpTypeAndTargetIdAndGmtCreatedGreaterThanEqual(String uid, Integer opType, Long targetId, Date start);

    /**
     * Sums amount into the income or the outlay column by comparing type with the two codes passed
     * in; the inner join means logs without a matching User row are left out.
     */
    @Query("select new cn.gallatec.reader.base.vo.StatisticsIntegralVO(l.uid, u.nickName, sum(case when l.type = ?1 then l.amount else 0 end), sum(case when l.type = ?2 then l.amount else 0 end)) from IntegralLog l, User u where u.uid = l.uid and (?3 is null or l.channel = ?3) group by l.uid, u.nickName")
    List<StatisticsIntegralVO> sumByUid(Integer income, Integer outlay, String channel);
}
