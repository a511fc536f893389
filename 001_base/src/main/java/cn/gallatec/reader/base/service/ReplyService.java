package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.base.vo.ReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 动态回复
 */
@Service
public class ReplyService {

    public ApiResult<ReplyVO> saveReply(Reply reply) {
        throw new UnsupportedOperationException("issue 5");
    }

    public ApiResult<OnePage<ReplyVO>> findReplyList(Reply reply, Integer pageNo, Integer pageSize, Sort sort) {
        throw new UnsupportedOperationException("issue 5");
    }
}
