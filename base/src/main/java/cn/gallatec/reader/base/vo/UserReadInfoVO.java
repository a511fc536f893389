/*
 * Detail view of one read: the read, its author, the viewer's like and follow flags, and other
 * users' reads of the same text.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserRead;

import java.util.List;

import lombok.Data;

/**
 * 朗读作品详情
 */
@Data
public class UserReadInfoVO {

    private UserRead userRead;

    private User user;

    private Boolean like;

    private Boolean follow;

    /**
     * 其他用户朗读的同一篇课文
     */
    private List<UserReadVO> joinList;
}
