/*
 * Serves GET requests at /excellent with the list of excellent works, handing the call straight to
 * the injected service and returning its ApiResult as is.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.ExcellentReadService;
import cn.gallatec.reader.base.vo.ExcellentReadVO;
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
 * 优秀作品
 */
@CommonApi
@Api(tags = "优秀作品接口")
@RestController
@RequestMapping("/excellent")
public class ExcellentReadController {

    /**
     * Spring injects this field, and the controller holds no other state, so every request goes
     * straight to this service.
     */
    @Autowired
    private ExcellentReadService excellentReadService;

    /**
     * The uid header is required by default, so Spring rejects a request without it before this
     * method runs.
     */
    @ApiOperation(value = "获取优秀作品列表信息", notes = "获取优秀作品列表信息接口")
    @GetMapping
    public ApiResult<List<ExcellentReadVO>> list(@RequestHeader(name = "uid") String currentUid) {
        return excellentReadService .list();
    }

}
