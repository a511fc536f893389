/*
 * Shared constants: key prefixes under one namespace, values for the iaas request headers, and
 * numeric codes for integral (points) ledger entries. Several fields are public static but not
 * final, so any code can reassign them, and readers such as IaasRequestUtils see whatever value is
 * current.
 */
package cn.gallatec.reader.common.utils;

/**
 * 系统常量
 */
public class Constants {

    /**
     * Key prefix for stored WeChat QR code OSS entries; callers append their own suffix.
     */
    public static final String QR_CODE_OSS_PREFIX="cn:gallatec:reader:wx_qr_code_oss_";

    /**
     * 请求iaas的请求头参数
     */
    public static String BIZ_CODE = "1100";
    /**
     * Sent unchanged as the appCode header, which is separate from the appCode request parameter
     * that IaasRequestUtils can use for dist.
     */
    public static String APP_CODE = "1100";


    /**
     * 个人中心项目标识 Project_PID
     */
    public static String PROJECT_PID = "1009001001";
    /**
     * 订单类型
     */
    public static String ORDER_TYPE = "0";

    /**
     * Each prefix is concatenated with an id to form a full key.
     */
    public static final String GALLATEC_ADMIN_TOKEN_PREFIX = "cn:gallatec:reader:admin_token_";

    public static final String WEIXIN_ERROR_CODE_FIELD = "errcode";

    public static final String VERIFICATION_CODE_PREFIX = "cn:gallatec:reader:verification_code_";

    /**
     * 动态点赞用户集合
     */
    public static final String POSTS_LIKE_PREFIX = "cn:gallatec:reader:posts_like_";

    /**
     * 设备登录: 设备号 -> uid; 用户登录过的设备号集合
     */
    public static final String DEVICE_LOGIN_PREFIX = "cn:gallatec:reader:device_login_";
    /**
     * Pairs with DEVICE_LOGIN_PREFIX: one maps a device to a uid, the other holds a user's device
     * set.
     */
    public static final String USER_DEVICES_PREFIX = "cn:gallatec:reader:user_devices_";

    /**
     * 积分流水操作类型，0-系统任务奖励 1-用户行为奖励 2-奖品领取 3-群积分卡进度 4-登录
     */
    public static int INTEGRAL_OP_TYPE_SYSTEM_TASK = 0;
    public static int INTEGRAL_OP_TYPE_USER_REWARD = 1;
    public static int INTEGRAL_OP_TYPE_PRIZE = 2;
    public static int INTEGRAL_OP_TYPE_GROUP = 3;
    /**
     * These codes match the 0 to 4 order listed above.
     */
    public static int INTEGRAL_OP_TYPE_LOGIN = 4;

    /**
     * 每日首次登录奖励的积分
     */
    public static int INTEGRAL_LOGIN_AMOUNT = 1;

    /**
     * 积分收支类型，0收入 1支出
     */
    public static int INTEGRAL_TYPE_INCOME = 0;
    /**
     * Direction of an entry, kept apart from the operation type codes above.
     */
    public static int INTEGRAL_TYPE_OUTLAY = 1;
}
