/*
 * Manages user accounts: lookup, login-or-register by openId, userId or mobile number, profile and
 * binding updates, integral and VIP bookkeeping, and device login tracking in Redis. Device login
 * state lives in two places kept in step: a value key per device holding the uid logged in there,
 * and a set per uid listing its devices. loginOrRegister writes both, isLogin reads the device
 * key, and logOut deletes every device key in the user's set and then the set. Identifier lookups
 * go through findUser and match only NORMAL users, so after a user is marked DELETED, a login with
 * the same identifier registers a new account.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.FansRepository;
import cn.gallatec.reader.base.repository.IntegralLogRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.MobileReq;
import cn.gallatec.reader.base.vo.MyVO;
import cn.gallatec.reader.base.vo.RegisterReq;
import cn.gallatec.reader.base.vo.UserInfoVO;
import cn.gallatec.reader.base.vo.WechartBindReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;
import cn.gallatec.reader.common.utils.SnowflakeIdUtil;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.redis.core.RedisTemplate;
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
    @Autowired
    private FansRepository fansRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    /**
     * String-keyed Redis access for device login keys, per-user device sets and verification
     * codes.
     */
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * 积分收支: 记一笔流水并更新用户积分
     */
    @Transactional
    public void changeIntegral(String uid, Integer opType, Integer type, Integer amount, String channel, Long targetId) {
        User user = userRepo.findByUid(uid);
        // A null balance counts as 0. Any type other than INCOME subtracts, so a balance of 10
        // with an expense of 3 becomes 7.
        int integral = user.getIntegral() == null ? 0 : user.getIntegral();
        user.setIntegral(Constants.INTEGRAL_TYPE_INCOME == type ? integral + amount : integral - amount);
        userRepo.save(user);
        // TaskService uses this log entry as its once-a-day reward marker, matched by uid, op type
        // and targetId.
        IntegralLog integralLog = new IntegralLog();
        integralLog.setUid(uid);
        integralLog.setOpType(opType);
        integralLog.setType(type);
        integralLog.setAmount(amount);
        integralLog.setChannel(channel);
        integralLog.setTargetId(targetId);
        integralLogRepository.save(integralLog);
    }

    /**
     * 延长会员: 未过期的从到期时间起算, 否则从现在起算
     */
    public User addVipDays(String uid, int days) {
        User user = userRepo.findByUid(uid);
        Date now = new Date();
        // VIP time is added to whichever is later, the current end or now. With 5 days left,
        // adding 30 ends 35 days from now; if expired or never set, it ends 30 days from now.
        Date from = user.getVipEndTime() != null && user.getVipEndTime().after(now) ? user.getVipEndTime() : now;
        user.setVipEndTime(DateUtils.addDays(from, days));
        return userRepo.save(user);
    }

    /**
     * 选择性更新资料; 积分与会员到期时间只由积分流水和购买修改
     */
    public ApiResult updateUser(User user) {
        User stored = userRepo.findByUid(user.getUid());
        if (stored == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // The id is copied from the stored row, so the update hits the record found by uid.
        // Integral and VIP end are nulled so the selective update leaves them unchanged.
        user.setId(stored.getId());
        user.setIntegral(null);
        user.setVipEndTime(null);
        return ApiResult.ok(userRepo.update(user, true));
    }

    public ApiResult extRegister(RegisterReq registerReq) {
        // Same as registerV2: login or register by openId.
        return registerV2(registerReq);
    }

    public ApiResult getUser(String uid) {
        return found(userRepo.findByUid(uid));
    }

    public ApiResult getUserByUserId(String userId) {
        // Looks up a NORMAL user by userId; a blank userId gives NO_UID without running a query.
        return found(findUser(null, userId, null));
    }

    public ApiResult isLogin(String deviceCode) {
        // Reads the uid that loginOrRegister stored for the device. A missing key and a uid with
        // no user both give NO_UID.
        String uid = redisTemplate.opsForValue().get(Constants.DEVICE_LOGIN_PREFIX + deviceCode);
        return found(uid == null ? null : userRepo.findByUid(uid));
    }

    public ApiResult<OnePage<User>> list(User user, Integer pageNo, Integer pageSize) {
        // Forces NORMAL status onto the caller's example, overriding any status that was sent. No
        // sort is applied.
        user.setStatus(BaseStatusEnum.NORMAL);
        return page(user, pageNo, pageSize, null);
    }

    public ApiResult<OnePage<User>> listForCms(User user, Integer pageNo, Integer pageSize) {
        // Keeps the caller's status filter and sorts newest first, with id descending to break
        // ties.
        return page(user, pageNo, pageSize, Sort.by(Sort.Direction.DESC, "gmtCreated", "id"));
    }

    public ApiResult<UserInfoVO> getUserInfo(String currentUid, String uid) {
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        UserRead example = new UserRead();
        example.setUid(uid);
        example.setStatus(BaseStatusEnum.NORMAL);
        List<UserRead> reads = userReadRepository.find(example);
        UserInfoVO vo = new UserInfoVO();
        vo.setUser(user);
        // fans(uid, null) matches the users who follow uid, and fans(null, uid) matches the users
        // uid follows.
        vo.setFansCount(fansRepository.count(fans(uid, null)));
        vo.setInterestCount(fansRepository.count(fans(null, uid)));
        // The work count and the like total cover only NORMAL works; a null like count adds 0.
        vo.setReadCount((long) reads.size());
        vo.setLikeCount(reads.stream().mapToLong(read -> read.getLikeCount() == null ? 0 : read.getLikeCount()).sum());
        vo.setFollow(fansRepository.exists(fans(uid, currentUid)));
        return ApiResult.ok(vo);
    }

    public ApiResult logoutUser(String uid) {
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // Marks the user DELETED and then clears all of the user's device logins, so findUser no
        // longer returns this account.
        user.setStatus(BaseStatusEnum.DELETED);
        userRepo.save(user);
        return logOut(uid);
    }

    public ApiResult registerV2(RegisterReq registerReq) {
        return loginOrRegister(registerReq, registerReq.getOpenId(), null, null);
    }

    public ApiResult userIdLoginOrRegister(RegisterReq registerReq) {
        return loginOrRegister(registerReq, null, registerReq.getUserId(), null);
    }

    public ApiResult wechartBind(WechartBindReq wechartBindReq) {
        User other = findUser(wechartBindReq.getOpenId(), null, null);
        // An openId already held by a different NORMAL user blocks the bind; rebinding the same
        // user is allowed.
        if (other != null && !other.getUid().equals(wechartBindReq.getUid())) {
            return ApiResult.error(ApiCode.RECORD_EXIST);
        }
        User user = userRepo.findByUid(wechartBindReq.getUid());
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        user.setOpenId(wechartBindReq.getOpenId());
        return ApiResult.ok(userRepo.save(user));
    }

    public ApiResult bindPhone(String uid, String mobileNo, String verifyCode) {
        // The number must be 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        if (mobileNo == null || !mobileNo.matches("1[3-9]\\d{9}")) {
            return ApiResult.error(ApiCode.MOBILE_ERROR);
        }
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // Binding happens only once. It is refused if the user already has a number or another
        // NORMAL user holds this one.
        if (StringUtils.isNotBlank(user.getMobileNo()) || findUser(null, null, mobileNo) != null) {
            return ApiResult.error(ApiCode.HAVE_MOBILE);
        }
        // The code must equal the value stored under the verification prefix for this mobile
        // number.
        if (verifyCode == null || !verifyCode.equals(redisTemplate.opsForValue().get(Constants.VERIFICATION_CODE_PREFIX + mobileNo))) {
            return ApiResult.error(ApiCode.VERIFICATION_CODE_ERROR);
        }
        user.setMobileNo(mobileNo);
        return ApiResult.ok(userRepo.save(user));
    }

    public ApiResult logOut(String uid) {
        String devices = Constants.USER_DEVICES_PREFIX + uid;
        // Deletes the login key of each device in the user's set, then the set, so isLogin returns
        // NO_UID on those devices.
        redisTemplate.opsForSet().members(devices).forEach(device -> redisTemplate.delete(Constants.DEVICE_LOGIN_PREFIX + device));
        redisTemplate.delete(devices);
        return ApiResult.ok();
    }

    public ApiResult mobileNoLoginOrRegister(RegisterReq registerReq) {
        return loginOrRegister(registerReq, null, null, registerReq.getMobileNo());
    }

    public ApiResult getMobile(MobileReq mobileReq) {
        // Looks up by userId among NORMAL users. A user found without a number gives NO_MOBILE.
        User user = findUser(null, mobileReq.getUserId(), null);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        return StringUtils.isBlank(user.getMobileNo()) ? ApiResult.error(ApiCode.NO_MOBILE) : ApiResult.ok(user.getMobileNo());
    }

    public ApiResult<MyVO> myInfo(String uid) {
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        MyVO vo = new MyVO();
        vo.setUser(user);
        // VIP is active only while the end time is strictly after now.
        vo.setVip(user.getVipEndTime() != null && user.getVipEndTime().after(new Date()));
        vo.setVipEndTime(user.getVipEndTime());
        vo.setIntegral(user.getIntegral());
        return ApiResult.ok(vo);
    }

    /**
     * 按openId/userId/手机号找正常用户, 没有则注册; 带设备号时标记该设备已登录
     */
    private ApiResult loginOrRegister(RegisterReq registerReq, String openId, String userId, String mobileNo) {
        // At least one identifier is required. Each caller passes just one, so findUser matches on
        // that identifier alone.
        if (StringUtils.isAllBlank(openId, userId, mobileNo)) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        User user = findUser(openId, userId, mobileNo);
        if (user == null) {
            user = new User();
            // Copies the request fields except the three identifiers, which are then set from the
            // parameters, so only the chosen identifier is stored. For example, a mobile login
            // does not store the request's openId.
            BeanUtils.copyProperties(registerReq, user, "openId", "userId", "mobileNo");
            user.setUid(SnowflakeIdUtil.getSnowflakeIdUtil().nextCode());
            user.setOpenId(openId);
            user.setUserId(userId);
            user.setMobileNo(mobileNo);
            user = userRepo.save(user);
        }
        if (StringUtils.isNotBlank(registerReq.getDeviceCode())) {
            String deviceKey = Constants.DEVICE_LOGIN_PREFIX + registerReq.getDeviceCode();
            // getAndSet swaps the device's owner in one step. If another uid held the device, it
            // is removed from that uid's set, so that user's logOut no longer clears this login.
            String before = redisTemplate.opsForValue().getAndSet(deviceKey, user.getUid());
            if (before != null) {
                redisTemplate.opsForSet().remove(Constants.USER_DEVICES_PREFIX + before, registerReq.getDeviceCode());
            }
            // This add runs after the removal, so when the same user logs in again on this device,
            // the entry just removed is put back.
            redisTemplate.opsForSet().add(Constants.USER_DEVICES_PREFIX + user.getUid(), registerReq.getDeviceCode());
        }
        return ApiResult.ok(user);
    }

    /**
     * 按openId/userId/手机号(非空的为条件)找正常状态的用户, 条件全空时为null
     */
    private User findUser(String openId, String userId, String mobileNo) {
        // Without this guard the example would carry only the status.
        if (StringUtils.isAllBlank(openId, userId, mobileNo)) {
            return null;
        }
        User example = new User();
        example.setOpenId(openId);
        example.setUserId(userId);
        example.setMobileNo(mobileNo);
        example.setStatus(BaseStatusEnum.NORMAL);
        return userRepo.findFirst(example);
    }

    /**
     * Shared mapping: a null user becomes NO_UID; otherwise the result is a success carrying the
     * user.
     */
    private static ApiResult found(User user) {
        return user == null ? ApiResult.error(ApiCode.NO_UID) : ApiResult.ok(user);
    }

    private ApiResult<OnePage<User>> page(User example, Integer pageNo, Integer pageSize, Sort sort) {
        return ApiResult.ok(PageHelper.page(userRepo, example, pageNo, pageSize, sort, Function.identity()));
    }

    /**
     * 正常的关注关系样例: uid被fanId关注
     */
    private static Fans fans(String uid, String fanId) {
        Fans fans = new Fans();
        fans.setUid(uid);
        fans.setFanId(fanId);
        fans.setStatus(BaseStatusEnum.NORMAL);
        return fans;
    }
}
