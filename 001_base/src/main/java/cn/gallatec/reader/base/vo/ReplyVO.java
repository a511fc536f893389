package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.base.entity.User;

import lombok.Data;

/**
 * 回复及作者
 */
@Data
public class ReplyVO {

    private Reply reply;

    private User user;
}
