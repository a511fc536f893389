package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 消息
 */
@Service
public class MessageService {

    public ApiResult<OnePage<Message>> messageList(Message message, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> updateMessageStatus(String uid) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> save(Message message) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> read(Long id, String uid) {
        throw new UnsupportedOperationException("issue 4");
    }
}
