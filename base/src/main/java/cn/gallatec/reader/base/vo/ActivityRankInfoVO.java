/*
 * Leaderboard reply for an activity: the ranked reads plus the caller's best position.
 */
package cn.gallatec.reader.base.vo;

import java.util.List;

import lombok.Data;

/**
 * 比赛活动排行榜
 */
@Data
public class ActivityRankInfoVO {

    private List<UserReadVO> rankList;

    /**
     * 当前用户最好名次, 没有参加为null
     */
    private Integer myRank;
}
