package cn.gallatec.reader.base;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.repo.UserRepo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base of the tests: the whole application through MockMvc, against the real MariaDB and Redis.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected UserRepo userRepo;

    /**
     * A fresh id, so that tests never see each other's rows.
     */
    protected static String newId() {
        return "t" + System.nanoTime();
    }

    /**
     * A new user with a fresh uid and the given openId and integral (either may be null); its uid.
     */
    protected String user(String openId, Integer integral) {
        User user = new User();
        user.setUid(newId());
        user.setOpenId(openId);
        user.setIntegral(integral);
        return userRepo.save(user).getUid();
    }

    /**
     * Performs the request and reads the ApiResult it answers.
     */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(text(request));
    }

    protected String text(MockHttpServletRequestBuilder request) throws Exception {
        byte[] body = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        return new String(body, StandardCharsets.UTF_8);
    }

    protected static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) {
        return request.contentType(MediaType.APPLICATION_JSON_UTF8).content(JSON.toJSONString(body));
    }
}
