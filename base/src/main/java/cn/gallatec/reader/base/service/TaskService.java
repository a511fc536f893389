/*
 * Computes today's progress for each active daily task and credits each task's reward at most once
 * per day when the target is reached. myTask loads the user and truncates the current time to
 * midnight. It then walks the NORMAL tasks in sort order, using progress to map each task type to
 * a count of the user's records created since that midnight. The payout check looks for a
 * system-task integral log for the same task created since midnight, and changeIntegral writes
 * both the new balance and that log.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.entity.Task;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.FavoritesRepository;
import cn.gallatec.reader.base.repository.IntegralLogRepository;
import cn.gallatec.reader.base.repository.LoginLogRepository;
import cn.gallatec.reader.base.repository.ShareLogRepository;
import cn.gallatec.reader.base.repository.TaskRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.TaskVO;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 每日任务
 */
@Service
public class TaskService {

    @Autowired
    private TaskRepository taskRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private LoginLogRepository loginLogRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private ShareLogRepository shareLogRepository;
    @Autowired
    private FavoritesRepository favoritesRepository;
    @Autowired
    private IntegralLogRepository integralLogRepository;
    @Autowired
    private UserService userService;

    /**
     * 今日任务进度, 达到目标的任务每天发一次奖励
     */
    @Transactional
    public ApiResult<List<TaskVO>> myTask(String uid) {
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // Midnight at the start of the current day in the JVM's default time zone. Both the
        // progress counts and the already-rewarded check use it as a lower bound, so a login at
        // 23:59 yesterday does not count toward today.
        Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
        Task example = new Task();
        example.setStatus(BaseStatusEnum.NORMAL);
        List<TaskVO> list = new ArrayList<>();
        // Only tasks with NORMAL status are listed, ordered by their sort property ascending.
        for (Task task : taskRepository.find(example, Sort.by("sort"))) {
            TaskVO taskVO = new TaskVO();
            taskVO.setTask(task);
            // Counts come back as long and are narrowed to int. Unknown types give 0, so such a
            // task is done only when its target is 0 or less.
            taskVO.setProgress((int) progress(uid, task.getType(), today));
            taskVO.setDone(taskVO.getProgress() >= task.getTarget());
            // Today's log for this task is the once-a-day guard. changeIntegral saves that log, so
            // a later call on the same day finds it and skips the reward.
            if (taskVO.getDone() && !integralLogRepository.existsByUidAndOpTypeAndTargetIdAndGmtCreatedGreaterThanEqual(
                    uid, Constants.INTEGRAL_OP_TYPE_SYSTEM_TASK, task.getId(), today)) {
                userService.changeIntegral(uid, Constants.INTEGRAL_OP_TYPE_SYSTEM_TASK, Constants.INTEGRAL_TYPE_INCOME, task.getReward(), user.getChannel(), task.getId());
            }
            list.add(taskVO);
        }
        return ApiResult.ok(list);
    }

    /**
     * Counts the user's rows created on or after today for the given type; "like" counts only
     * like-type favorites, and any other type yields 0.
     */
    private long progress(String uid, String type, Date today) {
        switch (type) {
            case "login":
                return loginLogRepository.countByUidAndGmtCreatedGreaterThanEqual(uid, today);
            case "read":
                return userReadRepository.countByUidAndGmtCreatedGreaterThanEqual(uid, today);
            case "share":
                return shareLogRepository.countByUidAndGmtCreatedGreaterThanEqual(uid, today);
            case "like":
                return favoritesRepository.countByUidAndTypeAndGmtCreatedGreaterThanEqual(uid, Favorites.TYPE_LIKE, today);
            default:
                return 0;
        }
    }
}
