package cn.gallatec.reader.common.result;

/**
 * api响应信息code基类
 */
public abstract class AbstractApiCode {

	private final int code;

	private final String message;

	protected AbstractApiCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
