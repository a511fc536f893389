/*
 * One row of per-user interaction counts: likes, favorites, fans, replies and shares.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 用户互动统计
 */
@Data
public class StatisticsInteractiveVO {

    private String uid;

    private String nickName;

    private Long likeCount;

    private Long favoritesCount;

    private Long fansCount;

    private Long replyCount;

    private Long shareCount;
}
