package cn.gallatec.reader.common.result;

/**
 * api统一响应结果
 *
 * @param <T> 数据类型
 */
public class ApiResult<T> {

	private int code;

	private String message;

	private Boolean success;

	private T data;

	public ApiResult() {
	}

	private ApiResult(AbstractApiCode apiCode, String message, T data) {
		this.code = apiCode.getCode();
		this.message = message;
		this.success = ApiCode.OK == apiCode;
		this.data = data;
	}

	public static <T> ApiResult<T> ok() {
		return ok(null);
	}

	public static <T> ApiResult<T> ok(T data) {
		return new ApiResult<>(ApiCode.OK, ApiCode.OK.getMessage(), data);
	}

	public static <T> ApiResult<T> error(AbstractApiCode apiCode) {
		return error(apiCode, apiCode.getMessage());
	}

	public static <T> ApiResult<T> error(AbstractApiCode apiCode, String message) {
		return new ApiResult<>(apiCode, message, null);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Boolean getSuccess() {
		return success;
	}

	public T getData() {
		return data;
	}
}
