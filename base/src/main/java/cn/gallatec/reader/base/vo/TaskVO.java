/*
 * A daily task with the user's progress today and whether it is done.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Task;

import lombok.Data;

/**
 * 每日任务及今日进度
 */
@Data
public class TaskVO {

    private Task task;

    private Integer progress;

    private Boolean done;
}
