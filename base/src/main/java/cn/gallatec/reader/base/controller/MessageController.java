/*
 * Serves user messages: paged lists, marking messages read and creating new ones. The user-facing
 * handlers take the uid header and apply it to the query or update. save and listForCms take no
 * header and use exactly what the caller supplies.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.service.MessageService;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "消息接口")
@RestController
@RequestMapping("/message")
public class MessageController {

    @Autowired
    private MessageService messageService;

    @ApiOperation(value = "获取消息列表", notes = "获取消息列表接口")
    @GetMapping
    public ApiResult<OnePage<Message>> list(@RequestHeader(name = "uid") String uid, Message message, Integer pageNo, Integer pageSize) {
        message.setUid(uid);
        return messageService.messageList(message, pageNo, pageSize);
    }

    @ApiOperation(value = "更新消息状态", notes = "更新消息状态接口")
    @PutMapping
    public ApiResult<Boolean> update(@RequestHeader(name = "uid") String uid) {
        // Passes only the uid; MessageService.updateMessageStatus decides which messages change
        // and to what status.
        return messageService.updateMessageStatus(uid);
    }

    @PostMapping
    public ApiResult<Boolean> save(@RequestBody Message message) {
        return messageService.save(message);
    }


    @ApiOperation(value = "消息已读", notes = "消息已读接口")
    @PostMapping("/read")
    public ApiResult<Boolean> read(@RequestBody Message message, @RequestHeader(name = "uid") String uid) {
        // Only the id is taken from the body, and the service gets the caller's uid alongside it.
        return messageService.read(message.getId(), uid);
    }

    @GetMapping("/listForCms")
    public ApiResult<OnePage<Message>> listForCms(Message message, Integer pageNo, Integer pageSize) {
        // Unlike list, this sets no uid, so the filter holds only what the request binds.
        return messageService.messageList(message, pageNo, pageSize);
    }
}
