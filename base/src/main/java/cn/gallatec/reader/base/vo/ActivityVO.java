/*
 * Pairs an activity with the voucher the current user holds for it, if any.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.ActivityVoucher;

import lombok.Data;

/**
 * 活动及用户参与情况
 */
@Data
public class ActivityVO {

    private Activity activity;

    private ActivityVoucher voucher;
}
