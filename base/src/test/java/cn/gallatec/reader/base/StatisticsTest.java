/*
 * Checks the statistics endpoints against rows inserted directly through each entity's Spring Data
 * repository. Every row is tagged with a fresh channel, so channel-filtered queries see only this
 * test's data. row turns a small JSON literal into the entity, fills in a default channel and uid,
 * saves it, and may rewrite its creation time. each fetches a statistics path and flattens the
 * chosen fields of each result row into a short string, such as "2 3 2". Fixed times around day D
 * check that a day counts from its first through its last second.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import cn.gallatec.reader.base.entity.*;
import cn.gallatec.reader.base.service.StatisticsService;
import cn.gallatec.reader.common.data.BasicRepository;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.repository.support.Repositories;

public class StatisticsTest extends ApiTest {

    /**
     * D and D2 are consecutive days. PREV is the last second before D and NEXT is the first second
     * of D2.
     */
    private static final String D = "2021-06-15", D2 = "2021-06-16", PREV = "2021-06-14 23:59:59", NOON = D + " 12:00:00", NEXT = D2 + " 00:00:00";
    /**
     * Two of the three EDGES fall on D and one on D2, so any per-day count for D should include
     * exactly two of them.
     */
    private static final String[] EDGES = {D + " 00:00:00", D + " 23:59:59", NEXT};
    private static final String[] COUNTS = {"nickName", "likeCount", "favoritesCount", "fansCount", "replyCount", "shareCount"};
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own channel.
     */
    private final String channel = newId();

    @Autowired
    ApplicationContext context;
    @Autowired
    StatisticsService statisticsService;

    private <E extends BaseEntity> E row(Class<E> type, String time, String json) {
        // The repository bean is looked up by entity type and cast to BasicRepository. This works
        // only for entities whose repository has that type.
        BasicRepository<E> repo = (BasicRepository<E>) new Repositories(context).getRepositoryFor(type).get();
        JSONObject fields = JSON.parseObject(json);
        // putIfAbsent lets the JSON literal override the defaults, as the other-channel reading
        // does.
        fields.putIfAbsent("channel", channel);
        fields.putIfAbsent("uid", newId());
        E row = repo.save(fields.toJavaObject(type));
        // The creation time is overwritten after the first save and saved again. Rows given a null
        // time keep whatever time the first save left, which is why some tests query today.
        if (time != null) {
            row.setGmtCreated(Timestamp.valueOf(time));
            repo.save(row);
        }
        return row;
    }

    private String data(String path) throws Exception {
        // The path must already carry a query part. For example, "/integralList?" becomes
        // "/integralList?&channel=…".
        return call(get("/statistics" + path + "&channel=" + channel)).getString("data");
    }

    private String each(String path, String... fields) throws Exception {
        String data = data(path);
        // A single-object response is wrapped in brackets, so objects and arrays are handled
        // alike. Fields are joined with spaces and rows with commas.
        return JSON.parseArray(data.startsWith("[") ? data : "[" + data + "]").stream()
                .map(row -> Arrays.stream(fields).map(((JSONObject) row)::getString).collect(Collectors.joining(" "))).collect(Collectors.joining(","));
    }

    // named 0, 1, 2...; 2 is first grade
    private String[] users(int count) {
        // nickName is the index as text, so expected strings name users by position.
        String[] uids = new String[count];
        for (int i = 0; i < count; i++) {
            row(User.class, null, "{uid:'" + (uids[i] = newId()) + "',nickName:'" + i + "',grade:'" + (i == 2 ? "PRIMARY_FIRST_GRADE" : "PRESCHOOL") + "'}");
        }
        return uids;
    }

    @Test
    public void usersOfTheDay() throws Exception {
        // There are three users created up to the end of D: PREV and two EDGES. Two of them are
        // new on D. Logins on D come from a (twice) and b, so two distinct users were active.
        row(User.class, PREV, "{}");
        for (String time : EDGES) {
            row(User.class, time, "{}");
            row(LoginLog.class, null, "{uid:'a',loginDay:'" + time.substring(0, 10) + "'}");
        }
        row(LoginLog.class, null, "{uid:'b',loginDay:'" + D + "'}");
        assertEquals("2 3 2", each("/user?day=" + D, "newUser", "totalUser", "activeUser"));
    }

    @Test
    public void examplesOfTheDayAndRerunReplaces() throws Exception {
        // Three EXAMPLE_FINISH events come from two distinct users (a, a, b). The views by c at
        // the EDGES count 2 on D.
        for (String uid : new String[]{"a", "a", "b"}) {
            row(UserEvent.class, NOON, "{uid:'" + uid + "',type:'EXAMPLE_FINISH',targetId:5,grade:'PRESCHOOL'}");
        }
        for (String time : EDGES) {
            row(UserEvent.class, time, "{uid:'c',type:'EXAMPLE_VIEW',targetId:5,grade:'PRIMARY_FIRST_GRADE'}");
        }
        assertEquals("3", each("/example?day=" + D, "PRESCHOOL"));
        assertEquals("2", each("/exampleView?day=" + D, "PRIMARY_FIRST_GRADE"));
        // The day's statistics are generated twice. Target 5 still shows count 3 with 2 users, so
        // a rerun replaces the rows rather than adding to them.
        call(get("/statistics?day=" + D));
        call(get("/statistics?day=" + D));
        assertEquals("5 3 2", each("/exampleList?day=" + D + "&type=EXAMPLE_FINISH", "targetId", "count", "userCount"));
        assertEquals("2 1", each("/exampleList?day=" + D + "&grade=PRIMARY_FIRST_GRADE", "count", "userCount"));

        // A view made yesterday is expected to appear in that day's list once the nightly job has
        // run.
        String yesterday = LocalDate.now().minusDays(1).toString();
        row(UserEvent.class, yesterday + " 12:00:00", "{type:'EXAMPLE_VIEW'}");
        statisticsService.nightlyStatistics();
        assertEquals("EXAMPLE_VIEW", each("/exampleList?day=" + yesterday, "type"));
    }

    @Test
    public void readsOfTheDayBlankChannelMeansAll() throws Exception {
        // Without a channel parameter the endpoint counts every channel. The baseline absorbs rows
        // already present from elsewhere.
        String all = "/statistics/read?day=" + D;
        long before = call(get(all)).getJSONObject("data").getLongValue("finished");
        for (String time : EDGES) {
            row(UserRead.class, time, "{status:'CHECKING',title:'e'}");
        }
        for (int i = 0; i < 12; i++) {
            row(UserRead.class, D + " 10:" + (10 + i) + ":00", "{title:'" + i + "'}");
        }
        row(UserRead.class, NOON, "{channel:'" + newId() + "'}");
        // finished is 14: the 2 CHECKING rows on D plus the 12 others. published counts only the
        // 12 that are not CHECKING. Across all channels, the other-channel row adds one more,
        // giving 15.
        assertEquals("14 12", each("/read?day=" + D, "finished", "published"));
        assertEquals(before + 15, call(get(all)).getJSONObject("data").getLongValue("finished"));
        // Newest first, the requested page holds the oldest four rows on D: titles 2, 1, 0 and the
        // midnight e row.
        assertEquals("2,1,0,e", each("/readList?day=" + D + "&index=2", "title"));
    }

    @Test
    public void readPlaysByGrade() throws Exception {
        Long preschool = row(UserRead.class, null, "{grade:'PRESCHOOL'}").getId();
        Long first = row(UserRead.class, null, "{grade:'PRIMARY_FIRST_GRADE'}").getId();
        for (Long id : new Long[]{preschool, preschool, first}) {
            // Plays are grouped by the grade of the target reading: two READ plays at preschool
            // and one at first grade. The SHARE play is not counted.
            row(PlayLog.class, null, "{type:'READ',targetId:" + id + "}");
        }
        row(PlayLog.class, null, "{type:'SHARE',targetId:" + first + "}");
        assertEquals("2 1", each("/readView?day=" + LocalDate.now(), "PRESCHOOL", "PRIMARY_FIRST_GRADE"));
    }

    @Test
    public void devicesEnteringPerDay() throws Exception {
        // Device d1 enters at PREV, at both edges of D, at NEXT and the following day. d2 enters
        // at noon on D, and d3 has no ENTER event. D therefore counts 2 distinct devices and D2
        // counts 1.
        for (String time : new String[]{PREV, EDGES[0], EDGES[1], NEXT, "2021-06-17 00:00:00"}) {
            row(UserEvent.class, time, "{type:'ENTER',deviceCode:'d1'}");
        }
        row(UserEvent.class, NOON, "{type:'ENTER',deviceCode:'d2'}");
        row(UserEvent.class, NOON, "{type:'EXAMPLE_VIEW',deviceCode:'d3'}");
        assertEquals("2 1", each("/userView?startDay=" + D + "&endDay=" + D2, D, D2));
    }

    @Test
    public void activeAndUnconvertedUsers() throws Exception {
        String[] uids = users(4);
        for (int i = 0; i < 3; i++) {
            // Users 0, 1 and 2 last logged in 0, 7 and 6 days ago, and each has a reading and an
            // order. Only user 1's order is paid, and user 3 has no rows at all.
            row(LoginLog.class, null, "{uid:'" + uids[i] + "',loginDay:'" + LocalDate.now().minusDays(new int[]{0, 7, 6}[i]) + "'}");
            row(UserRead.class, null, "{uid:'" + uids[i] + "'}");
            row(OrderInfo.class, null, "{uid:'" + uids[i] + "',paid:" + (i == 1) + "}");
        }
        for (String list : new String[]{"/loginUserList?", "/saveReadList?"}) {
            // Both lists expect users 0 and 2. With the PRESCHOOL filter, user 2, who is in first
            // grade, drops out.
            assertEquals("0,2", each(list, "nickName"));
            assertEquals("0", each(list + "grade=PRESCHOOL", "nickName"));
        }
    }

    @Test
    public void integralPerUser() throws Exception {
        String uid = users(1)[0];
        for (String log : new String[]{"type:0,amount:5", "type:0,amount:10", "type:1,amount:3"}) {
            row(IntegralLog.class, null, "{uid:'" + uid + "'," + log + "}");
        }
        // Type 0 amounts add up to income (5 + 10 = 15), and type 1 gives outlay 3.
        assertEquals("0 15 3", each("/integralList?", "nickName", "income", "outlay"));
    }

    @Test
    public void interactionsInTotalAndPerUser() throws Exception {
        String[] uids = users(3);
        for (String time : EDGES) {
            // User 0's type-1 favorites count as likes, and two of the three fall on D. User 2's
            // type-0 favorite counts as a favorite.
            row(Favorites.class, time, "{uid:'" + uids[0] + "',type:1}");
        }
        row(Favorites.class, NOON, "{uid:'" + uids[2] + "',type:0}");
        row(Fans.class, NOON, "{uid:'" + uids[0] + "',fanId:'" + uids[2] + "'}");
        row(Reply.class, NOON, "{uid:'" + uids[2] + "'}");
        row(ShareLog.class, NOON, "{uid:'" + uids[0] + "'}");
        // The total row has no nickName, hence the leading space.
        assertEquals(" 2 1 1 1 1", each("/interactive?day=" + D, COUNTS));
        // The fans row is credited to fanId user 2, not to uid user 0. User 0 has 2 likes and 1
        // share. User 2 has 1 favorite, 1 fan and 1 reply.
        assertEquals("0 2 0 0 0 1,2 0 1 1 1 0", each("/interactiveList?day=" + D, COUNTS));
        assertEquals("0 2 0 0 0 1", each("/interactiveList?day=" + D + "&grade=PRESCHOOL", COUNTS));
    }
}
