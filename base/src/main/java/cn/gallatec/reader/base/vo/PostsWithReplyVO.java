/*
 * A post with its author, its replies each paired with their author, and whether the viewer liked
 * it.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.entity.User;

import java.util.List;

import lombok.Data;

/**
 * 动态及回复
 */
@Data
public class PostsWithReplyVO {

    private Posts posts;

    private User user;

    private List<ReplyVO> replyList;

    private Boolean like;
}
