package cn.gallatec.reader.common.utils;

import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.CommonRequest;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.ProtocolType;
import com.aliyuncs.profile.DefaultProfile;

import java.net.URI;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 阿里云短信工具
 */
@Component
public class SmsUtil {

    private static String url;
    private static String accessKeyId;
    private static String accessSecret;
    private static String signName;
    private static String templateCode;

    @Autowired
    public void setSettings(@Value("${aliyun.sms.url}") String url, @Value("${aliyun.sms.access.key.id}") String accessKeyId,
            @Value("${aliyun.sms.access.secret}") String accessSecret, @Value("${aliyun.sms.sign.name}") String signName,
            @Value("${aliyun.sms.template.code}") String templateCode) {
        SmsUtil.url = url;
        SmsUtil.accessKeyId = accessKeyId;
        SmsUtil.accessSecret = accessSecret;
        SmsUtil.signName = signName;
        SmsUtil.templateCode = templateCode;
    }

    /**
     * 发送6位验证码, 成功时data为验证码
     */
    public static ApiResult<String> sendSms(String mobileNo) throws ClientException {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        URI uri = URI.create(url);
        CommonRequest request = new CommonRequest();
        request.setProtocol(ProtocolType.valueOf(uri.getScheme().toUpperCase()));
        request.setDomain(uri.getAuthority());
        request.setVersion("2017-05-25");
        request.setAction("SendSms");
        request.putQueryParameter("PhoneNumbers", mobileNo);
        request.putQueryParameter("SignName", signName);
        request.putQueryParameter("TemplateCode", templateCode);
        request.putQueryParameter("TemplateParam", "{\"code\":\"" + code + "\"}");
        DefaultAcsClient client = new DefaultAcsClient(DefaultProfile.getProfile("cn-hangzhou", accessKeyId, accessSecret));
        JSONObject response = JSON.parseObject(client.getCommonResponse(request).getData());
        if ("OK".equals(response.getString("Code"))) {
            return ApiResult.ok(code);
        }
        return ApiResult.error(ApiCode.OPERATION_FAIL, response.getString("Message"));
    }
}
