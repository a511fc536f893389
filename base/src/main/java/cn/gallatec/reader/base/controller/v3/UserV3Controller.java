/*
 * Serves the "my page" data at /wx/v3/user/my by passing the uid request header to UserService's
 * myInfo and returning its result. It also registers a date binder for this controller so any
 * Date-typed request value is parsed from the yyyy-MM-dd form.
 */
package cn.gallatec.reader.base.controller.v3;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.UserService;
import cn.gallatec.reader.base.vo.MyVO;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "用户相关接口")
@RestController
@RequestMapping("/wx/v3/user")
public class UserV3Controller {
    private static final Logger log = LoggerFactory.getLogger(UserV3Controller.class);

    @Autowired
    UserService userService;

    @Autowired
    RedisTemplate<String, String> redisTemplate;


    /**
     * Applies only to handlers in this controller and runs before Spring binds request values to
     * method arguments or model objects.
     */
    @InitBinder
    public void initBinder(ServletRequestDataBinder binder) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Lenient parsing rolls out-of-range fields over instead of failing, so a month of 13 is
        // read as January of the following year.
        sdf.setLenient(true);
        // The true flag lets an empty value bind as null rather than causing a parse error.
        binder.registerCustomEditor(Date.class, new CustomDateEditor(sdf, true));
    }

    @ApiOperation(value = "我的页面", notes = "我的页面")
    @GetMapping("/my")
    public ApiResult<MyVO> getUserInfo(@RequestHeader(name = "uid") String uid) {
        return userService.myInfo(uid);
    }
}
