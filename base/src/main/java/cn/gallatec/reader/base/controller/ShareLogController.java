/*
 * Accepts a share record as a JSON body at POST /shareLog and passes it unchanged to
 * ShareLogService.save, returning that result; no header or field is added here.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.base.service.ShareLogService;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 分享信息相关
 */

@RestController
@RequestMapping("/shareLog")
public class ShareLogController {
  
 @Autowired
 private ShareLogService shareLogService;

 @PostMapping
 public ApiResult save(@RequestBody ShareLog shareLog){
  return shareLogService.save(shareLog);
 }
}
