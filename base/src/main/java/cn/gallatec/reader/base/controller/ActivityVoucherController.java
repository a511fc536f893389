/*
 * Lets the user identified by the uid header claim a voucher for an activity through
 * ActivityVoucherService.receive.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.service.ActivityVoucherService;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 抵用券
 */
@CommonApi
@Api(tags = "活动抵用券接口")
@RestController
@RequestMapping("/activity/voucher")
public class ActivityVoucherController {

    @Autowired
    private ActivityVoucherService activityVoucherService;


    @ApiOperation(value = "生成抵用券", notes = "生成抵用券")
    @PostMapping
    public ApiResult save(@RequestHeader("uid") String uid, @RequestBody ActivityVoucher activityVoucher) {
        return activityVoucherService.receive(uid, activityVoucher.getActivityId());
    }

}
