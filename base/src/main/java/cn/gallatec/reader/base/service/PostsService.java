/*
 * Creates posts, lists them with author details, and records likes. Likes are kept per post as a
 * Redis set of uids keyed by POSTS_LIKE_PREFIX plus the post id. The set's add result decides
 * whether likeCount in the database is bumped, so repeated likes by one user count once. Views are
 * built by toVO, which attaches the author, and withReply, which also adds all normal replies
 * through ReplyService.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.PostsRepository;
import cn.gallatec.reader.base.vo.PostsVO;
import cn.gallatec.reader.base.vo.PostsWithReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.helper.SortHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.util.LinkedHashMap;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 动态
 */
@Service
public class PostsService {

    @Autowired
    private PostsRepository postsRepository;
    @Autowired
    private ReplyService replyService;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    public ApiResult<PostsVO> savePosts(Posts posts) {
        // Counters start at 0 whatever the client sent.
        posts.setLikeCount(0);
        posts.setReplyCount(0);
        return ApiResult.ok(toVO(postsRepository.save(posts)));
    }

    public ApiResult<OnePage<PostsWithReplyVO>> findPostsReplyList(Posts posts, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        // Each post on the page costs one author lookup and one full reply query.
        return ApiResult.ok(PageHelper.page(postsRepository, posts, pageNo, pageSize, SortHelper.sortMap2Sort(sortMap), this::withReply));
    }

    public ApiResult<PostsWithReplyVO> findPostsReplyOne(Long postsId, String uid) {
        Posts posts = postsRepository.find(postsId);
        if (posts == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        PostsWithReplyVO vo = withReply(posts);
        // The like flag is this uid's membership in the post's Redis like set.
        vo.setLike(redisTemplate.opsForSet().isMember(Constants.POSTS_LIKE_PREFIX + postsId, uid));
        return ApiResult.ok(vo);
    }

    public ApiResult likePosts(Long postsId, String uid) {
        Posts posts = postsRepository.find(postsId);
        if (posts == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // add returns the number of members newly inserted: 1 on a first like, 0 if the uid is
        // already present.
        Long added = redisTemplate.opsForSet().add(Constants.POSTS_LIKE_PREFIX + postsId, uid);
        if (added != null && added > 0) {
            posts.setLikeCount(posts.getLikeCount() + 1);
            postsRepository.save(posts);
            return ApiResult.ok(true);
        }
        // A repeated like leaves the count alone and reports false.
        return ApiResult.ok(false);
    }

    public ApiResult<OnePage<PostsVO>> findPostsList(Posts posts, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        return ApiResult.ok(PageHelper.page(postsRepository, posts, pageNo, pageSize, SortHelper.sortMap2Sort(sortMap), this::toVO));
    }

    private PostsVO toVO(Posts posts) {
        return new PostsVO(posts, userRepo.findByUid(posts.getUid()));
    }

    /**
     * 动态、作者及全部回复
     */
    private PostsWithReplyVO withReply(Posts posts) {
        PostsWithReplyVO vo = new PostsWithReplyVO();
        // Copies the matching properties of the author view into the reply view, then attaches the
        // replies.
        BeanUtils.copyProperties(toVO(posts), vo);
        vo.setReplyList(replyService.replyList(posts.getId()));
        return vo;
    }
}
