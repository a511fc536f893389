/*
 * End-to-end tests, run through ApiTest's MockMvc against the real stores, for activities,
 * rankings, integral vouchers, daily share tasks and experience tasks. Each test keeps its data
 * apart with fresh channel, uid or nanoTime ids, seeds rows through the repositories, then calls
 * the endpoints with uid and channelCode headers and checks the codes and JSON in the replies. The
 * private helpers build rows and wrap request shapes, so each test reads as setup followed by
 * assertions.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.ExperienceTask;
import cn.gallatec.reader.base.entity.IntegralLog;
import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.base.entity.Task;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.ActivityRepository;
import cn.gallatec.reader.base.repository.ExperienceTaskRepository;
import cn.gallatec.reader.base.repository.IntegralLogRepository;
import cn.gallatec.reader.base.repository.ShareLogRepository;
import cn.gallatec.reader.base.repository.TaskRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ActivityTaskTest extends ApiTest {

    @Autowired
    ActivityRepository activityRepository;
    @Autowired
    UserReadRepository userReadRepository;
    @Autowired
    TaskRepository taskRepository;
    @Autowired
    ShareLogRepository shareLogRepository;
    @Autowired
    IntegralLogRepository integralLogRepository;
    @Autowired
    ExperienceTaskRepository experienceTaskRepository;

    @Test
    public void runningActivitiesLeaveOutThoseOutOfDates() throws Exception {
        String channel = newId();
        // Only the race activity spans now, having started a day ago and ending tomorrow; the two
        // exchange activities lie in the past and the future. So the list holds only the race,
        // type 1 finds it, and type 2 answers 404.
        Long race = activity(channel, Activity.TYPE_RACE, -1, 1).getId();
        activity(channel, Activity.TYPE_EXCHANGE, -3, -1);
        activity(channel, Activity.TYPE_EXCHANGE, 1, 3);
        assertEquals("[" + race + "]", JSONPath.eval(ask("u", channel, "/activity/list"), "$.data.id").toString());
        assertEquals(race, ask("u", channel, "/activity?type=1").getJSONObject("data").getJSONObject("activity").getLong("id"));
        assertEquals(404, (int) ask("u", channel, "/activity?type=2").getInteger("code"));
    }

    @Test
    public void rankMostLikedFirstWithMyBestRank() throws Exception {
        String me = user(null, 0);
        // nanoTime serves as an activity id that no other test uses; no activity row is saved,
        // because ranking works from the reads alone.
        long activityId = System.nanoTime();
        // Another user's read has 5 likes, and the caller's reads have 3, 1 and a deleted 9.
        // Dropping the deleted read gives the order 5,3,1, and the caller's best rank is 2, from
        // the read with 3 likes.
        read("other", activityId, 5, null);
        read(me, activityId, 3, null);
        read(me, activityId, 1, null);
        read(me, activityId, 9, BaseStatusEnum.DELETED);
        JSONObject data = ask(me, "c", "/activity/rank?activityRaceReadId=" + activityId).getJSONObject("data");
        assertEquals("[5,3,1]", JSONPath.eval(data, "$.rankList.userRead.likeCount").toString());
        assertEquals(2, (int) data.getInteger("myRank"));
    }

    @Test
    public void voucherOnceForEnoughIntegralInRunningActivity() throws Exception {
        String channel = newId();
        // The activity costs 30 integral, set in activity(), and the user starts with 50.
        Activity activity = activity(channel, Activity.TYPE_EXCHANGE, -1, 1);
        String rich = user(null, 50);
        assertEquals(200, voucher(rich, activity.getId()));
        // Exchanging leaves 50 - 30 = 20 and logs an outlay of 30.
        assertEquals(20, (int) userRepo.findByUid(rich).getIntegral());
        IntegralLog outlay = new IntegralLog();
        outlay.setUid(rich);
        assertEquals(30, (int) integralLogRepository.findFirst(outlay).getAmount());
        assertEquals(activity.getProductId(), JSONPath.eval(ask(rich, channel, "/activity?type=2"), "$.data.voucher.productId"));
        // A second exchange answers 531 and leaves the integral unchanged, so a user gets one
        // voucher per activity.
        assertEquals(531, voucher(rich, activity.getId()));
        assertEquals(20, (int) userRepo.findByUid(rich).getIntegral());

        // A user with 29 integral is one short of 30 and gets 550; an expired activity answers 404
        // even for a user with enough integral.
        assertEquals(550, voucher(user(null, 29), activity.getId()));
        assertEquals(404, voucher(user(null, 50), activity(channel, Activity.TYPE_EXCHANGE, -3, -1).getId()));
    }

    @Test
    public void taskProgressOfTodayAndRewardOnceADay() throws Exception {
        String uid = user(null, 0);
        // Task targets count shares, so the one saved share meets target 1 but not target 2.
        Task reached = task(1);
        Task notReached = task(2);
        ShareLog share = new ShareLog();
        share.setUid(uid);
        shareLogRepository.save(share);
        // The tasks are read twice, and the reward count staying at 1 shows that reading them
        // again the same day grants no second reward.
        for (int i = 0; i < 2; i++) {
            JSONArray tasks = call(get("/task").header("uid", uid)).getJSONArray("data");
            assertEquals(1, (int) byId(tasks, "$.task.id", reached.getId()).getInteger("progress"));
            assertEquals(true, byId(tasks, "$.task.id", reached.getId()).getBoolean("done"));
            assertEquals(false, byId(tasks, "$.task.id", notReached.getId()).getBoolean("done"));
            assertEquals(1, rewards(uid, reached));
            assertEquals(0, rewards(uid, notReached));
        }
    }

    @Test
    public void experienceTaskOnceAddsVipDays() throws Exception {
        String uid = user(null, 0);
        ExperienceTask task = new ExperienceTask();
        task.setDays(7);
        task = experienceTaskRepository.save(task);
        assertEquals(false, done(uid, task));
        assertEquals(200, send(uid, "/wx/v3/task", task));
        Date vipEnd = userRepo.findByUid(uid).getVipEndTime();
        // Dividing the millisecond gap to the end time by 86400000 and rounding gives 7, even
        // though some milliseconds have passed since the call.
        assertEquals(7, Math.round((vipEnd.getTime() - System.currentTimeMillis()) / 86400000.0));
        assertEquals(true, done(uid, task));
        // A repeat completion answers 531 and leaves the VIP end time as it was.
        assertEquals(531, send(uid, "/wx/v3/task", task));
        assertEquals(vipEnd, userRepo.findByUid(uid).getVipEndTime());
    }

    private JSONObject ask(String uid, String channel, String url) throws Exception {
        return call(get(url).header("uid", uid).header("channelCode", channel));
    }

    /**
     * startDays and endDays are day offsets from now, so -1 and 1 give an activity running now;
     * every activity costs 30 integral and gets its own product id.
     */
    private Activity activity(String channel, Integer type, int startDays, int endDays) {
        Activity activity = new Activity();
        activity.setChannel(channel);
        activity.setType(type);
        activity.setStartTime(DateUtils.addDays(new Date(), startDays));
        activity.setEndTime(DateUtils.addDays(new Date(), endDays));
        activity.setIntegral(30);
        activity.setProductId(System.nanoTime());
        return activityRepository.save(activity);
    }

    /**
     * A null status is saved as given, and the ranking test expects such reads to be ranked.
     */
    private void read(String uid, long activityId, int likeCount, BaseStatusEnum status) {
        UserRead read = new UserRead();
        read.setUid(uid);
        read.setActivityId(activityId);
        read.setLikeCount(likeCount);
        read.setStatus(status);
        userReadRepository.save(read);
    }

    private int voucher(String uid, Long activityId) throws Exception {
        return send(uid, "/activity/voucher", Collections.singletonMap("activityId", activityId));
    }

    /**
     * A share task with the given target and a reward of 5 integral.
     */
    private Task task(int target) {
        Task task = new Task();
        task.setType("share");
        task.setTarget(target);
        task.setReward(5);
        return taskRepository.save(task);
    }

    /**
     * Counts the user's integral log rows whose targetId is the task id, which are the rewards
     * granted for that task.
     */
    private long rewards(String uid, Task task) {
        IntegralLog example = new IntegralLog();
        example.setUid(uid);
        example.setTargetId(task.getId());
        return integralLogRepository.count(example);
    }

    private int send(String uid, String url, Object body) throws Exception {
        return call(json(post(url).header("uid", uid), body)).getInteger("code");
    }

    private boolean done(String uid, ExperienceTask task) throws Exception {
        return byId(call(get("/wx/v3/task").header("uid", uid)).getJSONArray("data"), "$.id", task.getId()).getBoolean("done");
    }

    /**
     * Finds the element whose value at idPath matches id when both are compared as text, which
     * sidesteps Integer versus Long in parsed JSON. get() throws when nothing matches, which fails
     * the test.
     */
    private static JSONObject byId(JSONArray list, String idPath, Long id) {
        return (JSONObject) list.stream().filter(o -> id.toString().equals(String.valueOf(JSONPath.eval(o, idPath)))).findFirst().get();
    }
}
