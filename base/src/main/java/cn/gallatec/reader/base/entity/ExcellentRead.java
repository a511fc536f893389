/*
 * JPA entity marking the reading work readId as excellent, with a sort position.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 优秀作品
 */
@Data
@Entity
public class ExcellentRead extends BaseEntity {

    private Long readId;

    private Integer sort;
}
