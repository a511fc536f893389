/*
 * Pairs a read with its author and records whether the current user liked it.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserRead;

import lombok.Data;

/**
 * 朗读作品及作者
 */
@Data
public class UserReadVO {

    private UserRead userRead;

    private User user;

    /**
     * 当前用户是否已点赞
     */
    private Boolean like;
}
