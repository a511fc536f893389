/*
 * Audit result callback body; checkNotify parses requestId as the read id and treats status 0 as a
 * pass.
 */
package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 小爱审核结果通知
 */
@Data
public class XiaoAiSyncReq {

    /**
     * 提交审核时的请求id(作品id)
     */
    private String requestId;

    /**
     * 审核结果 0通过 其他不通过
     */
    private Integer status;

    private String desc;
}
