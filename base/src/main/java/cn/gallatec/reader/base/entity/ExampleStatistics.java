/*
 * JPA entity holding one day's count and userCount for a channel, grade, type and target.
 */
package cn.gallatec.reader.base.entity;

import cn.gallatec.reader.common.enums.GradeEnum;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Data;

/**
 * 每日例句统计
 */
@Data
@Entity
public class ExampleStatistics extends BaseEntity {

    private String day;

    private String channel;

    /**
     * Grade is stored by enum name.
     */
    @Enumerated(EnumType.STRING)
    private GradeEnum grade;

    private String type;

    private Long targetId;

    private Long count;

    private Long userCount;
}
