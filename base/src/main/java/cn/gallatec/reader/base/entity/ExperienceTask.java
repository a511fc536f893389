/*
 * JPA entity for an experience task with a name, days reward and sort order.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 体验任务
 */
@Data
@Entity
public class ExperienceTask extends BaseEntity {

    private String name;

    /**
     * 完成后增加的会员天数
     */
    private Integer days;

    private Integer sort;

    /**
     * Not persisted, so it is null whenever the row is loaded.
     */
    @Transient
    private Boolean done;
}
