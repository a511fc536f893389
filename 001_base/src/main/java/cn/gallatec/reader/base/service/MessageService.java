package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.repository.MessageRepository;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 消息
 */
@Service
public class MessageService {

    @Autowired
    private MessageRepository messageRepository;

    public ApiResult<OnePage<Message>> messageList(Message message, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> updateMessageStatus(String uid) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> save(Message message) {
        message.setReadFlag(false);
        messageRepository.save(message);
        return ApiResult.ok(true);
    }

    public ApiResult<Boolean> read(Long id, String uid) {
        throw new UnsupportedOperationException("issue 4");
    }
}
