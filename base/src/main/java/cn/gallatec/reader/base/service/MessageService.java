/*
 * Stores and lists per-user messages and tracks whether each has been read. send fills in a
 * message and routes it through save, which forces the read flag to false, so every message
 * created there starts unread. updateMessageStatus marks all of a user's unread messages as read.
 * read marks a single message as read, and only for its owner. messageList pages messages by
 * example, newest first.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.repository.MessageRepository;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 消息
 */
@Service
public class MessageService {

    @Autowired
    private MessageRepository messageRepository;

    /**
     * Pages by the fields set on message, used as an example. Ties on gmtCreated are broken by id
     * so page boundaries stay stable. Function.identity() returns the entities unmapped.
     */
    public ApiResult<OnePage<Message>> messageList(Message message, Integer pageNo, Integer pageSize) {
        return ApiResult.ok(PageHelper.page(messageRepository, message, pageNo, pageSize, Sort.by(Sort.Direction.DESC, "gmtCreated", "id"), Function.identity()));
    }

    /**
     * 用户的消息全部已读
     */
    public ApiResult<Boolean> updateMessageStatus(String uid) {
        // Matches only this user's unread messages, so rows that are already read are neither
        // loaded nor rewritten.
        Message example = new Message();
        example.setUid(uid);
        example.setReadFlag(false);
        List<Message> messages = messageRepository.find(example);
        messages.forEach(message -> message.setReadFlag(true));
        // The whole matched list is written back in one save call. An empty list still returns
        // true.
        messageRepository.save(messages);
        return ApiResult.ok(true);
    }

    public ApiResult<Boolean> save(Message message) {
        // Overrides any readFlag the caller sent, so a saved message is always unread.
        message.setReadFlag(false);
        messageRepository.save(message);
        return ApiResult.ok(true);
    }

    /**
     * 给用户发一条消息
     */
    public void send(String uid, String fromUid, Integer type, String content, Long targetId) {
        Message message = new Message();
        message.setUid(uid);
        message.setFromUid(fromUid);
        message.setType(type);
        message.setContent(content);
        message.setTargetId(targetId);
        save(message);
    }

    /**
     * 单条消息已读, 只能是自己的
     */
    public ApiResult<Boolean> read(Long id, String uid) {
        // A null id skips the lookup. A missing message and one owned by another uid both return
        // NOT_FOUND, so a caller cannot tell the two cases apart.
        Message message = id == null ? null : messageRepository.find(id);
        if (message == null || !message.getUid().equals(uid)) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        message.setReadFlag(true);
        messageRepository.save(message);
        return ApiResult.ok(true);
    }
}
