package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.vo.MobileReq;
import cn.gallatec.reader.base.vo.MyVO;
import cn.gallatec.reader.base.vo.RegisterReq;
import cn.gallatec.reader.base.vo.UserInfoVO;
import cn.gallatec.reader.base.vo.WechartBindReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 用户
 */
@Service
public class UserService {

    public ApiResult updateUser(User user) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult extRegister(RegisterReq registerReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult getUser(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult getUserByUserId(String userId) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult isLogin(String deviceCode) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult<OnePage<User>> list(User user, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult<OnePage<User>> listForCms(User user, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult<UserInfoVO> getUserInfo(String currentUid, String uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult logoutUser(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult registerV2(RegisterReq registerReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult userIdLoginOrRegister(RegisterReq registerReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult wechartBind(WechartBindReq wechartBindReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult bindPhone(String uid, String mobileNo) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult logOut(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult mobileNoLoginOrRegister(RegisterReq registerReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult getMobile(MobileReq mobileReq) {
        throw new UnsupportedOperationException("issue 3");
    }

    public ApiResult<MyVO> myInfo(String uid) {
        throw new UnsupportedOperationException("issue 3");
    }
}
