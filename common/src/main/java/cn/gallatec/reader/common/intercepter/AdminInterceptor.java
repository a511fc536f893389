/*
 * Guards admin requests. A request passes only if its "token" header names a Redis key holding a
 * non-blank value, and each pass slides that key's lifetime to 30 minutes. Any failure writes an
 * INVALID_TOKEN ApiResult as UTF-8 JSON into the body and returns false, which stops the handler
 * chain.
 */
package cn.gallatec.reader.common.intercepter;

import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 管理端token校验
 **/
@Component
@Order(12)
public class AdminInterceptor implements HandlerInterceptor {

	@Autowired
	RedisTemplate<String, String > redisTemplate;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// OPTIONS requests are stopped before any check and get no body from this interceptor.
		if (HttpMethod.OPTIONS.matches(request.getMethod())) {
			return false;
		}
		// The output stream is taken before any check. After that the servlet API forbids
		// getWriter on this response.
		ServletOutputStream out = response.getOutputStream();
		String token = request.getHeader("token"); // 从 http 请求头中取出 token
		if (StringUtils.isBlank(token)) {
			ApiResult invalidTokenResult = ApiResult.error(ApiCode.INVALID_TOKEN);
			// Only the body carries the error code; the HTTP status is left as it was.
			out.write(JSONObject.toJSONString(invalidTokenResult).getBytes("UTF-8"));
			return false;
		}
		// The Redis key is this fixed prefix plus the raw header value. Any non-blank stored value
		// counts as a valid session.
		String user = redisTemplate.opsForValue().get(Constants.GALLATEC_ADMIN_TOKEN_PREFIX + token);
		if (StringUtils.isBlank(user)) {
			ApiResult invalidTokenResult = ApiResult.error(ApiCode.INVALID_TOKEN);
			out.write(JSONObject.toJSONString(invalidTokenResult).getBytes("UTF-8"));
			return false;
		}
		// 校验通过后刷新token有效期
		redisTemplate.expire(Constants.GALLATEC_ADMIN_TOKEN_PREFIX + token, 30, TimeUnit.MINUTES);
		// The expiry is refreshed only after a successful lookup, so idle sessions lapse 30
		// minutes after their last admitted request.
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {

	}

	@Override
	public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

	}
}
