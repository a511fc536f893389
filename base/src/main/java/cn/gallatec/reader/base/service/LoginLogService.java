/*
 * Records at most one login log per user per day, awards login points on the first one, and
 * derives sign-in statistics from the stored days. Days are compared as yyyy-MM-dd strings from
 * day(), so the same-day lookup in saveLoginLog and the streak count in signIn use the same keys.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.LoginLogRepository;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户登录日志
 */
@Service
public class LoginLogService {

    @Autowired
    private LoginLogRepository loginLogRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private UserService userService;

    /**
     * 每人每天一条登录日志, 当天第一次登录奖励积分
     */
    @Transactional
    public ApiResult saveLoginLog(LoginLog loginLog) {
        if (userRepo.findByUid(loginLog.getUid()) == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        LoginLog example = new LoginLog();
        example.setUid(loginLog.getUid());
        example.setLoginDay(day(0));
        LoginLog today = loginLogRepository.findFirst(example);
        // A repeat call on the same day returns the existing log and grants no points.
        if (today != null) {
            return ApiResult.ok(today);
        }
        loginLog.setLoginDay(example.getLoginDay());
        loginLogRepository.save(loginLog);
        // Points are granted only after the new log is saved, within the same transaction.
        userService.changeIntegral(loginLog.getUid(), Constants.INTEGRAL_OP_TYPE_LOGIN, Constants.INTEGRAL_TYPE_INCOME,
                Constants.INTEGRAL_LOGIN_AMOUNT, loginLog.getChannel(), null);
        return ApiResult.ok(loginLog);
    }

    public ApiResult countByLoginDay(String uid) {
        // Counts distinct days, because loginDays collects into a set.
        return ApiResult.ok(loginDays(uid).size());
    }

    /**
     * 签到信息: 累计天数, 截至今天(今天未签则截至昨天)的连续天数, 今天是否已签
     */
    public ApiResult signIn(String uid) {
        Set<String> days = loginDays(uid);
        boolean signedToday = days.contains(day(0));
        int continuousDays = 0;
        // Logs for today, yesterday and three days ago give 2; with no log today but logs for
        // yesterday and the day before, counting starts at offset 1 and also gives 2.
        while (days.contains(day(continuousDays + (signedToday ? 0 : 1)))) {
            continuousDays++;
        }
        Map<String, Object> signIn = new LinkedHashMap<>();
        signIn.put("totalDays", days.size());
        signIn.put("continuousDays", continuousDays);
        signIn.put("signedToday", signedToday);
        return ApiResult.ok(signIn);
    }

    private Set<String> loginDays(String uid) {
        LoginLog example = new LoginLog();
        example.setUid(uid);
        // Loads every log of the user; repeated days collapse in the set.
        return loginLogRepository.find(example).stream().map(LoginLog::getLoginDay).collect(Collectors.toSet());
    }

    /**
     * daysAgo天前的日期 yyyy-MM-dd
     */
    private static String day(int daysAgo) {
        // daysAgo 0 is today and 1 is yesterday, formatted in the JVM default time zone.
        return DateFormatUtils.format(DateUtils.addDays(new Date(), -daysAgo), "yyyy-MM-dd");
    }
}
