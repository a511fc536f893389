/*
 * Returns the permissions of the user named in the required uid header by delegating to
 * AuthService.getAuth, passing the result through unchanged.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.AuthService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 权限接口
 */
@CommonApi
@Api(tags = "权限接口")
@RestController
@RequestMapping("/auth")
public class AuthController {

    @Autowired
    private AuthService authService;


    @ApiOperation(value = "获取权限", notes = "获取权限")
    @GetMapping
    public ApiResult auth(@RequestHeader("uid") String uid) {
        return authService.getAuth(uid);
    }

}
