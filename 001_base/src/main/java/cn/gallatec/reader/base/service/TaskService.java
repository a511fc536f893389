package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.vo.TaskVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 每日任务
 */
@Service
public class TaskService {

    public ApiResult<List<TaskVO>> myTask(String uid) {
        throw new UnsupportedOperationException("issue 6");
    }
}
