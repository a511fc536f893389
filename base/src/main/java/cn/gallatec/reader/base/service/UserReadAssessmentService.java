/*
 * Stores a read-aloud assessment and copies its score onto the reading it refers to.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.entity.UserReadAssessment;
import cn.gallatec.reader.base.repository.UserReadAssessmentRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 朗读评测
 */
@Service
public class UserReadAssessmentService {

    @Autowired
    private UserReadAssessmentRepository userReadAssessmentRepository;
    @Autowired
    private UserReadRepository userReadRepository;

    /**
     * 保存评测, 分数写到作品上
     */
    public ApiResult save(UserReadAssessment userReadAssessment) {
        // A null readId short-circuits to NOT_FOUND without a query. Nothing is saved unless the
        // referenced reading exists.
        UserRead userRead = userReadAssessment.getReadId() == null ? null : userReadRepository.find(userReadAssessment.getReadId());
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        userReadAssessmentRepository.save(userReadAssessment);
        // The reading's score is overwritten each time, so it shows the score of the most recently
        // saved assessment.
        userRead.setScore(userReadAssessment.getScore());
        userReadRepository.save(userRead);
        return ApiResult.ok(userReadAssessment);
    }
}
