/*
 * Serves /playLog REST endpoints that read and record a user's play history. Each handler takes
 * the caller's id from the required uid header, does light checking or defaulting, and returns the
 * ApiResult of PlayLogService unchanged. Spring rejects a request without the uid header before
 * any handler runs.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.base.service.PlayLogService;
import cn.gallatec.reader.common.result.ApiCode;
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

@CommonApi
@Api(tags = "播放记录接口")
@RestController
@RequestMapping("/playLog")
public class PlayLogConrtoller {

    @Autowired
    private PlayLogService playLogService;


    /**
     * Returns PARAMETER_ERROR when type is null, empty or whitespace, so the service is queried
     * only with a non-blank type.
     */
    @GetMapping
    public ApiResult getAllPlayLog(@RequestHeader(name = "uid") String uid, String type) {

        if (StringUtils.isBlank(type)) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        return playLogService.getPlayLogByUid(uid, type);
    }

    @ApiOperation(value = "播放记录", notes = "播放记录接口")
    @PostMapping
    public ApiResult makePlayLog(@RequestHeader(name = "uid") String uid, @RequestBody PlayLog playLog) {
        if (playLog == null) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        // The header uid replaces any uid sent in the body, so the saved log is stored under the
        // calling user.
        playLog.setUid(uid);
        // A blank channel defaults to "2016" before saving.
        if (StringUtils.isBlank(playLog.getChannel())) {
            playLog.setChannel("2016");
        }
        return playLogService.saveLog(playLog);
    }

    /**
     * Unlike the root GET, no type is needed here; only the uid is passed on.
     */
    @GetMapping("/all")
    public ApiResult getAll(@RequestHeader(name = "uid") String uid) {
        return playLogService.getAllPlayLogByUid(uid);
    }


}
