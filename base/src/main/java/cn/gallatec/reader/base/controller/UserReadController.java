/*
 * Serves /userRead endpoints for users' reading works: listing, detail, likes, publishing,
 * updating, recommendations, pending-review counts and media processing. Handlers that need the
 * caller read it from the uid header, apply fixed filters or defaults, and return the ApiResult of
 * UserReadService as is.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.service.UserReadService;
import cn.gallatec.reader.base.vo.UserReadInfoVO;
import cn.gallatec.reader.base.vo.UserReadVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户朗读接口
 */
@CommonApi
@Api(tags = "用户朗读接口")
@RestController
@RequestMapping("/userRead")
public class UserReadController {

    @Autowired
    private UserReadService userReadService;

    @ApiOperation(value = "获取朗读信息", notes = "获取朗读信息接口")
    @GetMapping
    public ApiResult<OnePage<UserReadVO>> list(@RequestHeader(name = "uid") String currentUid, UserRead userRead, Integer pageNo, Integer pageSize) {
        // Any status sent as a query parameter is overwritten with NORMAL, so only works in that
        // state are requested.
        userRead.setStatus(BaseStatusEnum.NORMAL);
        // Order is given as an insertion-ordered map: sort ascending first, then newest gmtCreated
        // among equal sort values; LinkedHashMap keeps that key order, which a HashMap would not
        // guarantee.
        return userReadService.listObj(currentUid, userRead, pageNo, pageSize, new LinkedHashMap<String, BaseOrderEnum>() {{
            put("sort", BaseOrderEnum.ASC);
            put("gmtCreated", BaseOrderEnum.DESC);
        }});
    }

    /**
     * readId comes from the path and join is an optional query parameter passed through as given.
     */
    @GetMapping("/info/{readId}")
    public ApiResult<UserReadInfoVO> info(@RequestHeader(name = "uid") String currentUid, @PathVariable(name = "readId") Long readId, String join) {
        return userReadService.info(currentUid, readId, join);
    }

    /**
     * A blank channel defaults to "2016"; the Boolean result comes from likeUserRead.
     */
    @ApiOperation(value = "作品点赞", notes = "作品点赞接口")
    @GetMapping("/like/{readId}")
    public ApiResult<Boolean> like(@RequestHeader(name = "uid") String currentUid, String channel, @PathVariable(name = "readId") Long readId) {
        if (StringUtils.isBlank(channel)) {
            channel = "2016";
        }
        return userReadService.likeUserRead(currentUid, readId, channel);
    }

    @ApiOperation(value = "获取我的朗读", notes = "获取我的朗读接口")
    @GetMapping("/my")
    public ApiResult<List<UserReadVO>> myRead(@RequestHeader(name = "uid") String uid) {
        return userReadService.myRead(uid);
    }


    /**
     * The header uid overwrites the body's uid; unlike save, a blank uid is not rejected here.
     */
    @ApiOperation(value = " 更新作品", notes = " 更新作品接口")
    @PutMapping
    public ApiResult<UserRead> update(@RequestHeader(name = "uid") String uid, @RequestBody UserRead userRead) {
        userRead.setUid(uid);
        return userReadService.update(userRead);
    }

    /**
     * Rejects a blank uid, defaults a blank channel to "2016", then sets the uid on the work
     * before saving.
     */
    @ApiOperation(value = "发布朗读", notes = "发布朗读接口")
    @PostMapping
    public ApiResult<UserRead> save(@RequestHeader(name = "uid")String uid, @RequestBody UserRead userRead) {
        if (StringUtils.isBlank(uid)) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        if (StringUtils.isBlank(userRead.getChannel())) {
            userRead.setChannel("2016");
        }
        userRead.setUid(uid);
        return userReadService.save(userRead);
    }

    /**
     * Passes an empty channelCode on each call; grade binds from its enum name and is null when
     * omitted.
     */
    @ApiOperation(value = "获取推荐作品", notes = "获取推荐作品接口")
    @GetMapping("/recommend")
    public  ApiResult<OnePage<UserReadVO>> recommendV2(@RequestHeader(name = "uid")String currentUid, GradeEnum grade, Integer pageNo, Integer pageSize) {
        String channelCode = "";
        return userReadService.recommendV2(currentUid, channelCode, grade, pageNo, pageSize);
    }


    @ApiOperation(value = "获取单个朗读信息", notes = "获取单个朗读信息接口")
    @GetMapping("/readInfo/{readId}")
    public ApiResult<UserReadVO> infoObj(@PathVariable(name = "readId") Long readId, @RequestHeader(name = "uid")String currentUid) {
        return userReadService.readInfo(readId, currentUid);
    }


    @ApiOperation(value = "获取审核中的作品数", notes = "获取审核中的作品数接口")
    @GetMapping("/check")
    public ApiResult<Long> check(@RequestHeader(name = "uid")String uid) {
        return userReadService.checkAmount(uid);
    }


    /**
     * 音视频合成
     */
    @ApiOperation(value = "音视频合成", notes = "音视频合成接口")
    @GetMapping("/mixVideo/{readId}")
    public ApiResult<UserRead> mixVideo(@PathVariable(name = "readId") Long readId) {
        // Only the path readId is passed on; no uid header is read.
        return userReadService.mixVideo(readId);
    }

    /**
     * Takes no parameters or uid header; what it processes is decided inside
     * UserReadService.audio.
     */
    @GetMapping("/audio")
    public ApiResult<UserRead> audio() {
        return userReadService.audio();
    }


    /**
     * Like audio, takes no input and delegates to UserReadService.image.
     */
    @GetMapping("/image")
    public ApiResult<UserRead> image() {
        return userReadService.image();
    }
}
