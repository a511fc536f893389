/*
 * JPA entity recording one assessment of a user's read: the owning uid, the readId it scores, an
 * integer score and a detail text of up to 4000 characters.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Data;

/**
 * 朗读评测
 */
@Data
@Entity
public class UserReadAssessment extends BaseEntity {

    private String uid;

    private Long readId;

    private Integer score;

    @Column(length = 4000)
    private String detail;
}
