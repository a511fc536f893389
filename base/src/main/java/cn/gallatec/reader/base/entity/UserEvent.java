/*
 * JPA entity logging one user action, with a type such as TYPE_ENTER, TYPE_EXPERIENCE_TASK,
 * EXAMPLE_FINISH or EXAMPLE_VIEW, plus target, grade, channel and device.
 */
package cn.gallatec.reader.base.entity;

import cn.gallatec.reader.common.enums.GradeEnum;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Data;

/**
 * 用户操作日志
 */
@Data
@Entity
public class UserEvent extends BaseEntity {

    public static final String TYPE_ENTER = "ENTER";
    public static final String TYPE_EXPERIENCE_TASK = "EXPERIENCE_TASK";
    public static final String EXAMPLE_FINISH = "EXAMPLE_FINISH";
    public static final String EXAMPLE_VIEW = "EXAMPLE_VIEW";

    private String uid;

    /**
     * type is a plain String, so values outside the constants are not rejected.
     */
    private String type;

    private Long targetId;

    @Enumerated(EnumType.STRING)
    private GradeEnum grade;

    private String channel;

    private String deviceCode;
}
