/*
 * Defines the API's response codes as shared ApiCode instances, each pairing a numeric code with a
 * message for the response body. Each instance has a matching int constant, which is a
 * compile-time constant usable in switch labels and annotations. Numbers are not unique: 500 is
 * both UNKNOWN_ERROR and SERVER_ERROR, 506 both HAVE_MOBILE and NO_UID, and 507 both MOBILE_ERROR
 * and PASSWORD_ERROR. Comparing by number alone cannot tell these apart, but comparing instances
 * can.
 */
package cn.gallatec.reader.common.result;

/**
 * api响应信息code常量类
 */

public class ApiCode extends AbstractApiCode {

	/**
	 * Parameters are taken as (message, code) and passed to the superclass as (code, message).
	 * Keep this order when adding constants.
	 */
	protected ApiCode(String message, int code) {
		super(code, message);
	}

	public static final int _C_OK = 200;
	/**
	 * OK has a null message, so it carries only the number 200.
	 */
	public static final ApiCode OK = new ApiCode(null, _C_OK);

	public static final int _C_NOT_FOUND = 404;
	public static final ApiCode NOT_FOUND = new ApiCode("请求资源不存在", _C_NOT_FOUND);

	public static final int _C_UNKNOWN_ERROR = 500;
	public static final ApiCode UNKNOWN_ERROR = new ApiCode("服务端内部错误", _C_UNKNOWN_ERROR);

	public static final int _C_NO_MOBILE = 505;
	public static final ApiCode NO_MOBILE = new ApiCode("未绑定手机号", _C_NO_MOBILE);

	public static final int _C_HAVE_MOBILE = 506;
	public static final ApiCode HAVE_MOBILE = new ApiCode("该用户已绑定手机号或该手机号已绑定用户", _C_HAVE_MOBILE);

	public static final int _C_MOBILE_ERROR = 507;
	public static final ApiCode MOBILE_ERROR = new ApiCode("手机号码异常", _C_MOBILE_ERROR);

	public static final int _C_SERVER_ERROR = 500;
	/**
	 * Shares 500 with UNKNOWN_ERROR but carries a different message.
	 */
	public static final ApiCode SERVER_ERROR = new ApiCode("网络正忙,请稍后再试......", _C_SERVER_ERROR);

	public static final int _C_PARAMETER_ERROR = 400;
	/**
	 * PARAMETER_ERROR (400) and PARAMETER_INVALID (540) are separate codes with separate messages.
	 */
	public static final ApiCode PARAMETER_ERROR = new ApiCode("参数错误", _C_PARAMETER_ERROR);

	public static final int _C_UNAUTHORIZED = 401;
	public static final ApiCode UNAUTHORIZED = new ApiCode("未认证", _C_UNAUTHORIZED);

	public static final int _C_INVALID_TOKEN = 402;
	/**
	 * The code that AdminInterceptor writes when the token header is blank or unknown in Redis.
	 */
	public static final ApiCode INVALID_TOKEN = new ApiCode("无效的Token", _C_INVALID_TOKEN);

	public static final int _C_ACCESS_DENIED = 403;
	public static final ApiCode ACCESS_DENIED = new ApiCode("访问被拒绝", _C_ACCESS_DENIED);

	public static final int _C_SIGNATURE_ERROR = 510;
	public static final ApiCode SIGNATURE_ERROR = new ApiCode("签名错误", _C_SIGNATURE_ERROR);

	public static final int _C_API_UPGRADE = 520;
	public static final ApiCode API_UPGRADE = new ApiCode("接口已升级", _C_API_UPGRADE);

	public static final int _C_APPID_NOT_EXIST = 530;
	public static final ApiCode APPID_NOT_EXIST = new ApiCode("应用id不存在", _C_APPID_NOT_EXIST);

	public static final int _C_RECORD_EXIST = 531;
	public static final ApiCode RECORD_EXIST = new ApiCode("记录已存在", _C_RECORD_EXIST);

	public static final int _C_PARAMETER_INVALID = 540;
	public static final ApiCode PARAMETER_INVALID = new ApiCode("参数验证不通过", _C_PARAMETER_INVALID);

	public static final int _C_OPERATION_FAIL = 550;
	public static final ApiCode OPERATION_FAIL = new ApiCode("操作失败", _C_OPERATION_FAIL);

	public static final int _c_RESOURCE_NULL = 600;
	/**
	 * RESOURCE_NULL and SIGN use a lowercase _c_ prefix for their int constants, so search for
	 * both spellings when looking up a number.
	 */
	public static final ApiCode RESOURCE_NULL = new ApiCode("用户对应资源为空", _c_RESOURCE_NULL);

	public static final int _c_SIGN = 555;
	public static final ApiCode SIGN = new ApiCode("获取验证码过于频繁", _c_SIGN);

	public static final int _C_NOT_RESOURSE = 300;
	public static final ApiCode NOT_RESOURSE = new ApiCode("暂无数据", _C_NOT_RESOURSE);

	public static final int _c_NO_UID = 506;
	/**
	 * Reuses 506 from HAVE_MOBILE.
	 */
	public static final ApiCode NO_UID = new ApiCode("没有找到相关用户", _c_NO_UID);

	public static final int _C_PASSWORD_ERROR = 507;
	/**
	 * Reuses 507 from MOBILE_ERROR and carries the same message text as NO_UID, so clients see
	 * identical text for both.
	 */
	public static final ApiCode PASSWORD_ERROR = new ApiCode("没有找到相关用户", _C_PASSWORD_ERROR);

	public static final int _C_USERNAME_REPEAT = 508;
	public static final ApiCode USERNAME_REPEAT = new ApiCode("用户已存在", _C_USERNAME_REPEAT);

	public static final int _C_FILE_TO_BIG = 405;
	/**
	 * FILE_TO_BIG and FILE_UPLOAD_ERROR use numbers in the 4xx range alongside the HTTP-like 400
	 * to 404 codes above.
	 */
	public static final ApiCode FILE_TO_BIG = new ApiCode("文件过大", _C_FILE_TO_BIG);

	public static final int _C_FILE_UPLOAD_ERROR = 407;
	public static final ApiCode FILE_UPLOAD_ERROR = new ApiCode("上传文件失败", _C_FILE_UPLOAD_ERROR);

	public static final int _C_DEVICE_ERROR = 700;
	public static final ApiCode DEVICE_ERROR = new ApiCode("没有相关deviceCode信息", _C_DEVICE_ERROR);

	public static final int _C_DATA_ERROR = 701;
	public static final ApiCode DATA_ERROR = new ApiCode("数据异常", _C_DATA_ERROR);

	public static final int _C_UNIONID_ERROR = 703;
	public static final ApiCode UNIONID_ERROR = new ApiCode(" unionId为空", _C_UNIONID_ERROR);

	public static final int _C_MOBILE_EXIST = 706;
	public static final ApiCode MOBILE_EXIST = new ApiCode("手机号已存在", _C_MOBILE_EXIST);


	public static final int _C_VIDEO_ERROR = 707;
	public static final ApiCode VIDEO_ERROR = new ApiCode("视频地址错误", _C_VIDEO_ERROR);

	public static final int _C_BUY_TIME_ERROR = 708;
	/**
	 * The 12-month limit appears only in the message text; this constant checks nothing.
	 */
	public static final ApiCode BUY_TIME_ERROR = new ApiCode("购买时长不能超过12个月", _C_BUY_TIME_ERROR);

	public static final int _C_JOINED_GROUP_ERROR = 801;
	/**
	 * Codes 801 to 806 form the group-buy and share range.
	 */
	public static final ApiCode JOINED_GROUP_ERROR = new ApiCode("你已参加过当前团购", _C_JOINED_GROUP_ERROR);

	public static final int _C_GROUP_STATUS_ERROR = 802;
	public static final ApiCode GROUP_STATUS_ERROR = new ApiCode("当前团购已关闭", _C_GROUP_STATUS_ERROR);

	public static final int _C_GROUP_EXIST_ERROR = 803;
	public static final ApiCode GROUP_EXIST_ERROR = new ApiCode("您有未完成的团正在进行中", _C_GROUP_EXIST_ERROR);

	public static final int _C_GROUP_HEADCOUNT_ERROR = 804;
	public static final ApiCode GROUP_HEADCOUNT_ERROR = new ApiCode("此团参加人数已达上限", _C_GROUP_HEADCOUNT_ERROR);

	public static final int _C_GROUP_CREATE_ERROR = 805;
	public static final ApiCode GROUP_CREATE_ERROR = new ApiCode("您已购买过当前课文", _C_GROUP_CREATE_ERROR);

	public static final int _C_JOIN_SHARE_ERROR = 806;
	public static final ApiCode JOIN_SHARE_ERROR = new ApiCode("您当前没有助力资格", _C_JOIN_SHARE_ERROR);

	public static final int _C_VERIFICATION_CODE_ERROR = 556;
	/**
	 * Sits next to SIGN (555), the other verification-code message.
	 */
	public static final ApiCode VERIFICATION_CODE_ERROR = new ApiCode("验证码错误", _C_VERIFICATION_CODE_ERROR);

}
