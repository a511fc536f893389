/*
 * Covers the user reading features through HTTP: publishing and audit callbacks, listing and
 * recommendation, likes, favorites, following, play and share logs, messages, media mixing,
 * excellent reads and assessment. Most tests seed readings straight through UserReadRepository
 * with the read helper. They then act as a user by setting the uid header in as, and check either
 * the response or the stored entity. data unwraps the response's data object. The media test
 * writes generated files into media.dir and refers to them by URLs built from media.url, so the
 * two settings must point at the same place.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import cn.gallatec.reader.base.entity.ExcellentRead;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.ExcellentReadRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.ExcellentReadVO;
import cn.gallatec.reader.common.enums.GradeEnum;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class ReadingTest extends ApiTest {

    @Autowired
    UserReadRepository reads;
    @Autowired
    ExcellentReadRepository excellents;
    @Value("${media.dir}")
    String mediaDir;
    @Value("${media.url}")
    String mediaUrl;

    /**
     * Saves a PRESCHOOL reading owned by uid for the given text, with a preset like count and
     * without going through the publish API. The saved entity is returned so callers can use its
     * generated id.
     */
    private UserRead read(String uid, long textId, int likeCount) {
        UserRead read = new UserRead();
        read.setUid(uid);
        read.setTextId(textId);
        read.setGrade(GradeEnum.PRESCHOOL);
        read.setLikeCount(likeCount);
        return reads.save(read);
    }

    private JSONObject as(String uid, MockHttpServletRequestBuilder request) throws Exception {
        return call(request.header("uid", uid));
    }

    private JSONObject data(String uid, MockHttpServletRequestBuilder request) throws Exception {
        return as(uid, request).getJSONObject("data");
    }

    /**
     * Runs ffmpeg with the lavfi input args[0] and writes args[1] inside mediaDir, creating the
     * directory first. -y overwrites an existing file. The test fails unless ffmpeg is on the PATH
     * and exits with code 0.
     */
    private void ffmpeg(String... args) throws Exception {
        new File(mediaDir).mkdirs();
        String[] command = {"ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", args[0], new File(mediaDir, args[1]).getPath()};
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void publishAuditPassAndReject() throws Exception {
        String a = user(null, null);
        // Both submissions reuse one body, giving two readings in CHECKING state. That is why the
        // check count is 2.
        JSONObject body = new JSONObject().fluentPut("audioUrl", mediaUrl + "/a.mp3");
        long pass = data(a, json(post("/userRead"), body)).getLongValue("id");
        long reject = data(a, json(post("/userRead"), body)).getLongValue("id");
        assertEquals(2, as(a, get("/userRead/check")).getIntValue("data"));
        assertEquals("CHECKING", data(a, get("/userRead/audio")).getString("status"));
        assertTrue(as(a, get("/xiaoAi")).getBoolean("success"));
        // The notify callback receives the reading id as requestId. Status 0 is expected to leave
        // the reading NORMAL and status 2 to leave it REJECTED, as the next two assertions show.
        call(post("/xiaoAi/sync/notify").param("requestId", "" + pass).param("status", "0"));
        call(post("/xiaoAi/sync/notify").param("requestId", "" + reject).param("status", "2"));
        assertEquals("NORMAL", data(a, get("/userRead/readInfo/" + pass)).getJSONObject("userRead").getString("status"));
        assertEquals(BaseStatusEnum.REJECTED, reads.find(reject).getStatus());
        assertEquals(2, as(a, get("/userRead/my")).getJSONArray("data").size());
        // Two type-0 messages are expected, one for each audit outcome.
        assertEquals(2, data(a, get("/message").param("type", "0")).getIntValue("totalSize"));
    }

    @Test
    public void listInfoRecommendUpdate() throws Exception {
        String a = user(null, null);
        String b = user(null, null);
        // A nanoTime text id is unique to this run, so listing by textId counts only the two
        // readings saved here.
        long textId = System.nanoTime();
        UserRead mine = read(a, textId, 5);
        read(b, textId, 7);
        assertEquals(2, data(b, get("/userRead").param("textId", "" + textId)).getIntValue("totalSize"));
        // join=1 asks for joinList, where b's reading of the same text is expected.
        JSONObject info = data(b, get("/userRead/info/" + mine.getId()).param("join", "1"));
        assertEquals(a, info.getJSONObject("user").getString("uid"));
        assertEquals(b, info.getJSONArray("joinList").getJSONObject(0).getJSONObject("user").getString("uid"));
        JSONArray recommended = data(b, get("/userRead/recommend").param("grade", "PRESCHOOL").param("pageSize", "50")).getJSONArray("list");
        // Each neighbouring pair must be non-increasing in likeCount. For example, 7 followed by 5
        // passes, but 5 followed by 7 fails.
        for (int i = 1; i < recommended.size(); i++) {
            assertTrue(recommended.getJSONObject(i - 1).getJSONObject("userRead").getIntValue("likeCount")
                    >= recommended.getJSONObject(i).getJSONObject("userRead").getIntValue("likeCount"));
        }
        mine.setTitle("new");
        // The owner's update returns the new title. The same update by b gives 404, and so does
        // the owner's update with id -1.
        assertEquals("new", data(a, json(put("/userRead"), mine)).getString("title"));
        assertEquals(404, as(b, json(put("/userRead"), mine)).getIntValue("code"));
        mine.setId(-1L);
        assertEquals(404, as(a, json(put("/userRead"), mine)).getIntValue("code"));
    }

    @Test
    public void likeOnceWithMessage() throws Exception {
        String a = user(null, null);
        String b = user(null, null);
        long id = read(a, 1, 0).getId();
        // The first like returns true and the repeat returns false, so the stored likeCount stays
        // 1. The like is also visible through favorites isLike with type 1, and as a single type-1
        // message to the owner.
        assertTrue(as(b, get("/userRead/like/" + id)).getBoolean("data"));
        assertEquals(false, as(b, get("/userRead/like/" + id)).getBoolean("data"));
        assertEquals(1, (int) reads.find(id).getLikeCount());
        assertTrue(as(b, get("/favorites/isLike").param("readId", "" + id).param("type", "1")).getBoolean("data"));
        assertEquals(1, data(a, get("/message").param("type", "1")).getIntValue("totalSize"));
        assertEquals(404, as(b, get("/userRead/like/-1")).getIntValue("code"));
    }

    @Test
    public void collectToggles() throws Exception {
        String b = user(null, null);
        JSONObject body = new JSONObject().fluentPut("readId", read(user(null, null), 1, 0).getId());
        // Posting the same body twice toggles the favorite, from NORMAL to DELETED. The listing's
        // totalSize follows, going from 1 to 0.
        assertEquals("NORMAL", data(b, json(post("/favorites"), body)).getString("status"));
        assertEquals(1, data(b, get("/favorites")).getIntValue("totalSize"));
        assertEquals("DELETED", data(b, json(post("/favorites"), body)).getString("status"));
        assertEquals(0, data(b, get("/favorites")).getIntValue("totalSize"));
    }

    @Test
    public void followNotSelfNotTwiceThenUnfollow() throws Exception {
        String a = user(null, null);
        String b = user(null, null);
        long id = read(a, 1, 0).getId();
        JSONObject body = new JSONObject().fluentPut("uid", b);
        // Following yourself gives 540. The first follow of a gives 200 and a second follow gives
        // 531. a gets one type-2 message.
        assertEquals(540, as(b, json(post("/fans"), body)).getIntValue("code"));
        body.put("uid", a);
        assertEquals(200, as(b, json(post("/fans"), body)).getIntValue("code"));
        assertEquals(531, as(b, json(post("/fans"), body)).getIntValue("code"));
        assertEquals(1, data(a, get("/message").param("type", "2")).getIntValue("totalSize"));
        assertEquals(a, data(b, get("/fans")).getJSONArray("list").getJSONObject(0).getJSONObject("user").getString("uid"));
        // The interest feed lists readings of followed users. After the follow is set to DELETED
        // through PUT, the feed is empty.
        assertEquals(id, data(b, get("/fans/interest")).getJSONArray("list").getJSONObject(0).getJSONObject("userRead").getLongValue("id"));
        body.put("status", "DELETED");
        as(b, json(put("/fans"), body));
        assertEquals(0, data(b, get("/fans/interest")).getIntValue("totalSize"));
    }

    @Test
    public void playsMessagesShares() throws Exception {
        String a = user(null, null);
        String b = user(null, null);
        long id = read(a, 1, 0).getId();
        JSONObject body = new JSONObject().fluentPut("type", "READ").fluentPut("targetId", id);
        // b logs one READ play and one EXAMPLE play on the same targetId. Only the READ play is
        // expected to raise playCount, which stays 1.
        as(b, json(post("/playLog"), body));
        body.put("type", "EXAMPLE");
        as(b, json(post("/playLog"), body));
        assertEquals(1, (int) reads.find(id).getPlayCount());
        // a's own EXAMPLE play does not appear in b's listings. b sees one EXAMPLE entry and two
        // entries in all.
        as(a, json(post("/playLog"), body));
        assertEquals(1, as(b, get("/playLog").param("type", "EXAMPLE")).getJSONArray("data").size());
        assertEquals(2, as(b, get("/playLog/all")).getJSONArray("data").size());

        // The share log is sent without a uid header, and the uid travels in the body. The body
        // still carries the type and targetId from the play logs.
        assertEquals(b, call(json(post("/shareLog"), body.fluentPut("uid", b))).getJSONObject("data").getString("uid"));

        JSONObject message = new JSONObject().fluentPut("uid", a);
        // The message is created without a uid header. The bare PUT on /message then marks all of
        // a's messages as read, so the unread count is 0.
        assertTrue(call(json(post("/message"), message)).getBoolean("data"));
        as(a, put("/message"));
        assertEquals(0, data(a, get("/message").param("readFlag", "false")).getIntValue("totalSize"));
        message.put("id", data(a, get("/message")).getJSONArray("list").getJSONObject(0).getLong("id"));
        // Marking a's message read is refused with 404 for b and succeeds for a, its owner. The
        // CMS listing, keyed by the uid parameter, counts 1.
        assertEquals(404, as(b, json(post("/message/read"), message)).getIntValue("code"));
        assertTrue(as(a, json(post("/message/read"), message)).getBoolean("data"));
        assertEquals(1, call(get("/message/listForCms").param("uid", a)).getJSONObject("data").getIntValue("totalSize"));
    }

    @Test
    public void mixVideoAndCutCover() throws Exception {
        // A new id as file name keeps the generated media files from colliding between runs.
        String name = newId();
        ffmpeg("sine=duration=1", name + ".mp3");
        ffmpeg("color=s=32x32:d=1", name + ".mp4");
        UserRead read = read(user(null, null), 1, 0);
        read.setAudioUrl(mediaUrl + "/" + name + ".mp3");
        // With only audio set, mixVideo gives code 707.
        assertEquals(707, call(get("/userRead/mixVideo/" + reads.save(read).getId())).getIntValue("code"));
        read.setVideoUrl(mediaUrl + "/" + name + ".mp4");
        // The creation time is moved to the epoch before /userRead/image runs, and that endpoint
        // is expected to return this reading's id.
        read.setGmtCreated(new Date(0));
        reads.save(read);
        String mixed = call(get("/userRead/mixVideo/" + read.getId())).getJSONObject("data").getString("mixVideoUrl");
        // The returned URL begins with mediaUrl. Removing that prefix gives a path under mediaDir,
        // which must hold a non-empty file.
        assertTrue(new File(mediaDir, mixed.substring(mediaUrl.length())).length() > 0);
        JSONObject covered = call(get("/userRead/image")).getJSONObject("data");
        assertEquals((long) read.getId(), covered.getLongValue("id"));
        assertTrue(new File(mediaDir, covered.getString("imageUrl").substring(mediaUrl.length())).length() > 0);
    }

    @Test
    public void excellentReadsAndAssessment() throws Exception {
        String a = user(null, null);
        UserRead read = read(a, 1, 0);
        ExcellentRead excellent = new ExcellentRead();
        excellent.setReadId(read.getId());
        excellent.setSort(1);
        excellents.save(excellent);
        // The excellent list is mapped to ExcellentReadVO. Any entry pointing at this reading with
        // user a satisfies the check.
        assertTrue(as(a, get("/excellent")).getJSONArray("data").toJavaList(ExcellentReadVO.class).stream()
                .anyMatch(vo -> vo.getExcellentRead().getReadId().equals(read.getId()) && vo.getUser().getUid().equals(a)));
        JSONObject body = new JSONObject().fluentPut("readId", read.getId()).fluentPut("score", 88);
        // Posting an assessment stores the score 88 on the reading. An assessment for reading -1
        // gives 404.
        as(a, json(post("/assessment"), body));
        assertEquals(88, (int) reads.find(read.getId()).getScore());
        body.put("readId", -1);
        assertEquals(404, as(a, json(post("/assessment"), body)).getIntValue("code"));
    }
}
