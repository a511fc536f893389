/*
 * Status and description sent back in answer to the audit callback.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 小爱审核结果通知应答
 */
@Data
public class XiaoAiSyncResp {

    private Integer status;

    private String desc;
}
