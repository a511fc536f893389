package cn.gallatec.reader.base.vo;

import lombok.Data;

/**
 * 用户积分收支统计
 */
@Data
public class StatisticsIntegralVO {

    private String uid;

    private String nickName;

    private Long income;

    private Long outlay;
}
