/*
 * Exposes read-only activity endpoints: the current activity, the activity list and a ranking.
 * Each handler reads the uid and channelCode request headers and passes them straight to
 * ActivityService along with any query parameter. It returns the service's ApiResult unchanged.
 * Both headers are required, so Spring rejects a request lacking either before the service is
 * called.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.service.ActivityService;
import cn.gallatec.reader.base.vo.ActivityRankInfoVO;
import cn.gallatec.reader.base.vo.ActivityVO;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 活动接口
 */
@CommonApi
@Api(tags = "活动接口")
@RestController
@RequestMapping("/activity")
public class ActivityController {

    @Autowired
    private ActivityService activityService;


    @ApiOperation(value = "获取活动信息", notes = "获取活动信息接口")
    @GetMapping
    public ApiResult<ActivityVO> info(@RequestHeader(name = "uid") String currentUid, @RequestHeader(name = "channelCode") String channelCode, Integer type) {
        return activityService.info(currentUid, channelCode, type);
    }

    @ApiOperation(value = "获取活动列表", notes = "获取活动信息列表接口")
    @GetMapping("/list")
    public ApiResult<List<Activity>> list(@RequestHeader(name = "uid") String currentUid, @RequestHeader(name = "channelCode") String channelCode) {
        return activityService.list(currentUid, channelCode);
    }

    @ApiOperation(value = "排行榜列表", notes = "获取排行榜列表接口")
    @GetMapping("/rank")
    public ApiResult<ActivityRankInfoVO> rank(@RequestHeader(name = "uid") String currentUid, @RequestHeader(name = "channelCode") String channelCode, Long activityRaceReadId) {
        return activityService.rank(currentUid,channelCode,activityRaceReadId);
    }

}
