package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 分享记录
 */
@Service
public class ShareLogService {

    public ApiResult save(ShareLog shareLog) {
        throw new UnsupportedOperationException("issue 4");
    }
}
