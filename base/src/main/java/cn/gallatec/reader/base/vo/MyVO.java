/*
 * Data for the personal page: the user, the VIP flag and end time, and the points balance.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.User;

import java.util.Date;

import lombok.Data;

/**
 * 我的页面
 */
@Data
public class MyVO {

    private User user;

    private Boolean vip;

    private Date vipEndTime;

    private Integer integral;
}
