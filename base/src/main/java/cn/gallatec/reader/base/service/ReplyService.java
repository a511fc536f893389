/*
 * Saves replies to posts and lists them with author details. Saving checks that the post exists
 * and is NORMAL, stores the reply and increments the post's replyCount. It then sends the post's
 * author a TYPE_REPLY message through MessageService. replyList supplies PostsService's views with
 * all of a post's normal replies, oldest first.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.PostsRepository;
import cn.gallatec.reader.base.repository.ReplyRepository;
import cn.gallatec.reader.base.vo.ReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 动态回复
 */
@Service
public class ReplyService {

    @Autowired
    private ReplyRepository replyRepository;
    @Autowired
    private PostsRepository postsRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private MessageService messageService;

    public ApiResult<ReplyVO> saveReply(Reply reply) {
        // A null postsId, a missing post, or a post not in NORMAL status all return NOT_FOUND
        // before anything is written.
        Posts posts = reply.getPostsId() == null ? null : postsRepository.find(reply.getPostsId());
        if (posts == null || posts.getStatus() != BaseStatusEnum.NORMAL) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        replyRepository.save(reply);
        posts.setReplyCount(posts.getReplyCount() + 1);
        postsRepository.save(posts);
        // The message goes to the post author from the replier, with the reply text as content and
        // the post id as target. Replying to one's own post still sends one.
        messageService.send(posts.getUid(), reply.getUid(), Message.TYPE_REPLY, reply.getContent(), posts.getId());
        return ApiResult.ok(toVO(reply));
    }

    public ApiResult<OnePage<ReplyVO>> findReplyList(Reply reply, Integer pageNo, Integer pageSize, Sort sort) {
        // Paged query where the caller supplies the example reply and the sort.
        return ApiResult.ok(PageHelper.page(replyRepository, reply, pageNo, pageSize, sort, this::toVO));
    }

    /**
     * 动态的全部回复，最早的在前
     */
    public List<ReplyVO> replyList(Long postsId) {
        Reply reply = new Reply();
        reply.setPostsId(postsId);
        reply.setStatus(BaseStatusEnum.NORMAL);
        // Oldest first, with id breaking ties between equal timestamps.
        return replyRepository.find(reply, Sort.by("gmtCreated", "id")).stream().map(this::toVO).collect(Collectors.toList());
    }

    private ReplyVO toVO(Reply reply) {
        return new ReplyVO(reply, userRepo.findByUid(reply.getUid()));
    }
}
