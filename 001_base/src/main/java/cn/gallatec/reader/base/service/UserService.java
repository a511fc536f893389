package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.IntegralLogRepository;
import cn.gallatec.reader.base.vo.MobileReq;
import cn.gallatec.reader.base.vo.MyVO;
import cn.gallatec.reader.base.vo.RegisterReq;
import cn.gallatec.reader.base.vo.UserInfoVO;
import cn.gallatec.reader.base.vo.WechartBindReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户
 */
@Service
public class UserService {

    @Autowired
    private UserRepo userRepo;
    @Autowired
    private IntegralLogRepository integralLogRepository;

    /**
     * 积分收支: 记一笔流水并更新用户积分
     */
    @Transactional
    public IntegralLog changeIntegral(String uid, Integer opType, Integer type, Integer amount, String channel) {
        User user = userRepo.findByUid(uid);
        int integral = user.getIntegral() == null ? 0 : user.getIntegral();
        user.setIntegral(Constants.INTEGRAL_TYPE_INCOME == type ? integral + amount : integral - amount);
        userRepo.save(user);
        IntegralLog integralLog = new IntegralLog();
        integralLog.setUid(uid);
        integralLog.setOpType(opType);
        integralLog.setType(type);
        integralLog.setAmount(amount);
        integralLog.setChannel(channel);
        return integralLogRepository.save(integralLog);
    }

    /**
     * 延长会员: 未过期的从到期时间起算, 否则从现在起算
     */
    public User addVipDays(String uid, int days) {
        User user = userRepo.findByUid(uid);
        Date now = new Date();
        Date from = user.getVipEndTime() != null && user.getVipEndTime().after(now) ? user.getVipEndTime() : now;
        user.setVipEndTime(DateUtils.addDays(from, days));
        return userRepo.save(user);
    }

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
