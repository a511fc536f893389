/*
 * Drives the posts and reply HTTP endpoints end to end through the inherited call helper. Each
 * test makes fresh users with user(null, null), so its rows do not mix with other tests. Small
 * helpers publish a post, reply to one, or send a GET with the uid header. at then reads a value
 * from the response JSON by a JSONPath under its data node. The tests check paging order, the
 * reply and like counters, the message written for a post's author, and the codes returned for
 * missing posts and blank uids.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.MessageRepository;
import cn.gallatec.reader.base.repository.PostsRepository;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PostsTest extends ApiTest {

    @Autowired
    PostsRepository postsRepository;
    @Autowired
    MessageRepository messageRepository;

    /**
     * Publishes content "c" as uid and checks that the response names that user as author. The id
     * comes back as whatever Number subtype the JSON parser produced, so it is widened with
     * longValue.
     */
    private Long publish(String uid) throws Exception {
        JSONObject result = call(json(post("/posts").header("uid", uid), new JSONObject().fluentPut("content", "c")));
        assertEquals(uid, at(result, "user.uid"));
        return ((Number) at(result, "posts.id")).longValue();
    }

    private JSONObject reply(String uid, Long postsId) throws Exception {
        return call(json(post("/reply").header("uid", uid), new JSONObject().fluentPut("postsId", postsId)));
    }

    private JSONObject read(String url, String uid) throws Exception {
        return call(get(url).header("uid", uid));
    }

    /**
     * The path is appended to $.data., so at(result, "posts.id") evaluates $.data.posts.id.
     */
    private static Object at(JSONObject result, String path) {
        return JSONPath.eval(result, "$.data." + path);
    }

    @Test
    public void publishAnswersPostWithAuthor() throws Exception {
        String uid = user(null, null);
        JSONObject one = read("/posts/one/" + publish(uid), uid);
        // A freshly published post is expected to start with a like count of 0.
        assertEquals(0, at(one, "posts.likeCount"));
    }

    @Test
    public void listIsPagedOldestFirst() throws Exception {
        String uid = user(null, null);
        Long first = publish(uid);
        // The pause gives the two posts distinct creation times, so oldest-first order is
        // deterministic. With pageSize=1 the only entry must be the first post.
        Thread.sleep(10);
        publish(uid);
        JSONObject page = read("/posts/list?pageSize=1&uid=" + uid, uid);
        assertEquals(2, at(page, "totalSize"));
        // assertEquals compares boxed values with equals, and a Long never equals an Integer. The
        // id is therefore converted to int to match the parsed JSON number.
        assertEquals(first.intValue(), at(page, "list[0].posts.id"));
    }

    @Test
    public void myPostsCarryTheirReplies() throws Exception {
        String uid = user(null, null), other = user(null, null);
        // Another user replies to uid's post. /posts/reply lists uid's own posts with their
        // replies nested in replyList.
        reply(other, publish(uid));
        JSONObject page = read("/posts/reply", uid);
        assertEquals(uid, at(page, "list[0].user.uid"));
        assertEquals(other, at(page, "list[0].replyList[0].user.uid"));
    }

    @Test
    public void replyCountsAndMessagesTheAuthor() throws Exception {
        String uid = user(null, null), other = user(null, null);
        Long id = publish(uid);
        assertEquals(other, at(reply(other, id), "user.uid"));
        JSONObject one = read("/posts/one/" + id, uid);
        assertEquals(1, at(one, "posts.replyCount"));
        // The example Message matches exactly one row: the reply notice addressed to the author,
        // sent by the replier, typed TYPE_REPLY and targeting this post.
        Message message = new Message();
        message.setUid(uid);
        message.setFromUid(other);
        message.setType(Message.TYPE_REPLY);
        message.setTargetId(id);
        assertEquals(1, messageRepository.count(message));
    }

    @Test
    public void repliesArePagedOldestFirst() throws Exception {
        String uid = user(null, null);
        Long id = publish(uid);
        Object first = at(reply(uid, id), "reply.id");
        Thread.sleep(10);
        reply(uid, id);
        JSONObject page = read("/reply?pageSize=1&postsId=" + id, uid);
        assertEquals(2, at(page, "totalSize"));
        assertEquals(first, at(page, "list[0].reply.id"));
    }

    @Test
    public void likeCountsOnlyOncePerUser() throws Exception {
        String uid = user(null, null);
        Long id = publish(uid);
        assertEquals(false, at(read("/posts/one/" + id, uid), "like"));
        // The like endpoint puts a bare boolean in data: true on the first like and false on a
        // repeat. The count stays at 1.
        assertEquals(true, read("/posts/like/" + id, uid).get("data"));
        assertEquals(false, read("/posts/like/" + id, uid).get("data"));
        JSONObject one = read("/posts/one/" + id, uid);
        assertEquals(true, at(one, "like"));
        assertEquals(1, at(one, "posts.likeCount"));
    }

    @Test
    public void missingPostsAndBlankUid() throws Exception {
        String uid = user(null, null);
        // The post is marked DELETED directly through the repository, so the reply endpoint must
        // treat it like a missing post.
        Posts deleted = postsRepository.find(publish(uid));
        deleted.setStatus(BaseStatusEnum.DELETED);
        postsRepository.save(deleted);
        // A deleted post id and a null postsId both give 404, as does the unknown id -1 on like.
        for (Long id : new Long[]{deleted.getId(), null}) {
            assertEquals(404, reply(uid, id).get("code"));
        }
        assertEquals(404, read("/posts/like/-1", uid).get("code"));
        // A blank or whitespace-only uid header gives 400 on reply, like and the my-replies
        // listing.
        assertEquals(400, reply(" ", 1L).get("code"));
        assertEquals(400, read("/posts/like/1", " ").get("code"));
        assertEquals(400, read("/posts/reply", "").get("code"));
    }
}
