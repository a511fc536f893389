package cn.gallatec.reader.base.service;

import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 活动抵用券
 */
@Service
public class ActivityVoucherService {

    public ApiResult receive(String uid, Long activityId) {
        throw new UnsupportedOperationException("issue 6");
    }
}
