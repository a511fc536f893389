/*
 * Profile page data: the user, counts of fans, follows, reads and likes received, and whether the
 * viewer follows this user.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.User;

import lombok.Data;

/**
 * 用户个人中心
 */
@Data
public class UserInfoVO {

    private User user;

    /**
     * 粉丝数
     */
    private Long fansCount;

    /**
     * 关注数
     */
    private Long interestCount;

    private Long readCount;

    /**
     * 获赞数
     */
    private Long likeCount;

    /**
     * 当前用户是否已关注
     */
    private Boolean follow;
}
