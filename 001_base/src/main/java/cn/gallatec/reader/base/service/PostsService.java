package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.vo.PostsVO;
import cn.gallatec.reader.base.vo.PostsWithReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.LinkedHashMap;

import org.springframework.stereotype.Service;

/**
 * 动态
 */
@Service
public class PostsService {

    public ApiResult<PostsVO> savePosts(Posts posts) {
        throw new UnsupportedOperationException("issue 5");
    }

    public ApiResult<OnePage<PostsWithReplyVO>> findPostsReplyList(Posts posts, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        throw new UnsupportedOperationException("issue 5");
    }

    public ApiResult<PostsWithReplyVO> findPostsReplyOne(Long postsId, String uid) {
        throw new UnsupportedOperationException("issue 5");
    }

    public ApiResult likePosts(Long postsId, String uid) {
        throw new UnsupportedOperationException("issue 5");
    }

    public ApiResult<OnePage<PostsVO>> findPostsList(Posts posts, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        throw new UnsupportedOperationException("issue 5");
    }
}
