package cn.gallatec.reader.common.utils;

import cn.gallatec.reader.common.result.ApiResult;

import com.aliyuncs.exceptions.ClientException;

/**
 * 阿里云短信工具
 */
public class SmsUtil {

    public static ApiResult<String> sendSms(String mobileNo) throws ClientException {
        throw new UnsupportedOperationException("issue 3");
    }
}
