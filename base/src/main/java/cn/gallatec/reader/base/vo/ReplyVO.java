/*
 * Pairs a reply with its author; the two constructors let it be built empty or in one call.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Reply;
import cn.gallatec.reader.base.entity.User;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 回复及作者
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReplyVO {

    private Reply reply;

    private User user;
}
