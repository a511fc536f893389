package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.entity.User;

import lombok.Data;

/**
 * 动态及作者
 */
@Data
public class PostsVO {

    private Posts posts;

    private User user;
}
