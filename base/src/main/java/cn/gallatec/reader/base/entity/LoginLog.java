/*
 * JPA entity for one user login from a device and channel, with the day kept as text.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 用户登录日志
 */
@Data
@Entity
public class LoginLog extends BaseEntity {

    private String uid;

    private String channel;

    private String deviceCode;

    /**
     * 登录日期 yyyy-MM-dd
     */
    private String loginDay;
}
