/*
 * Mapped superclass giving entities that extend it an identity-generated id, creation and
 * modification times, and a status; JPA lifecycle callbacks fill the times and default the status.
 */
package cn.gallatec.reader.base.entity;

import cn.gallatec.reader.base.enums.BaseStatusEnum;

import java.util.Date;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Data;

/**
 * 实体公共字段
 */
@Data
@MappedSuperclass
public abstract class BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Date gmtCreated;

    private Date gmtModified;

    /**
     * EnumType.STRING stores the constant name, so reordering BaseStatusEnum does not change
     * stored values.
     */
    @Enumerated(EnumType.STRING)
    private BaseStatusEnum status;

    @PrePersist
    public void prePersist() {
        // Both times get the same Date instance at insert, and a null status becomes NORMAL.
        gmtCreated = gmtModified = new Date();
        if (status == null) {
            status = BaseStatusEnum.NORMAL;
        }
    }

    @PreUpdate
    public void preUpdate() {
        gmtModified = new Date();
    }
}
