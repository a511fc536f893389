/*
 * Exposes a GET check and a POST notify callback under /xiaoAi, both delegating to the service;
 * notify logs the request and answers with a fixed success reply.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.service.XiaoAiService;
import cn.gallatec.reader.base.vo.XiaoAiSyncReq;
import cn.gallatec.reader.base.vo.XiaoAiSyncResp;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.SnowflakeIdUtil;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/xiaoAi")
public class XiaoAiController {
  private static final Logger log = LoggerFactory.getLogger(XiaoAiController.class);

  @Autowired
  private XiaoAiService xiaoAiService;

  @GetMapping
  public ApiResult check() {
    // Each call gets a new snowflake id, while the audio URL is fixed.
    return xiaoAiService.checkAudio(SnowflakeIdUtil.getSnowflakeIdUtil().nextId(), "https://media.example/reader/resource/20201206/1607230797781820.mp3");
  }


  @PostMapping("/sync/notify")
  public XiaoAiSyncResp notify(XiaoAiSyncReq xiaoAiSyncReq) {
    log.info("xiaoai notify param : {}", JSONObject.toJSONString(xiaoAiSyncReq));

    XiaoAiSyncResp xiaoAiSyncResp = new XiaoAiSyncResp();
    xiaoAiSyncResp.setDesc("成功");
    // Status 0 is set before checkNotify runs, so an exception there means this reply is never
    // returned.
    xiaoAiSyncResp.setStatus(0);

    xiaoAiService.checkNotify(xiaoAiSyncReq);
    return xiaoAiSyncResp;
  }


}
