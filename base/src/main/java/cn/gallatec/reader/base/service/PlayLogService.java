/*
 * Stores play records and reads them back for a user, newest first. Saving a read-type record also
 * increments the play count of the UserRead whose id is the record's targetId.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.PlayLog;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.repository.PlayLogRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 播放记录
 */
@Service
public class PlayLogService {

    @Autowired
    private PlayLogRepository playLogRepository;
    @Autowired
    private UserReadRepository userReadRepository;

    public ApiResult getPlayLogByUid(String uid, String type) {
        PlayLog example = new PlayLog();
        example.setUid(uid);
        example.setType(type);
        // Ties on gmtCreated are ordered by id. getAllPlayLogByUid passes a null type to list
        // records of every type.
        return ApiResult.ok(playLogRepository.find(example, Sort.by(Sort.Direction.DESC, "gmtCreated", "id")));
    }

    /**
     * 记录播放, 作品播放数加一
     */
    public ApiResult saveLog(PlayLog playLog) {
        // The record is saved before the counter, so it is kept even when no UserRead matches.
        playLogRepository.save(playLog);
        // Only TYPE_READ records with a targetId touch a UserRead. A missing UserRead is skipped
        // silently.
        UserRead userRead = PlayLog.TYPE_READ.equals(playLog.getType()) && playLog.getTargetId() != null ? userReadRepository.find(playLog.getTargetId()) : null;
        if (userRead != null) {
            // A null count starts at 1 rather than failing on unboxing.
            userRead.setPlayCount(userRead.getPlayCount() == null ? 1 : userRead.getPlayCount() + 1);
            userReadRepository.save(userRead);
        }
        return ApiResult.ok(playLog);
    }

    public ApiResult getAllPlayLogByUid(String uid) {
        return getPlayLogByUid(uid, null);
    }
}
