package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ExperienceTask;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 体验任务
 */
@Service
public class ExperienceTaskService {

    public ApiResult<List<ExperienceTask>> list(String uid) {
        throw new UnsupportedOperationException("issue 6");
    }

    public ApiResult save(String uid, ExperienceTask experienceTask) {
        throw new UnsupportedOperationException("issue 6");
    }
}
