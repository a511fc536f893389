package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.vo.XiaoAiSyncReq;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 小爱音频审核
 */
@Service
public class XiaoAiService {

    public ApiResult checkAudio(Long readId, String audioUrl) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void checkNotify(XiaoAiSyncReq xiaoAiSyncReq) {
        throw new UnsupportedOperationException("issue 4");
    }
}
