/*
 * JPA entity for a user's reading of a text: audio, background video, mixed video and cover URLs,
 * score, like and play counts, sort, and an optional activity entry.
 */
package cn.gallatec.reader.base.entity;

import cn.gallatec.reader.common.enums.GradeEnum;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Data;

/**
 * 用户朗读作品
 */
@Data
@Entity
public class UserRead extends BaseEntity {

    private String uid;

    /**
     * 朗读的课文id
     */
    private Long textId;

    private String title;

    @Enumerated(EnumType.STRING)
    private GradeEnum grade;

    private String channel;

    private String audioUrl;

    /**
     * 背景视频
     */
    private String videoUrl;

    /**
     * 音视频合成后的视频
     */
    private String mixVideoUrl;

    /**
     * 封面
     */
    private String imageUrl;

    private Integer score;

    /**
     * likeCount and playCount are Integer objects, so a row may hold null rather than zero.
     */
    private Integer likeCount;

    private Integer playCount;

    private Integer sort;

    /**
     * 参加的比赛活动id
     */
    private Long activityId;
}
