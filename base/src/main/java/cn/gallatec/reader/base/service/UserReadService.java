/*
 * Serves users' reading works: it builds view objects with the author and the viewer's like flag,
 * and it pages and filters listings. It also handles likes with a notice to the author, publishes
 * new works into a checking state with an audio review, and runs media jobs that call ffmpeg. Most
 * read paths pass UserRead or Favorites examples to repository finders, with the set fields acting
 * as filters. toVO is the shared mapper, so each row costs one user lookup and one like check. The
 * ffmpeg helper writes into mediaDir, and the stored links point at those files under mediaUrl.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.FansRepository;
import cn.gallatec.reader.base.repository.FavoritesRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.UserReadInfoVO;
import cn.gallatec.reader.base.vo.UserReadVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.helper.SortHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 用户朗读作品
 */
@Service
public class UserReadService {

    @Autowired
    private UserRepo userRepo;
    @Autowired
    private FavoritesRepository favoritesRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private FansRepository fansRepository;
    @Autowired
    private MessageService messageService;
    @Autowired
    private XiaoAiService xiaoAiService;
    /**
     * Local directory that ffmpeg writes into; it is created on demand before each run.
     */
    @Value("${media.dir}")
    private String mediaDir;
    /**
     * URL prefix that is joined with "/" and the output file name to form the stored media links.
     */
    @Value("${media.url}")
    private String mediaUrl;

    /**
     * 作品、作者及当前用户是否已点赞
     */
    public UserReadVO toVO(String currentUid, UserRead userRead) {
        UserReadVO userReadVO = new UserReadVO();
        userReadVO.setUserRead(userRead);
        userReadVO.setUser(userRepo.findByUid(userRead.getUid()));
        // The like flag needs a NORMAL-status like by this viewer on this work.
        Favorites like = new Favorites();
        like.setUid(currentUid);
        like.setReadId(userRead.getId());
        like.setType(Favorites.TYPE_LIKE);
        like.setStatus(BaseStatusEnum.NORMAL);
        userReadVO.setLike(favoritesRepository.exists(like));
        return userReadVO;
    }

    /**
     * Maps each reading through toVO, keeping list order.
     */
    private List<UserReadVO> toVOs(String currentUid, List<UserRead> reads) {
        return reads.stream().map(read -> toVO(currentUid, read)).collect(Collectors.toList());
    }

    /**
     * Delegates paging to PageHelper over the example and maps each row through toVO for the
     * viewer.
     */
    private ApiResult<OnePage<UserReadVO>> page(String currentUid, UserRead example, Integer pageNo, Integer pageSize, Sort sort) {
        return ApiResult.ok(PageHelper.page(userReadRepository, example, pageNo, pageSize, sort, read -> toVO(currentUid, read)));
    }

    /**
     * The LinkedHashMap keeps the caller's field order, which is the order handed to SortHelper.
     */
    public ApiResult<OnePage<UserReadVO>> listObj(String currentUid, UserRead userRead, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        return page(currentUid, userRead, pageNo, pageSize, SortHelper.sortMap2Sort(sortMap));
    }

    public ApiResult<UserReadInfoVO> info(String currentUid, Long readId, String join) {
        UserRead userRead = userReadRepository.find(readId);
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        UserReadVO userReadVO = toVO(currentUid, userRead);
        UserReadInfoVO info = new UserReadInfoVO();
        info.setUserRead(userRead);
        info.setUser(userReadVO.getUser());
        info.setLike(userReadVO.getLike());
        // Follow means the viewer is a NORMAL fan of the work's author.
        Fans follow = new Fans();
        follow.setUid(userRead.getUid());
        follow.setFanId(currentUid);
        follow.setStatus(BaseStatusEnum.NORMAL);
        info.setFollow(fansRepository.exists(follow));
        // join acts only as a flag: any non-blank value adds the other users' NORMAL readings of
        // the same text, most liked first. The author's own readings, including this one, are
        // filtered out.
        if (StringUtils.isNotBlank(join)) {
            UserRead sameText = new UserRead();
            sameText.setTextId(userRead.getTextId());
            sameText.setStatus(BaseStatusEnum.NORMAL);
            info.setJoinList(toVOs(currentUid, userReadRepository.find(sameText, Sort.by(Sort.Direction.DESC, "likeCount")).stream()
                    .filter(read -> !read.getUid().equals(userRead.getUid())).collect(Collectors.toList())));
        }
        return ApiResult.ok(info);
    }

    /**
     * 点赞, 每人每个作品一次
     */
    public ApiResult<Boolean> likeUserRead(String currentUid, Long readId, String channel) {
        UserRead userRead = userReadRepository.find(readId);
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // The duplicate check sets no status, unlike toVO's like flag.
        Favorites like = new Favorites();
        like.setUid(currentUid);
        like.setReadId(readId);
        like.setType(Favorites.TYPE_LIKE);
        if (favoritesRepository.exists(like)) {
            // A repeat like returns success with false, so callers can treat it as a no-op rather
            // than an error.
            return ApiResult.ok(false);
        }
        like.setChannel(channel);
        favoritesRepository.save(like);
        // A null count is treated as 0, so the first like sets it to 1.
        userRead.setLikeCount(userRead.getLikeCount() == null ? 1 : userRead.getLikeCount() + 1);
        userReadRepository.save(userRead);
        // Notifies the work's author, with the liker as sender and the reading id as the target.
        messageService.send(userRead.getUid(), currentUid, Message.TYPE_LIKE, "赞了你的作品《" + userRead.getTitle() + "》", readId);
        return ApiResult.ok(true);
    }

    public ApiResult<List<UserReadVO>> myRead(String uid) {
        // Every reading of the user except DELETED ones, newest first, with the like flag computed
        // for the same user.
        return ApiResult.ok(toVOs(uid, userReadRepository.findByUidAndStatusNotOrderByGmtCreatedDesc(uid, BaseStatusEnum.DELETED)));
    }

    public ApiResult<UserRead> update(UserRead userRead) {
        UserRead stored = userRead.getId() == null ? null : userReadRepository.find(userRead.getId());
        // Only the owner's own work is updated. A null id, an unknown reading or a different uid
        // all produce NOT_FOUND.
        UserRead updated = stored == null || !stored.getUid().equals(userRead.getUid()) ? null : userReadRepository.update(userRead, true);
        return updated == null ? ApiResult.error(ApiCode.NOT_FOUND) : ApiResult.ok(updated);
    }

    /**
     * 发布: 审核中, 音频提交小爱审核
     */
    public ApiResult<UserRead> save(UserRead userRead) {
        // New works always start in CHECKING with zero counters, whatever the caller sent.
        userRead.setStatus(BaseStatusEnum.CHECKING);
        userRead.setLikeCount(0);
        userRead.setPlayCount(0);
        userReadRepository.save(userRead);
        // The review is requested after the save, which supplies the id. audio() can resend the
        // oldest work still in CHECKING.
        xiaoAiService.checkAudio(userRead.getId(), userRead.getAudioUrl());
        return ApiResult.ok(userRead);
    }

    public ApiResult<OnePage<UserReadVO>> recommendV2(String currentUid, String channelCode, GradeEnum grade, Integer pageNo, Integer pageSize) {
        UserRead example = new UserRead();
        example.setGrade(grade);
        // A blank channel is trimmed to null so that it does not filter. The result is sorted by
        // likes and then creation time, both descending.
        example.setChannel(StringUtils.trimToNull(channelCode));
        example.setStatus(BaseStatusEnum.NORMAL);
        return page(currentUid, example, pageNo, pageSize, Sort.by(Sort.Direction.DESC, "likeCount", "gmtCreated"));
    }

    public ApiResult<UserReadVO> readInfo(Long readId, String currentUid) {
        UserRead userRead = userReadRepository.find(readId);
        return userRead == null ? ApiResult.error(ApiCode.NOT_FOUND) : ApiResult.ok(toVO(currentUid, userRead));
    }

    /**
     * Counts the user's works that are still in CHECKING.
     */
    public ApiResult<Long> checkAmount(String uid) {
        UserRead example = new UserRead();
        example.setUid(uid);
        example.setStatus(BaseStatusEnum.CHECKING);
        return ApiResult.ok(userReadRepository.count(example));
    }

    /**
     * 朗读音频与背景视频合成mp4
     */
    public ApiResult<UserRead> mixVideo(Long readId) {
        UserRead userRead = userReadRepository.find(readId);
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // The output name depends only on the reading id, so re-mixing overwrites the earlier file
        // because ffmpeg runs with -y.
        String name = "mix-" + readId + ".mp4";
        // A blank background video fails without running ffmpeg. Otherwise the first video and
        // first audio streams are mapped, the video is copied without re-encoding, the audio is
        // encoded to AAC, and -shortest stops at the shorter input.
        if (StringUtils.isBlank(userRead.getVideoUrl()) || !ffmpeg("-i", userRead.getVideoUrl(), "-i", userRead.getAudioUrl(),
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest", name)) {
            return ApiResult.error(ApiCode.VIDEO_ERROR);
        }
        // The link is set only after ffmpeg exits with 0.
        userRead.setMixVideoUrl(mediaUrl + "/" + name);
        return ApiResult.ok(userReadRepository.save(userRead));
    }

    /**
     * 最早的审核中作品重新提交审核
     */
    public ApiResult<UserRead> audio() {
        UserRead example = new UserRead();
        example.setStatus(BaseStatusEnum.CHECKING);
        // Oldest by creation time, with id breaking ties. Each call resubmits one work, so the
        // same one returns until its status leaves CHECKING.
        UserRead userRead = userReadRepository.findFirst(example, Sort.by("gmtCreated", "id"));
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_RESOURSE);
        }
        xiaoAiService.checkAudio(userRead.getId(), userRead.getAudioUrl());
        return ApiResult.ok(userRead);
    }

    /**
     * 最早的无封面合成视频截取封面
     */
    public ApiResult<UserRead> image() {
        // Oldest NORMAL work that has a mixed video but no cover. Once imageUrl is saved it drops
        // out, so repeated calls work through the backlog one item at a time; a failed run leaves
        // it first in line.
        UserRead userRead = userReadRepository.findFirstByStatusAndMixVideoUrlIsNotNullAndImageUrlIsNullOrderByGmtCreatedAscIdAsc(BaseStatusEnum.NORMAL);
        if (userRead == null) {
            return ApiResult.error(ApiCode.NOT_RESOURSE);
        }
        String name = "cover-" + userRead.getId() + ".jpg";
        // -frames:v 1 writes a single frame, the first one, as the JPEG cover.
        if (!ffmpeg("-i", userRead.getMixVideoUrl(), "-frames:v", "1", name)) {
            return ApiResult.error(ApiCode.VIDEO_ERROR);
        }
        userRead.setImageUrl(mediaUrl + "/" + name);
        return ApiResult.ok(userReadRepository.save(userRead));
    }

    /**
     * 运行ffmpeg, 最后一个参数为媒体目录下的输出文件名
     */
    private boolean ffmpeg(String... args) {
        new File(mediaDir).mkdirs();
        // Rewrites the caller's array in place. For example, "cover-7.jpg" with mediaDir
        // /data/media becomes /data/media/cover-7.jpg.
        args[args.length - 1] = new File(mediaDir, args[args.length - 1]).getPath();
        // -nostdin stops ffmpeg from reading the inherited input, -y overwrites existing output,
        // and the error log level limits console output.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        try {
            // inheritIO sends ffmpeg's output to this process's streams. waitFor blocks until
            // ffmpeg exits, and only exit code 0 counts as success; a start failure or an
            // interruption returns false.
            return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public ApiResult<OnePage<UserReadVO>> interestList(String currentUid, Integer pageNo, Integer pageSize) {
        OnePage<UserReadVO> page = new OnePage<>(null, pageNo, pageSize);
        // OnePage's pageNo is 1-based and PageRequest is 0-based, hence the minus one: page 1 asks
        // for page index 0.
        Page<UserRead> reads = userReadRepository.findInterest(currentUid, BaseStatusEnum.NORMAL,
                PageRequest.of(page.getPageNo() - 1, page.getPageSize(), Sort.Direction.DESC, "gmtCreated"));
        // The total is narrowed from long to int.
        page.setTotalSize((int) reads.getTotalElements());
        page.setList(toVOs(currentUid, reads.getContent()));
        return ApiResult.ok(page);
    }

    public ApiResult<List<UserRead>> readList(String day, String index, String channel) {
        Date[] range = StatisticsService.range(day);
        // A missing or non-numeric index falls back to 1. For example, "abc" gives 1, and "3"
        // gives page index 2 of DEFAULT_PAGE_SIZE rows.
        int page = NumberUtils.toInt(index, 1);
        return ApiResult.ok(userReadRepository.findReads(range[0], range[1], StringUtils.trimToNull(channel),
                PageRequest.of(page - 1, OnePage.DEFAULT_PAGE_SIZE)));
    }
}
