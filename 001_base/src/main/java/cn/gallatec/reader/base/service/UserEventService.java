package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 用户操作日志
 */
@Service
public class UserEventService {

    public ApiResult saveEvent(UserEvent userEvent) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult enter(String deviceCode, String channelCode) {
        throw new UnsupportedOperationException("issue 3");
    }
}
