/*
 * Sends a read's audio to the external audit endpoint and, when the audit result is posted back,
 * marks the read as approved or rejected and messages its author. checkAudio sends the read id as
 * requestId, and checkNotify parses that same requestId back into the read id, so the two methods
 * must keep that encoding in step. A failed HTTP call is logged and returned as a server-error
 * result instead of being thrown.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.XiaoAiSyncReq;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 小爱音频审核
 */
@Service
public class XiaoAiService {
    private static final Logger log = LoggerFactory.getLogger(XiaoAiService.class);

    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private MessageService messageService;
    @Value("${xiaoai.audit.url}")
    private String auditUrl;

    /**
     * 提交音频审核, 结果由小爱通知
     */
    public ApiResult checkAudio(Long readId, String audioUrl) {
        JSONObject request = new JSONObject();
        request.put("requestId", String.valueOf(readId));
        request.put("audioUrl", audioUrl);
        try {
            // The endpoint's text reply is parsed as JSON and returned as the success data; the
            // catch below handles only RestClientException from the transport.
            return ApiResult.ok(JSON.parseObject(restTemplate.postForObject(auditUrl, request, String.class)));
        } catch (RestClientException e) {
            log.warn("xiaoai audit of read {} failed: {}", readId, e.getMessage());
            return ApiResult.error(ApiCode.SERVER_ERROR);
        }
    }

    /**
     * 审核结果: 0通过, 其他不通过; 通知作者
     */
    public void checkNotify(XiaoAiSyncReq xiaoAiSyncReq) {
        // NumberUtils.toLong gives 0 for a null or non-numeric requestId, and the method stops
        // quietly when no read has the resulting id.
        UserRead userRead = userReadRepository.find(NumberUtils.toLong(xiaoAiSyncReq.getRequestId()));
        if (userRead == null) {
            return;
        }
        // Only a status of exactly 0 passes, so null or any other value such as 2 sets REJECTED.
        // Comparing with Integer.valueOf(0).equals keeps a null status from being unboxed.
        boolean pass = Integer.valueOf(0).equals(xiaoAiSyncReq.getStatus());
        userRead.setStatus(pass ? BaseStatusEnum.NORMAL : BaseStatusEnum.REJECTED);
        userReadRepository.save(userRead);
        // The status is saved before the TYPE_AUDIT message goes out, and the message carries the
        // read's id.
        messageService.send(userRead.getUid(), null, Message.TYPE_AUDIT,
                "你的作品《" + userRead.getTitle() + "》审核" + (pass ? "通过" : "未通过"), userRead.getId());
    }
}
