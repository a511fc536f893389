/*
 * Accepts user operation log posts and entry requests over HTTP and passes each to
 * UserEventService, returning its ApiResult unchanged. For a saved event the caller's uid comes
 * from the request header and replaces any uid in the body, and a blank channel is filled with a
 * default before the service sees the event.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.base.service.UserEventService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户操作接口
 */
@CommonApi
@Api(tags = "用户操作日志接口")
@RestController
@RequestMapping("/userEvent")
public class UserEventController {

    @Autowired
    UserEventService userEventService;

    @ApiOperation(value = "用户操作日志", notes = "用户操作日志接口")
    @PostMapping
    public ApiResult saveEvent(@RequestBody UserEvent userEvent, @RequestHeader(name = "uid") String uid) {
        userEvent.setUid(uid);
        // Blank covers null, empty and whitespace-only values, so a channel of "  " is also
        // replaced with "0000".
        if (StringUtils.isBlank(userEvent.getChannel())) {
            userEvent.setChannel("0000");
        }
        return userEventService.saveEvent(userEvent);
    }

    @GetMapping("/enter")
    public ApiResult enter(String deviceCode, String channelCode) {
        return userEventService.enter(deviceCode, channelCode);
    }
}
