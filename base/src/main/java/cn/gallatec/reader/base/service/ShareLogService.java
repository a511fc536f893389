/*
 * Stores one share record as given and returns the saved entity, with no validation or
 * deduplication.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ShareLog;
import cn.gallatec.reader.base.repository.ShareLogRepository;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 分享记录
 */
@Service
public class ShareLogService {

    @Autowired
    private ShareLogRepository shareLogRepository;

    public ApiResult save(ShareLog shareLog) {
        return ApiResult.ok(shareLogRepository.save(shareLog));
    }
}
