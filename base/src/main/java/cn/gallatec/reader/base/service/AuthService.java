/*
 * Returns a user's membership information by delegating entirely to UserService.myInfo; nothing is
 * computed here.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限
 */
@Service
public class AuthService {

    @Autowired
    private UserService userService;

    /**
     * 是否会员(会员到期时间在现在之后)及到期时间
     */
    public ApiResult getAuth(String uid) {
        return userService.myInfo(uid);
    }
}
