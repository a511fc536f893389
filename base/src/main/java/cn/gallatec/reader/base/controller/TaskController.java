/*
 * Serves GET /task, returning the task list that TaskService.myTask builds for the caller named by
 * the "uid" header.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.service.TaskService;
import cn.gallatec.reader.base.vo.TaskVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务相关
 */
@RestController
@RequestMapping("/task")
public class TaskController {

    @Autowired
    private TaskService taskService;

    /**
     * 我的任务
     */
    @GetMapping
    public ApiResult<List<TaskVO>> myTask(@RequestHeader(name = "uid") String uid) {
        // The header is required by default, so Spring rejects a request without it; a present but
        // blank uid reaches the service as is.
        return  taskService.myTask(uid);
    }

}
