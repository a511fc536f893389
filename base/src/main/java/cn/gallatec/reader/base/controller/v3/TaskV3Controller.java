/*
 * Handles experience tasks under /wx/v3/task: GET lists them and POST records one as completed,
 * both keyed by the uid request header. Each method passes the header and, for POST, the JSON body
 * to ExperienceTaskService unchanged and returns its ApiResult as is.
 */
package cn.gallatec.reader.base.controller.v3;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.ExperienceTask;
import cn.gallatec.reader.base.service.ExperienceTaskService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "任务相关接口")
@RestController
@RequestMapping("/wx/v3/task")
public class TaskV3Controller {
    private static final Logger log = LoggerFactory.getLogger(TaskV3Controller.class);

    @Autowired
    ExperienceTaskService experienceTaskService;


    @ApiOperation(value = "任务列表", notes = "任务列表")
    @GetMapping
    public ApiResult<List<ExperienceTask>>  list(@RequestHeader(name = "uid") String uid) {
        return experienceTaskService.list(uid);
    }

    @ApiOperation(value = "完成任务", notes = "完成任务")
    @PostMapping
    public ApiResult save(@RequestHeader(name = "uid") String uid,
                    @RequestBody ExperienceTask experienceTask) {
        return experienceTaskService.save(uid,experienceTask);
    }
}
