/*
 * Serves the activities a channel is running now and a like-count leaderboard of reads entered in
 * an activity. running is the shared source: info picks the first running activity of a given type
 * and attaches the caller's unused voucher from ActivityVoucherService, while list returns all of
 * them. rank loads NORMAL reads by activity id, converts each through UserReadService.toVO and
 * finds the caller's position.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.ActivityRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.ActivityRankInfoVO;
import cn.gallatec.reader.base.vo.ActivityVO;
import cn.gallatec.reader.base.vo.UserReadVO;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 活动
 */
@Service
public class ActivityService {

    @Autowired
    private ActivityRepository activityRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private UserReadService userReadService;
    @Autowired
    private ActivityVoucherService activityVoucherService;

    public ApiResult<ActivityVO> info(String currentUid, String channelCode, Integer type) {
        // running is ordered by sort, so when several running activities share the type, the one
        // with the lowest sort is chosen.
        Activity activity = running(channelCode).stream().filter(a -> Objects.equals(a.getType(), type)).findFirst().orElse(null);
        if (activity == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        ActivityVO activityVO = new ActivityVO();
        activityVO.setActivity(activity);
        // The voucher is null when the caller holds no unused NORMAL voucher for this activity.
        activityVO.setVoucher(activityVoucherService.unused(currentUid, activity.getId()));
        return ApiResult.ok(activityVO);
    }

    public ApiResult<List<Activity>> list(String currentUid, String channelCode) {
        return ApiResult.ok(running(channelCode));
    }

    public ApiResult<ActivityRankInfoVO> rank(String currentUid, String channelCode, Long activityRaceReadId) {
        if (activityRaceReadId == null) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        UserRead example = new UserRead();
        example.setActivityId(activityRaceReadId);
        example.setStatus(BaseStatusEnum.NORMAL);
        // Ties in likeCount fall back to ascending id, so equal-liked reads keep a fixed order
        // between calls.
        List<UserReadVO> rankList = userReadRepository.find(example, Sort.by(Sort.Direction.DESC, "likeCount").and(Sort.by("id")))
                .stream().map(read -> userReadService.toVO(currentUid, read)).collect(Collectors.toList());
        ActivityRankInfoVO rankInfoVO = new ActivityRankInfoVO();
        rankInfoVO.setRankList(rankList);
        // The loop stops at the first match, so a user with several reads gets the rank of the
        // best one, e.g. reads at indexes 2 and 5 give myRank 3; myRank stays null if the user has
        // no read listed.
        for (int i = 0; i < rankList.size() && rankInfoVO.getMyRank() == null; i++) {
            if (rankList.get(i).getUserRead().getUid().equals(currentUid)) {
                rankInfoVO.setMyRank(i + 1);
            }
        }
        return ApiResult.ok(rankInfoVO);
    }

    /**
     * 渠道进行中的活动
     */
    public List<Activity> running(String channelCode) {
        // The same instant is passed as both bounds, selecting activities with startTime before
        // now and endTime after now, both ends excluded.
        Date now = new Date();
        return activityRepository.findByChannelAndStatusAndStartTimeBeforeAndEndTimeAfterOrderBySortAsc(channelCode, BaseStatusEnum.NORMAL, now, now);
    }
}
