/*
 * Builds dashboard statistics for a day and channel from user, login, event, read, play, integral
 * and interaction data. It also aggregates each day's user events into ExampleStatistics rows.
 * Most queries turn a yyyy-MM-dd day into a half-open [start, end) range via range, and blank
 * channel or type filters become null through trimToNull. Both interaction reports rely on the
 * five lists from interactions lining up index by index with INTERACTIVE_SETTERS. A nightly job
 * runs allStatistics for the previous day, replacing any rows already stored for it.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ExampleStatistics;
import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.ExampleStatisticsRepository;
import cn.gallatec.reader.base.repository.FansRepository;
import cn.gallatec.reader.base.repository.FavoritesRepository;
import cn.gallatec.reader.base.repository.IntegralLogRepository;
import cn.gallatec.reader.base.repository.LoginLogRepository;
import cn.gallatec.reader.base.repository.PlayLogRepository;
import cn.gallatec.reader.base.repository.ReplyRepository;
import cn.gallatec.reader.base.repository.ShareLogRepository;
import cn.gallatec.reader.base.repository.UserEventRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.StatisticsIntegralVO;
import cn.gallatec.reader.base.vo.StatisticsInteractiveVO;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 统计
 */
@Service
public class StatisticsService {

    /**
     * Setter order must match the query order in interactions: index 0 likes, 1 collects, 2 fans,
     * 3 replies, 4 shares.
     */
    private static final List<BiConsumer<StatisticsInteractiveVO, Long>> INTERACTIVE_SETTERS = Arrays.asList(
            StatisticsInteractiveVO::setLikeCount, StatisticsInteractiveVO::setFavoritesCount, StatisticsInteractiveVO::setFansCount,
            StatisticsInteractiveVO::setReplyCount, StatisticsInteractiveVO::setShareCount);

    @Autowired
    private UserRepo userRepo;
    @Autowired
    private LoginLogRepository loginLogRepository;
    @Autowired
    private UserEventRepository userEventRepository;
    @Autowired
    private ExampleStatisticsRepository exampleStatisticsRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private PlayLogRepository playLogRepository;
    @Autowired
    private IntegralLogRepository integralLogRepository;
    @Autowired
    private FavoritesRepository favoritesRepository;
    @Autowired
    private FansRepository fansRepository;
    @Autowired
    private ReplyRepository replyRepository;
    @Autowired
    private ShareLogRepository shareLogRepository;

    /**
     * 某天(yyyy-MM-dd)的起止时间 [start, end)
     */
    static Date[] range(String day) {
        // java.sql.Date.valueOf accepts only yyyy-MM-dd and throws IllegalArgumentException
        // otherwise. The result is midnight in the JVM's default zone, and end is one day later,
        // so the next midnight is excluded.
        Date start = java.sql.Date.valueOf(day);
        return new Date[]{start, DateUtils.addDays(start, 1)};
    }

    private static Map<String, Long> toMap(List<Object[]> rows) {
        Map<String, Long> map = new LinkedHashMap<>();
        // Each row is [key, count]. Enum keys such as a grade use name(), others use
        // String.valueOf, so a null key becomes "null". LinkedHashMap keeps the repository's row
        // order.
        rows.forEach(row -> map.put(row[0] instanceof Enum ? ((Enum<?>) row[0]).name() : String.valueOf(row[0]), (Long) row[1]));
        return map;
    }

    public ApiResult userStatistics(String day, String channel) {
        Date[] range = range(day);
        Map<String, Long> result = new LinkedHashMap<>();
        // newUser counts users created within the day. totalUser counts from the epoch to the
        // day's end, so it includes that day's new users.
        result.put("newUser", userRepo.countCreated(range[0], range[1], StringUtils.trimToNull(channel)));
        result.put("totalUser", userRepo.countCreated(new Date(0), range[1], StringUtils.trimToNull(channel)));
        // Active users are counted with the raw day string rather than the Date range.
        result.put("activeUser", loginLogRepository.countActive(day, StringUtils.trimToNull(channel)));
        return ApiResult.ok(result);
    }

    public ApiResult exampleStatistics(String day, String channel) {
        return examplesByGrade(UserEvent.EXAMPLE_FINISH, day, channel);
    }

    /**
     * Shared by exampleStatistics and exampleView, which differ only in the event type counted.
     */
    private ApiResult examplesByGrade(String type, String day, String channel) {
        Date[] range = range(day);
        return ApiResult.ok(toMap(userEventRepository.countByGrade(type, range[0], range[1], StringUtils.trimToNull(channel))));
    }

    public ApiResult readStatistics(String day, String channel) {
        Date[] range = range(day);
        Map<String, Long> result = new LinkedHashMap<>();
        // Both count UserRead rows created that day: finished with no status filter, published
        // only those in NORMAL status.
        result.put("finished", userReadRepository.countCreated(range[0], range[1], StringUtils.trimToNull(channel), null));
        result.put("published", userReadRepository.countCreated(range[0], range[1], StringUtils.trimToNull(channel), BaseStatusEnum.NORMAL));
        return ApiResult.ok(result);
    }

    public ApiResult userView(String startDay, String endDay, String channel) {
        // The range runs from startDay's midnight to the midnight after endDay, so both end days
        // are included.
        return ApiResult.ok(toMap(userEventRepository.countDevicesByDay(UserEvent.TYPE_ENTER, range(startDay)[0], range(endDay)[1], StringUtils.trimToNull(channel))));
    }

    public ApiResult exampleView(String day, String channel) {
        return examplesByGrade(UserEvent.EXAMPLE_VIEW, day, channel);
    }

    public ApiResult readView(String day, String channel) {
        Date[] range = range(day);
        // Counts read-type play records within the day, keyed by grade.
        return ApiResult.ok(toMap(playLogRepository.countByGrade(PlayLog.TYPE_READ, range[0], range[1], StringUtils.trimToNull(channel))));
    }

    public ApiResult<List<ExampleStatistics>> exampleList(String day, String channel, GradeEnum grade, String type) {
        ExampleStatistics example = new ExampleStatistics();
        example.setDay(day);
        example.setChannel(StringUtils.trimToNull(channel));
        example.setGrade(grade);
        example.setType(StringUtils.trimToNull(type));
        // Highest count first. Null filters are left unset on the example.
        return ApiResult.ok(exampleStatisticsRepository.find(example, Sort.by(Sort.Direction.DESC, "count")));
    }

    public ApiResult<List<User>> loginUserList(String channel, GradeEnum grade) {
        // The window covers today and the six days before it, seven days in all, passed as a
        // yyyy-MM-dd string.
        return ApiResult.ok(userRepo.findLoginSince(LocalDate.now().minusDays(6).toString(), StringUtils.trimToNull(channel), grade));
    }

    public ApiResult<List<User>> saveReadList(String channel, GradeEnum grade) {
        return ApiResult.ok(userRepo.findReadNotPaid(StringUtils.trimToNull(channel), grade));
    }

    public ApiResult<List<StatisticsIntegralVO>> integralList(String channel) {
        // The income and outlay type constants are passed for the repository to combine per uid.
        return ApiResult.ok(integralLogRepository.sumByUid(Constants.INTEGRAL_TYPE_INCOME, Constants.INTEGRAL_TYPE_OUTLAY, StringUtils.trimToNull(channel)));
    }

    /**
     * 当天按用户计数的点赞、收藏、关注、回复、分享, 顺序同 INTERACTIVE_SETTERS
     */
    private List<List<Object[]>> interactions(String day, String channel) {
        Date[] range = range(day);
        channel = StringUtils.trimToNull(channel);
        // Each list holds [uid, count] rows for the day, and the list order must match
        // INTERACTIVE_SETTERS.
        return Arrays.asList(favoritesRepository.countByUid(Favorites.TYPE_LIKE, range[0], range[1], channel),
                favoritesRepository.countByUid(Favorites.TYPE_COLLECT, range[0], range[1], channel),
                fansRepository.countByUid(range[0], range[1], channel),
                replyRepository.countByUid(range[0], range[1], channel),
                shareLogRepository.countByUid(range[0], range[1], channel));
    }

    public ApiResult interactiveStatistics(String day, String channel) {
        StatisticsInteractiveVO total = new StatisticsInteractiveVO();
        List<List<Object[]>> counts = interactions(day, channel);
        for (int i = 0; i < counts.size(); i++) {
            // Each setter receives the sum of its list's counts, e.g. like rows of 3 and 2 give
            // likeCount 5.
            INTERACTIVE_SETTERS.get(i).accept(total, counts.get(i).stream().mapToLong(row -> (Long) row[1]).sum());
        }
        return ApiResult.ok(total);
    }

    public ApiResult<List<StatisticsInteractiveVO>> interactiveList(String day, String channel, GradeEnum grade) {
        Map<String, StatisticsInteractiveVO> vos = new LinkedHashMap<>();
        List<List<Object[]>> counts = interactions(day, channel);
        for (int i = 0; i < counts.size(); i++) {
            for (Object[] row : counts.get(i)) {
                // One view per uid, created on first sight with all five counts set to 0, so a
                // metric with no rows reads 0 rather than null.
                StatisticsInteractiveVO vo = vos.computeIfAbsent((String) row[0], uid -> {
                    StatisticsInteractiveVO created = new StatisticsInteractiveVO();
                    created.setUid(uid);
                    INTERACTIVE_SETTERS.forEach(setter -> setter.accept(created, 0L));
                    return created;
                });
                // The setter overwrites the value, so a later row for the same uid in the same
                // list would replace the earlier count.
                INTERACTIVE_SETTERS.get(i).accept(vo, (Long) row[1]);
            }
        }
        List<StatisticsInteractiveVO> list = new ArrayList<>();
        for (StatisticsInteractiveVO vo : vos.values()) {
            User user = userRepo.findByUid(vo.getUid());
            // Uids with no user record are dropped. A null grade keeps every user, otherwise the
            // user's grade must match.
            if (user != null && (grade == null || grade == user.getGrade())) {
                vo.setNickName(user.getNickName());
                list.add(vo);
            }
        }
        return ApiResult.ok(list);
    }

    /**
     * 汇总当天的用户事件, 重跑时替换当天已有的统计
     */
    @Transactional
    public void allStatistics(String day) {
        Date[] range = range(day);
        // Deleting first makes a rerun for the same day replace rather than duplicate its rows.
        // The transaction commits the delete and the inserts together.
        exampleStatisticsRepository.deleteByDay(day);
        // The row layout is channel, grade, type, targetId, event count, user count, and the casts
        // below depend on that position order.
        for (Object[] row : userEventRepository.sumGroups(range[0], range[1])) {
            ExampleStatistics statistics = new ExampleStatistics();
            statistics.setDay(day);
            statistics.setChannel((String) row[0]);
            statistics.setGrade((GradeEnum) row[1]);
            statistics.setType((String) row[2]);
            statistics.setTargetId((Long) row[3]);
            statistics.setCount((Long) row[4]);
            statistics.setUserCount((Long) row[5]);
            exampleStatisticsRepository.save(statistics);
        }
    }

    /**
     * 每晚统计前一天
     */
    @Scheduled(cron = "0 30 0 * * ?")
    @Transactional
    public void nightlyStatistics() {
        // Runs at 00:30 every night per the cron. LocalDate.now() uses the JVM's default zone, and
        // minusDays(1) picks the day that just ended.
        allStatistics(LocalDate.now().minusDays(1).toString());
    }
}
