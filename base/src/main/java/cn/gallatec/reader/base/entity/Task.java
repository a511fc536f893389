/*
 * JPA entity for a daily task: type, name, daily target count, reward and sort.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 每日任务
 */
@Data
@Entity
public class Task extends BaseEntity {

    private String type;

    private String name;

    /**
     * 每日目标次数
     */
    private Integer target;

    private Integer reward;

    private Integer sort;
}
