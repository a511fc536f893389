/*
 * Pairs a follow record with a user profile for the list of followed users.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.entity.User;

import lombok.Data;

/**
 * 关注的用户
 */
@Data
public class InterestUserVO {

    private Fans fans;

    private User user;
}
