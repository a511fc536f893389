/*
 * JPA entity for a user account: internal uid plus openId, third-party userId and mobileNo, which
 * the user endpoints use for registration, profile fields, grade stored by name, integral balance
 * and membership end time.
 */
package cn.gallatec.reader.base.entity;

import cn.gallatec.reader.common.enums.GradeEnum;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Data;

/**
 * 用户
 */
@Data
@Entity
public class User extends BaseEntity {

    private String uid;

    private String openId;

    /**
     * 第三方平台用户id
     */
    private String userId;

    private String mobileNo;

    private String nickName;

    private String avatar;

    private Integer gender;

    private String channel;

    @Enumerated(EnumType.STRING)
    private GradeEnum grade;

    /**
     * 积分(小红花)
     */
    private Integer integral;

    private Date vipEndTime;
}
