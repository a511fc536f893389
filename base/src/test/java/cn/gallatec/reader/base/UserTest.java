package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.repository.FansRepository;
import cn.gallatec.reader.base.repository.LoginLogRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.service.UserService;
import cn.gallatec.reader.common.utils.Constants;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class UserTest extends ApiTest {

    @Autowired
    RedisTemplate<String, String> redis;
    @Autowired
    LoginLogRepository loginLogRepository;
    @Autowired
    FansRepository fansRepository;
    @Autowired
    UserReadRepository userReadRepository;
    @Autowired
    UserService userService;

    private static MockHttpServletRequestBuilder postJson(String url, String uid, String body) {
        return json(post(url).header("uid", uid), JSONObject.parseObject(body));
    }

    private JSONObject data(MockHttpServletRequestBuilder request) throws Exception {
        return call(request).getJSONObject("data");
    }

    private int code(MockHttpServletRequestBuilder request) throws Exception {
        return call(request).getIntValue("code");
    }

    private String ext(String more) throws Exception {
        return data(postJson("/user/ext", "", "{openId:'" + newId() + "'" + more + "}")).getString("uid");
    }

    private static String mobile() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000);
    }

    private String sentCode(String mobile) throws Exception {
        assertEquals(200, code(get("/user/verifyCode?mobileNo=" + mobile)));
        return redis.opsForValue().get(Constants.VERIFICATION_CODE_PREFIX + mobile);
    }

    private static String fields(JSONObject object, String... names) {
        return Arrays.stream(names).map(object::getString).collect(Collectors.joining(" "));
    }

    @Test
    public void qrCode() throws Exception {
        assertTrue(call(get("/user/qrCode?deviceCode=d")).getString("data").startsWith("data:image/png;base64,"));
    }

    @Test
    public void registerByWxCode() throws Exception {
        String device = newId(), body = "{code:'" + newId() + "',deviceCode:'" + device + "'}";
        Object uid = data(postJson("/user/register", "", body)).get("uid");
        assertEquals(uid, data(postJson("/user/register", "", body)).get("uid"));
        assertEquals(uid, data(get("/user/isLogin?deviceCode=" + device)).get("uid"));
    }

    @Test
    public void extBlank() throws Exception {
        assertEquals(400, code(postJson("/user/ext", "", "{}")));
    }

    @Test
    public void verifyCodeAndMobileLogin() throws Exception {
        String mobile = mobile(), body = "{verify:true,mobileNo:'" + mobile + "',verifyCode:'";
        assertEquals(500, code(postJson("/user/mobile", "", body + "1'}")));
        String sent = sentCode(mobile);
        assertEquals(556, code(postJson("/user/mobile", "", body + "x'}")));
        assertEquals(556, code(postJson("/user/mobile", "", body.replace("true", "false") + "x'}")));
        assertEquals(mobile, data(postJson("/user/mobile", "", body + sent + "'}")).get("mobileNo"));
        assertEquals("invalid mobile number", call(get("/user/verifyCode?mobileNo=139")).getString("message"));
    }

    @Test
    public void bindWx() throws Exception {
        String uid = ext(""), code = newId();
        String openId = data(postJson("/user/bindWx", "", "{uid:'" + uid + "',code:'" + code + "'}")).getString("openId");
        assertEquals(uid, data(postJson("/user/ext", "", "{openId:'" + openId + "'}")).get("uid"));
        assertEquals(531, code(postJson("/user/bindWx", "", "{uid:'" + ext("") + "',code:'" + code + "'}")));
    }

    @Test
    public void mobileBind() throws Exception {
        String mobile = mobile(), uid = ext("");
        assertEquals(507, code(postJson("/user/mobileBind", uid, "{mobileNo:'12345'}")));
        assertEquals(556, code(postJson("/user/mobileBind", uid, "{mobileNo:'" + mobile + "'}")));
        String sent = sentCode(mobile);
        assertEquals(mobile, data(postJson("/user/mobileBind", uid, "{mobileNo:'" + mobile + "',verifyCode:'" + sent + "'}")).get("mobileNo"));
        assertEquals(506, code(postJson("/user/mobileBind", ext(""), "{mobileNo:'" + mobile + "'}")));
        assertEquals(506, code(postJson("/user/mobileBind", uid, "{mobileNo:'" + mobile() + "'}")));
    }

    @Test
    public void registerUserIdAndFind() throws Exception {
        String userId = newId(), body = "{userId:'" + userId + "'}", uid = data(postJson("/user/registerUserId", "", body)).getString("uid");
        assertEquals(uid, data(postJson("/user/registerUserId", "", body)).get("uid"));
        assertEquals(uid, data(get("/user/" + userId)).get("uid"));
    }

    @Test
    public void updateUser() throws Exception {
        JSONObject user = data(json(put("/user").header("uid", ext("")), JSONObject.parseObject("{nickName:'x',integral:9,vipEndTime:'2099-01-01'}")));
        assertEquals("x null null", fields(user, "nickName", "integral", "vipEndTime"));
    }

    @Test
    public void listAndListForCms() throws Exception {
        String channel = newId(), first = ext(",channel:'" + channel + "'"), second = ext(",channel:'" + channel + "'");
        mvc.perform(post("/user/logout").header("uid", first));
        assertEquals(1, data(get("/user/list?channel=" + channel)).getIntValue("totalSize"));
        JSONObject page = data(get("/user/listForCms?pageSize=1&channel=" + channel));
        assertEquals("2 " + second, page.get("totalSize") + " " + page.getJSONArray("list").getJSONObject(0).get("uid"));
    }

    @Test
    public void myAndUserInfo() throws Exception {
        String uid = ext(""), fan = ext("");
        for (String[] pair : new String[][]{{uid, fan}, {fan, uid}, {uid, "x"}}) {
            Fans fans = new Fans();
            fans.setUid(pair[0]);
            fans.setFanId(pair[1]);
            fansRepository.save(fans);
        }
        for (int likes : new int[]{2, 3}) {
            UserRead read = new UserRead();
            read.setUid(uid);
            read.setLikeCount(likes);
            userReadRepository.save(read);
        }
        String[] names = {"fansCount", "interestCount", "readCount", "likeCount", "follow"};
        assertEquals("2 1 2 5 true", fields(data(get("/user/info?uid=" + uid).header("uid", fan)), names));
        assertEquals("2 1 2 5 false", fields(data(get("/user/my").header("uid", uid)), names));
    }

    @Test
    public void logOutAndClose() throws Exception {
        String device = newId(), uid = ext(",deviceCode:'" + device + "'");
        mvc.perform(get("/user/logOut").header("uid", uid));
        assertEquals(506, code(get("/user/isLogin?deviceCode=" + device)));
        mvc.perform(post("/user/logout").header("uid", uid));
        assertEquals("DELETED", data(get("/user").header("uid", uid)).get("status"));
    }

    @Test
    public void genieGetMobile() throws Exception {
        String body = "{userId:'" + newId() + "'}";
        assertEquals(506, code(postJson("/user/getMobile", "", body)));
        String uid = data(postJson("/user/registerUserId", "", body)).getString("uid");
        assertEquals(505, code(postJson("/user/getMobile", "", body)));
        String mobile = mobile(), sent = sentCode(mobile);
        data(postJson("/user/mobileBind", uid, "{mobileNo:'" + mobile + "',verifyCode:'" + sent + "'}"));
        assertEquals(mobile, call(postJson("/user/getMobile", "", body)).get("data"));
    }

    @Test
    public void bindWxQrCode() throws Exception {
        assertTrue(call(get("/user/bindWxQrCode").header("uid", "u1")).getString("data").endsWith("uid=u1"));
    }

    @Test
    public void v3MyAndAuth() throws Exception {
        String uid = ext("");
        userService.changeIntegral(uid, 0, 0, 7, "c", null);
        assertEquals("false 7", fields(data(get("/wx/v3/user/my").header("uid", uid)), "vip", "integral"));
        long end = userService.addVipDays(uid, 3).getVipEndTime().getTime() / 1000;
        JSONObject auth = data(get("/auth").header("uid", uid));
        assertEquals("true " + end, auth.get("vip") + " " + auth.getLongValue("vipEndTime") / 1000);
    }

    @Test
    public void loginLogOnceADay() throws Exception {
        String uid = ext("");
        mvc.perform(post("/loginLog").header("uid", uid));
        mvc.perform(post("/loginLog").header("uid", uid));
        assertEquals(1, data(get("/user").header("uid", uid)).getIntValue("integral"));
        assertEquals(1, call(get("/loginLog").header("uid", uid)).getIntValue("data"));
    }

    @Test
    public void signInDays() throws Exception {
        String uid = ext("");
        for (int daysAgo : new int[]{1, 2, 4}) {
            LoginLog log = new LoginLog();
            log.setUid(uid);
            log.setLoginDay(LocalDate.now().minusDays(daysAgo).toString());
            loginLogRepository.save(log);
        }
        assertEquals("3 2 false", signIn(uid));
        mvc.perform(post("/loginLog").header("uid", uid));
        assertEquals("4 3 true", signIn(uid));
    }

    private String signIn(String uid) throws Exception {
        return fields(data(get("/loginLog/signIn").header("uid", uid)), "totalDays", "continuousDays", "signedToday");
    }

    @Test
    public void userEventAndEnter() throws Exception {
        String device = newId(), uid = ext(",deviceCode:'" + device + "'");
        assertEquals(uid, data(postJson("/userEvent", uid, "{type:'VIEW'}")).get("uid"));
        assertEquals(uid, data(get("/userEvent/enter?deviceCode=" + device)).get("uid"));
    }
}
