/*
 * One row of per-user points statistics: the user with the points gained and the points spent.
 */
package cn.gallatec.reader.base.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户积分收支统计
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StatisticsIntegralVO {

    private String uid;

    private String nickName;

    private Long income;

    private Long outlay;
}
