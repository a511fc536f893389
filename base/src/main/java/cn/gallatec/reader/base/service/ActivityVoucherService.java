/*
 * Lets a user spend integral points on a voucher for an exchange activity and looks up a user's
 * unused voucher. receive checks the activity, the user, any existing voucher and the balance in
 * that order, then deducts points through UserService.changeIntegral and saves a new unused
 * voucher in one transaction, so a runtime failure while saving also undoes the deduction.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.ActivityRepository;
import cn.gallatec.reader.base.repository.ActivityVoucherRepository;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 活动抵用券
 */
@Service
public class ActivityVoucherService {

    @Autowired
    private ActivityVoucherRepository activityVoucherRepository;
    @Autowired
    private ActivityRepository activityRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private UserService userService;

    /**
     * 用小红花兑换进行中的兑换活动的抵用券
     */
    @Transactional
    public ApiResult receive(String uid, Long activityId) {
        if (activityId == null) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        Activity activity = activityRepository.find(activityId);
        Date now = new Date();
        // The activity must be NORMAL, of exchange type and strictly between its start and end
        // times; failing any of these reports NOT_FOUND.
        if (activity == null || activity.getStatus() != BaseStatusEnum.NORMAL || !Activity.TYPE_EXCHANGE.equals(activity.getType())
                || !now.after(activity.getStartTime()) || !now.before(activity.getEndTime())) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        User user = userRepo.findByUid(uid);
        if (user == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // One unused voucher per user per activity; once a voucher is marked used, the user can
        // buy another.
        if (unused(uid, activityId) != null) {
            return ApiResult.error(ApiCode.RECORD_EXIST);
        }
        // A null balance counts as insufficient; a balance of 50 against a cost of 80 fails, while
        // 80 against 80 passes.
        if (user.getIntegral() == null || user.getIntegral() < activity.getIntegral()) {
            return ApiResult.error(ApiCode.OPERATION_FAIL);
        }
        // Points are deducted before the voucher is saved, and the voucher records the same amount
        // that was charged.
        userService.changeIntegral(uid, Constants.INTEGRAL_OP_TYPE_PRIZE, Constants.INTEGRAL_TYPE_OUTLAY, activity.getIntegral(), activity.getChannel(), null);
        ActivityVoucher voucher = new ActivityVoucher();
        voucher.setUid(uid);
        voucher.setActivityId(activityId);
        voucher.setProductId(activity.getProductId());
        voucher.setIntegral(activity.getIntegral());
        voucher.setUsed(false);
        return ApiResult.ok(activityVoucherRepository.save(voucher));
    }

    /**
     * 用户在活动中未使用的抵用券
     */
    public ActivityVoucher unused(String uid, Long activityId) {
        // Matches on uid, activity, used false and NORMAL status and returns the first hit, or
        // null.
        ActivityVoucher example = new ActivityVoucher();
        example.setUid(uid);
        example.setActivityId(activityId);
        example.setUsed(false);
        example.setStatus(BaseStatusEnum.NORMAL);
        return activityVoucherRepository.findFirst(example);
    }
}
