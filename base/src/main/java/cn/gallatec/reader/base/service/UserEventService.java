/*
 * Persists user event records. On device entry it records an enter event tagged with the device
 * and channel, resolving the logged-in user through UserService.isLogin.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserEvent;
import cn.gallatec.reader.base.repository.UserEventRepository;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户操作日志
 */
@Service
public class UserEventService {

    @Autowired
    private UserEventRepository userEventRepository;
    @Autowired
    private UserService userService;

    /**
     * Saves the event as given and wraps the saved entity in a success result.
     */
    public ApiResult saveEvent(UserEvent userEvent) {
        return ApiResult.ok(userEventRepository.save(userEvent));
    }

    /**
     * 设备进入: 记一条进入事件, 返回该设备上已登录的用户
     */
    public ApiResult enter(String deviceCode, String channelCode) {
        ApiResult result = userService.isLogin(deviceCode);
        UserEvent userEvent = new UserEvent();
        userEvent.setType(UserEvent.TYPE_ENTER);
        userEvent.setDeviceCode(deviceCode);
        userEvent.setChannel(channelCode);
        // The event is saved whether or not a user is logged in on the device. The uid is set only
        // when isLogin succeeded, in which case its data is a User.
        if (result.getSuccess()) {
            userEvent.setUid(((User) result.getData()).getUid());
        }
        userEventRepository.save(userEvent);
        // The isLogin result is passed back unchanged, so a NO_UID failure reaches the caller even
        // though the event was stored.
        return result;
    }
}
