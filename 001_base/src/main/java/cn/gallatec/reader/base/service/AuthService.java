package cn.gallatec.reader.base.service;

import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 权限
 */
@Service
public class AuthService {

    public ApiResult getAuth(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }
}
