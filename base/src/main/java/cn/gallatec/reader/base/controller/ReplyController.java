/*
 * Handles /reply: creating a reply attributed to the "uid" header and paging replies in NORMAL
 * status oldest first, both delegating to ReplyService.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.service.ReplyService;
import cn.gallatec.reader.base.vo.ReplyVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.helper.SortHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Reply模块Controller
 *
 */
@RequestMapping("/reply")
@RestController
public class ReplyController {

    @Autowired
    private ReplyService replyService;

    @PostMapping
    public ApiResult<ReplyVO> saveReply(@RequestHeader(name = "uid") String uid,@RequestBody Reply reply){
        // A blank uid header yields PARAMETER_ERROR; otherwise the header overwrites the body's
        // uid and a blank channel defaults to "2016", the same rules as post creation.
        if(reply == null || StringUtils.isBlank(uid)){
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        reply.setUid(uid);
        if(StringUtils.isBlank(reply.getChannel())){
            reply.setChannel("2016");
        }
        return replyService.saveReply(reply);
    }

    @GetMapping
    public ApiResult<OnePage<ReplyVO>> findReplyList(Reply reply,Integer pageNo,Integer pageSize){
        // Status is forced to NORMAL, replacing any status bound from the query.
        reply.setStatus(BaseStatusEnum.NORMAL);
        // Unlike the posts listings, the order map is converted by SortHelper.sortMap2Sort before
        // delegating; the double-brace initializer builds an anonymous LinkedHashMap subclass
        // holding the single gmtCreated ASC entry.
        return replyService.findReplyList(reply, pageNo,pageSize,SortHelper.sortMap2Sort(new LinkedHashMap<String, BaseOrderEnum>(){{
            put("gmtCreated",BaseOrderEnum.ASC);
        }}));
    }
}
