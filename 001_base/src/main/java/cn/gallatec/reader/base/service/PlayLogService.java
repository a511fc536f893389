package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 播放记录
 */
@Service
public class PlayLogService {

    public ApiResult getPlayLogByUid(String uid, String type) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult saveLog(PlayLog playLog) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult getAllPlayLogByUid(String uid) {
        throw new UnsupportedOperationException("issue 4");
    }
}
