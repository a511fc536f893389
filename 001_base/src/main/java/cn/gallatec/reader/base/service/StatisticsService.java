package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ExampleStatistics;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.vo.StatisticsIntegralVO;
import cn.gallatec.reader.base.vo.StatisticsInteractiveVO;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 统计
 */
@Service
public class StatisticsService {

    public ApiResult userStatistics(String day, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult exampleStatistics(String day, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult readStatistics(String day, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult userView(String startDay, String endDay, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult exampleView(String day, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult readView(String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult<List<ExampleStatistics>> exampleList(String day, String channel, GradeEnum grade, String type) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult<List<User>> loginUserList(String channel, GradeEnum grade) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult<List<User>> saveReadList(String channel, GradeEnum grade) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult<List<StatisticsIntegralVO>> integralList(String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult interactiveStatistics(String day, String channel) {
        throw new UnsupportedOperationException("issue 8");
    }

    public ApiResult<List<StatisticsInteractiveVO>> interactiveList(String day, String channel, GradeEnum grade) {
        throw new UnsupportedOperationException("issue 8");
    }

    public void allStatistics(String day) {
        throw new UnsupportedOperationException("issue 8");
    }
}
