/*
 * Records user logins and answers questions about them: the total number of login days and the
 * sign-in information. All three handlers key on the uid header and pass it to LoginLogService.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.LoginLog;
import cn.gallatec.reader.base.service.LoginLogService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户登录日志
 */
@CommonApi
@Api(tags = "用户登录日志接口")
@RestController
@RequestMapping("/loginLog")
public class LoginLogController {

    @Autowired
    LoginLogService loginLogService;

    @ApiOperation(value = "用户登录日志", notes = "用户登录日志接口")
    @PostMapping
    public ApiResult save(@RequestHeader(name = "uid") String uid, LoginLog loginLog){
        loginLog.setUid(uid);
        return loginLogService.saveLoginLog(loginLog);
    }



    /**
     * 累计登录天数
     * @param uid
     * @return
     */
    @GetMapping
    public ApiResult loginDay(@RequestHeader(name = "uid") String uid){
        return loginLogService.countByLoginDay(uid);
    }

    @ApiOperation(value = "获取签到信息", notes = "获取签到信息接口")
    @GetMapping("/signIn")
    public ApiResult signIn(@RequestHeader(name = "uid") String uid){
        return loginLogService.signIn(uid);
    }

}
