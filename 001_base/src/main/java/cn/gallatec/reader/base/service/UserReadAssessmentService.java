package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.UserReadAssessment;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 朗读评测
 */
@Service
public class UserReadAssessmentService {

    public ApiResult save(UserReadAssessment userReadAssessment) {
        throw new UnsupportedOperationException("issue 4");
    }
}
