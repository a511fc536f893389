package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 用户登录日志
 */
@Service
public class LoginLogService {

    public ApiResult saveLoginLog(LoginLog loginLog) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult countByLoginDay(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult signIn(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }
}
