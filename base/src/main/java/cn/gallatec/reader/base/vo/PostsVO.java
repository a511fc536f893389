/*
 * Pairs a post with its author; the all-args constructor lets callers build one in a single
 * expression.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.entity.User;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 动态及作者
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PostsVO {

    private Posts posts;

    private User user;
}
