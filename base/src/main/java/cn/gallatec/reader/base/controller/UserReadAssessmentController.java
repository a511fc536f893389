/*
 * Receives reading assessment results over HTTP and hands each to UserReadAssessmentService for
 * saving, returning the service's ApiResult unchanged. The uid header is required and is written
 * onto the posted object before the save, so the stored uid comes from the header rather than from
 * the request body.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.UserReadAssessment;
import cn.gallatec.reader.base.service.UserReadAssessmentService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "评测数据接口")
@RestController
@RequestMapping("/assessment")
public class UserReadAssessmentController {
    @Autowired
    private UserReadAssessmentService userReadAssessmentService;

    @ApiOperation(value = "评测数据", notes = "评测数据接口")
    @PostMapping
    public ApiResult save(@RequestBody UserReadAssessment userReadAssessment, @RequestHeader(name = "uid")String uid) {
        // Overwrites any uid sent in the body; a missing uid header makes Spring reject the
        // request before this method runs.
        userReadAssessment.setUid(uid);
        return userReadAssessmentService.save(userReadAssessment);
    }
}
