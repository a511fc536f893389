/*
 * Handles following other users and listing what the current user follows. Every handler takes the
 * caller's identity from the uid header and writes it into the fan side of the record, so the body
 * cannot choose whose follows are created, changed or listed. Followed people are paged through
 * FansService, and followed works through UserReadService.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.service.FansService;
import cn.gallatec.reader.base.service.UserReadService;
import cn.gallatec.reader.base.vo.InterestUserVO;
import cn.gallatec.reader.base.vo.UserReadVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 粉丝接口
 */
@CommonApi
@Api(tags = "粉丝接口")
@RestController
@RequestMapping("/fans")
public class FansController {

    @Autowired
    private FansService fansService;
    @Autowired
    private UserReadService userReadService;


    @ApiOperation(value = "关注用户", notes = "关注用户接口")
    @PostMapping
    public ApiResult<Fans> save(@RequestHeader(name = "uid") String currentUid, @RequestBody Fans fans) {
        // Overwrites any fanId sent in the body. Only the fan side is forced; the rest of the body
        // reaches the service as sent.
        fans.setFanId(currentUid);
        return fansService.save(fans);
    }

    @ApiOperation(value = "修改粉丝", notes = "修改粉丝")
    @PutMapping
    public ApiResult<Fans> update(@RequestHeader(name = "uid") String currentUid, @RequestBody Fans fans) {
        // As in save, the caller becomes the fan before the update; which record changes is left
        // to FansService.update.
        fans.setFanId(currentUid);
        return fansService.update(fans);
    }

    @ApiOperation(value = "我的关注用户列表", notes = "我的关注用户列表接口")
    @GetMapping
    public ApiResult<OnePage<InterestUserVO>> list(@RequestHeader(name = "uid") String currentUid, Integer pageNo, Integer pageSize) {
        // Builds the filter instead of accepting one from the request: the caller as fan and
        // status NORMAL, so only active follows of this user are paged.
        Fans fans = new Fans();
        fans.setFanId(currentUid);
        fans.setStatus(BaseStatusEnum.NORMAL);
        return fansService.listFans(fans, pageNo, pageSize);
    }

    @ApiOperation(value = "我的关注作品列表", notes = "我的关注作品列表接口")
    @GetMapping("/interest")
    public ApiResult<OnePage<UserReadVO>> interestList(@RequestHeader(name = "uid") String currentUid, Integer pageNo, Integer pageSize) {
        return userReadService.interestList(currentUid, pageNo, pageSize);
    }

}
