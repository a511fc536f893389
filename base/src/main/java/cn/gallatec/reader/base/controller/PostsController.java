/*
 * Exposes the /posts endpoints for creating a post, paging posts with or without their replies,
 * fetching one post with its replies, and liking a post, each returning PostsService's ApiResult
 * unchanged. Where a handler takes the "uid" request header, it writes that value onto the Posts
 * object or passes it to the service as the acting user. The two listing handlers force the status
 * filter to NORMAL and build a one-key sort on gmtCreated before they delegate.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.service.PostsService;
import cn.gallatec.reader.base.vo.PostsVO;
import cn.gallatec.reader.base.vo.PostsWithReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 动态模块Controller
 *
 */
@RequestMapping("/posts")
@RestController
public class PostsController {
    private static final Logger log = LoggerFactory.getLogger(PostsController.class);

    @Autowired
    private PostsService postsService;
    @Autowired
    private RedisTemplate<String,String> redisTemplate;

    @PostMapping
    public ApiResult<PostsVO> savePosts(@RequestHeader(name = "uid") String uid, @RequestBody Posts posts){
        // The header value overwrites any uid sent in the JSON body, so the post is saved under
        // the caller's id.
        posts.setUid(uid);
        // A null, empty or whitespace-only channel becomes the literal "2016"; any non-blank
        // channel is kept as sent.
        if(StringUtils.isBlank(posts.getChannel())){
            posts.setChannel("2016");
        }
        return postsService.savePosts(posts);
    }


    @GetMapping("/reply")
    public ApiResult<OnePage<PostsWithReplyVO>> findPostsReplyList(@RequestHeader(name = "uid") String uid,Posts posts,Integer pageNo,Integer pageSize){
        // A blank uid header returns PARAMETER_ERROR without calling the service.
        if(posts == null || StringUtils.isBlank(uid)){
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        // Both the caller's uid and NORMAL status replace whatever the query bound, so the client
        // cannot choose another user or status as a filter value.
        posts.setUid(uid);
        posts.setStatus(BaseStatusEnum.NORMAL);
        // LinkedHashMap keeps insertion order, so if more keys were added the first would lead;
        // this single entry asks for newest first.
        LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();
        sort.put("gmtCreated",BaseOrderEnum.DESC);
        return postsService.findPostsReplyList(posts,pageNo,pageSize, sort);
    }

    @GetMapping("/one/{postsId}")
    public ApiResult<PostsWithReplyVO> findPostsReplyOne(@RequestHeader(name = "uid") String userId,@PathVariable Long postsId){
        return postsService.findPostsReplyOne(postsId,userId);
    }


    /**
     * Liking is reached by GET; a null postsId or blank user id gives PARAMETER_ERROR before the
     * service runs.
     */
    @GetMapping("/like/{postsId}")
    public ApiResult likePosts(@RequestHeader(name = "uid") String userId,@PathVariable Long postsId){
      if(Objects.isNull(postsId) || StringUtils.isBlank(userId)){
        return ApiResult.error(ApiCode.PARAMETER_ERROR);
      }
      return postsService.likePosts(postsId,userId);
    }


    @GetMapping("/list")
    public ApiResult<OnePage<PostsVO>> findPostsList(Posts posts,Integer pageNo,Integer pageSize){
        // This handler reads no uid header, and status is overwritten with NORMAL; the sort below
        // is oldest first, the opposite of the reply listing.
        posts.setStatus(BaseStatusEnum.NORMAL);
        LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();
        sort.put("gmtCreated",BaseOrderEnum.ASC);
        return postsService.findPostsList(posts,pageNo,pageSize, sort);
    }
}
