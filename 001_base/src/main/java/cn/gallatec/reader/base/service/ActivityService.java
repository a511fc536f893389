package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.vo.ActivityRankInfoVO;
import cn.gallatec.reader.base.vo.ActivityVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 活动
 */
@Service
public class ActivityService {

    public ApiResult<ActivityVO> info(String currentUid, String channelCode, Integer type) {
        throw new UnsupportedOperationException("issue 6");
    }

    public ApiResult<List<Activity>> list(String currentUid, String channelCode) {
        throw new UnsupportedOperationException("issue 6");
    }

    public ApiResult<ActivityRankInfoVO> rank(String currentUid, String channelCode, Long activityRaceReadId) {
        throw new UnsupportedOperationException("issue 6");
    }
}
