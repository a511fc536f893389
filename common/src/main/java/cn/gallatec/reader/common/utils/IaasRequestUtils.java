/*
 * Builds outbound HTTP headers for calls to the iaas service from the query parameters of the
 * servlet request bound to the current thread, and checks the ResponseEntity those calls return.
 * map2HttpHeaders must run inside a Spring request context, because it reads the request through
 * RequestContextHolder. It fills fixed and defaulted headers first and then appends the caller's
 * extra entries. checkIaasResult passes a 200 body through and maps any other status to a server
 * error result.
 */
package cn.gallatec.reader.common.utils;

import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class IaasRequestUtils {

    private IaasRequestUtils(){}

    private static final Logger log = LoggerFactory.getLogger(IaasRequestUtils.class);

    /**
     * Returns null when there is no request context, so callers must handle a null headers object.
     * Any blank parameter falls back to a fixed default: appVer "2.0", os "0", platform "3".
     */
    public static HttpHeaders map2HttpHeaders(Map<String, String> headerMap) {
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if(null == attrs) {
            log.error("error operation, is not in RequestContext");
            return null;
        }
        HttpServletRequest request = attrs.getRequest();
        String dist = request.getParameter("dist");
        String appCode = request.getParameter("appCode");
        String appVer = request.getParameter("appver");
        String platform = request.getParameter("platform");
        String os = request.getParameter("os");
        // Precedence is dist, then appCode, then "0001". For example, dist blank and appCode "A1"
        // gives dist header "A1".
        String iaasDist = "0001";
        if(StringUtils.isNotBlank(dist)){
            iaasDist = dist;
        }else  if(StringUtils.isNotBlank(appCode)){
            iaasDist = appCode;
        }
        HttpHeaders httpHeaders = new HttpHeaders();
        MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
        httpHeaders.setContentType(type);
        httpHeaders.add("dist", iaasDist);
        httpHeaders.add("Accept", MediaType.APPLICATION_JSON.toString());
        // Reads the mutable static values in Constants at call time.
        httpHeaders.add("bizCode", Constants.BIZ_CODE);
        httpHeaders.add("appCode", Constants.APP_CODE);

        if(StringUtils.isNotBlank(appVer)) {
            httpHeaders.add("appVer", appVer);
        }else {
            httpHeaders.add("appVer", "2.0");
        }

        if(StringUtils.isNotBlank(os)) {
            httpHeaders.add("os", os);
        }else {
            httpHeaders.add("os", "0");
        }

        if(StringUtils.isNotBlank(platform)) {
            httpHeaders.add("platform", platform);
        }else {
            httpHeaders.add("platform", "3");
        }

        // The client IP comes from IpUtils and is resolved again for the stdout line below.
        httpHeaders.add("userIp", IpUtils.getClientIpAddress(request));

        System.out.println("userIp====="+IpUtils.getClientIpAddress(attrs.getRequest()));

        // Writes the platform header value to standard output.
        String test = httpHeaders.getFirst("platform");
        System.out.println("platform======="+test);

        // A null or empty map returns just the default headers.
        if(CollectionUtils.isEmpty(headerMap)){
            return httpHeaders;
        }

        // add appends rather than replaces, so a key such as "platform" in headerMap gives the
        // header two values, and getFirst still returns the default.
        for(String key : headerMap.keySet()){
            httpHeaders.add(key, headerMap.get(key));
        }
        return httpHeaders;
    }

    /**
     * Only status 200 returns the body, which may itself be null; any other status becomes
     * ApiResult.error(SERVER_ERROR).
     */
    public static ApiResult checkIaasResult(ResponseEntity<ApiResult> responseEntity) {
        HttpStatus statusCode = responseEntity.getStatusCode();
        log.info("request iaas return statusCode : {}", statusCode);
        log.info("request iaas result : {}", JSON.toJSONString(responseEntity.getBody()));
        if(HttpStatus.OK.equals(statusCode)) {
            return responseEntity.getBody();
        }
        return ApiResult.error(ApiCode.SERVER_ERROR);
    }
}
