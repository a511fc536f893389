/*
 * Lists NORMAL experience tasks with a per-user done flag and records each task's completion once
 * per user in exchange for VIP days. A completion is a UserEvent of the experience-task type
 * targeting the task id, built by doneEvent, so list and save use the same test for done.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ExperienceTask;
import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.ExperienceTaskRepository;
import cn.gallatec.reader.base.repository.UserEventRepository;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 体验任务
 */
@Service
public class ExperienceTaskService {

    @Autowired
    private ExperienceTaskRepository experienceTaskRepository;
    @Autowired
    private UserEventRepository userEventRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private UserService userService;

    public ApiResult<List<ExperienceTask>> list(String uid) {
        ExperienceTask example = new ExperienceTask();
        example.setStatus(BaseStatusEnum.NORMAL);
        List<ExperienceTask> list = experienceTaskRepository.find(example, Sort.by("sort"));
        // Runs one exists query per task; the flag is true when the matching completion event is
        // stored.
        list.forEach(task -> task.setDone(userEventRepository.exists(doneEvent(uid, task.getId()))));
        return ApiResult.ok(list);
    }

    /**
     * 完成体验任务: 每个用户一次, 增加会员天数
     */
    @Transactional
    public ApiResult save(String uid, ExperienceTask experienceTask) {
        if (experienceTask.getId() == null) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        ExperienceTask task = experienceTaskRepository.find(experienceTask.getId());
        // Tasks not in NORMAL status cannot be completed, which matches what list shows.
        if (task == null || task.getStatus() != BaseStatusEnum.NORMAL) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        if (userRepo.findByUid(uid) == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        UserEvent event = doneEvent(uid, task.getId());
        // A second completion of the same task by the same user returns RECORD_EXIST and grants no
        // days.
        if (userEventRepository.exists(event)) {
            return ApiResult.error(ApiCode.RECORD_EXIST);
        }
        // The event is saved before the days are added, and both happen in the same transaction.
        userEventRepository.save(event);
        userService.addVipDays(uid, task.getDays());
        return ApiResult.ok();
    }

    /**
     * 用户完成体验任务的记录
     */
    private UserEvent doneEvent(String uid, Long taskId) {
        // Only uid, type and targetId are set; the same object serves as the lookup example and as
        // the row that save stores.
        UserEvent event = new UserEvent();
        event.setUid(uid);
        event.setType(UserEvent.TYPE_EXPERIENCE_TASK);
        event.setTargetId(taskId);
        return event;
    }
}
