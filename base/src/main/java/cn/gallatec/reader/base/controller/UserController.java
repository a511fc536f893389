/*
 * Serves /user REST endpoints for login QR codes, registration, account binding, profile reads and
 * updates, logout and SMS verification codes. Most handlers pass request data straight to
 * UserService and return its ApiResult. register and wechartBind first exchange an authorization
 * code through WxApiUtil.getWXAccessInfo for an openid. verificationCode caches each sent code in
 * Redis under Constants.VERIFICATION_CODE_PREFIX plus the mobile number, and registerByMobile
 * reads that same key, so a code must be requested before a verified mobile login.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.service.UserService;
import cn.gallatec.reader.base.util.QRCodeHelper;
import cn.gallatec.reader.base.vo.MobileReq;
import cn.gallatec.reader.base.vo.RegisterReq;
import cn.gallatec.reader.base.vo.UserInfoVO;
import cn.gallatec.reader.base.vo.UserMobileBindReq;
import cn.gallatec.reader.base.vo.WechartBindReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.Constants;
import cn.gallatec.reader.common.utils.SmsUtil;
import cn.gallatec.reader.common.utils.WxApiUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户接口
 */
@CommonApi
@Api(tags = "用户信息接口")
@RestController
@RequestMapping("/user")
public class UserController {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);

    /**
     * Values come from application properties; authorizeUrl is a template whose {APPID},
     * {REDIRECT_URI} and {STATE} placeholders qrCode fills, and qrCodeUrl holds a {uid}
     * placeholder filled by bindWxQrCode.
     */
    @Value("${wx.gallatec.url}")
    private String url;
    @Value("${wx.login.notify.url}")
    private String wxNotifyUrl;
    @Value("${wx.login.authorize.url}")
    private String authorizeUrl;
    @Value("${wx.gallatec.appid.gzh}")
    private String appId;

    @Value("${wx.bind.qrcode.url}")
    private String qrCodeUrl;

    @Autowired
    UserService userService;
    @Autowired
    RedisTemplate<String, String> redisTemplate;
    @Autowired
    QRCodeHelper qrCodeHelper;

    /**
     * Binds Date request parameters with the yyyy-MM-dd pattern; allowEmpty is true, so a blank
     * value binds as null instead of failing. Lenient parsing rolls out-of-range parts over, e.g.
     * 2020-13-01 becomes 2021-01-01.
     */
    @InitBinder
    public void initBinder(ServletRequestDataBinder binder) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(true);
        binder.registerCustomEditor(Date.class, new CustomDateEditor(sdf, true));
    }

    /**
     * Builds the redirect wxNotifyUrl?deviceCode=X&channel=Y, URL-encodes it, and substitutes it,
     * appId and deviceCode (as the state) into authorizeUrl; the result of
     * qrCodeHelper.generateQRCode for that final URL is returned inside ok. A null deviceCode or
     * channelCode is appended as the text null.
     */
    @ApiOperation(value = "获取登录二维码", notes = "获取登录二维码接口")
    @GetMapping("/qrCode")
    public ApiResult qrCode(String deviceCode, String channelCode) {
        StringBuilder notify = new StringBuilder(wxNotifyUrl);
        notify.append("?");
        notify.append("deviceCode=").append(deviceCode);
        notify.append("&channel=").append(channelCode);
        String url = null;
        try {
            // Encoding keeps the redirect's own ? and & from splitting the outer query, e.g.
            // ?deviceCode=D1&channel=C1 becomes %3FdeviceCode%3DD1%26channel%3DC1.
            url = URLEncoder.encode(notify.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String wxUrl = authorizeUrl
                .replace("{APPID}", appId)
                .replace("{REDIRECT_URI}", url)
                .replace("{STATE}", deviceCode);
        log.info("qrCodeUrl=" + wxUrl);
        return ApiResult.ok(qrCodeHelper.generateQRCode(wxUrl));
    }

    /**
     * Spring rejects a missing uid header; this check catches an empty or whitespace value. The
     * body's uid is then overwritten with the header value, so the update targets the caller's own
     * record.
     */
    @ApiOperation(value = "更新用户信息", notes = "更新用户信息接口")
    @PutMapping
    public ApiResult updateUser(@RequestHeader(name = "uid") String uid, @RequestBody User user) {
        if (StringUtils.isBlank(uid)) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        user.setUid(uid);
        return userService.updateUser(user);
    }

    /**
     * Passes the body to extRegister with no checks in this layer.
     */
    @PostMapping("/ext")
    public ApiResult extRegister(@RequestBody RegisterReq registerReq) {
        return userService.extRegister(registerReq);
    }


    @ApiOperation(value = "获取当前用户信息", notes = "获取当前用户信息接口")
    @GetMapping
    public ApiResult getUser(@RequestHeader(name = "uid") String uid) {
        return userService.getUser(uid);
    }

    @ApiOperation(value = "获取当前用户信息根据userId", notes = "获取当前用户信息接口")
    @GetMapping("/{userId}")
    public ApiResult getUserByUserId(@PathVariable String userId) {
        return userService.getUserByUserId(userId);
    }

    @ApiOperation(value = "获取用户是否登录", notes = "获取用户是否登录接口")
    @GetMapping("/isLogin")
    public ApiResult isLogin(String deviceCode) {
        return userService.isLogin(deviceCode);
    }

    /**
     * User is bound from query parameters, with dates parsed by initBinder; pageNo and pageSize
     * pass through unchecked and may be null.
     */
    @ApiOperation(value = "获取用户列表信息", notes = "获取用户列表信息接口")
    @GetMapping("/list")
    public ApiResult<OnePage<User>> list(User user, Integer pageNo, Integer pageSize) {
        return userService.list(user, pageNo, pageSize);
    }

    @GetMapping("/listForCms")
    public ApiResult<OnePage<User>> listForCms(User user, Integer pageNo, Integer pageSize) {
        return userService.listForCms(user, pageNo, pageSize);
    }

    /**
     * Passes uid as both the viewer and the viewed user, so /my behaves like /info with uid equal
     * to the caller.
     */
    @ApiOperation(value = "用户个人中心", notes = "用户个人中心接口")
    @GetMapping("/my")
    public ApiResult<UserInfoVO> getUserInfo(@RequestHeader(name = "uid") String uid) {
        return userService.getUserInfo(uid, uid);
    }


    /**
     * currentUid is the caller from the header; uid is the profile requested in the query string.
     */
    @ApiOperation(value = "获取用户信息", notes = "获取用户信息接口")
    @GetMapping("/info")
    public ApiResult<UserInfoVO> userInfo(@RequestHeader(name = "uid") String currentUid, String uid) {
        return userService.getUserInfo(currentUid, uid);
    }

    /**
     * Calls logoutUser, a different service method from logOut used by the GET /logOut handler.
     */
    @ApiOperation(value = "注销", notes = "注销用户信息接口")
    @PostMapping("/logout")
    public ApiResult logout(@RequestHeader("uid") String uid) {
       log.info("logout : {}", uid);
       return userService.logoutUser(uid);
    }



    /**
     * Requires an authorization code, exchanges it through WxApiUtil.getWXAccessInfo, and returns
     * UNKNOWN_ERROR when that yields null. The openid from the response is copied into the request
     * and gender is fixed to 1 before registerV2 runs.
     */
    @ApiOperation(value = "注册用户", notes = "注册用户接口")
    @PostMapping("/register")
    public ApiResult register(@RequestBody RegisterReq memberLoginReq) {
        log.info("register enter ---");
        if (StringUtils.isBlank(memberLoginReq.getCode())) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        JSONObject accessObject = WxApiUtil.getWXAccessInfo(memberLoginReq.getCode());
        if (Objects.isNull(accessObject)) {
            return ApiResult.error(ApiCode.UNKNOWN_ERROR);
        }
        memberLoginReq.setOpenId(accessObject.getString("openid"));
        memberLoginReq.setGender(1);
        return userService.registerV2(memberLoginReq);
    }


    /**
     * Logs the whole request body as JSON, then delegates to userIdLoginOrRegister.
     */
    @ApiOperation(value = "userId注册用户", notes = "userId注册用户接口")
    @PostMapping("/registerUserId")
    public ApiResult registerUserId(@RequestBody RegisterReq memberLoginReq) {
        log.info("registerUserId : {}", JSON.toJSONString(memberLoginReq));
        return userService.userIdLoginOrRegister(memberLoginReq);
    }


    /**
     * Same code-for-openid exchange as register, but gender is left as sent; the openid is set
     * before wechartBind runs.
     */
    @ApiOperation(value = "绑定微信号", notes = "绑定微信接口")
    @PostMapping("/bindWx")
    public ApiResult wechartBind(@RequestBody WechartBindReq wechartBindReq) {
        if (StringUtils.isBlank(wechartBindReq.getCode())) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        JSONObject accessObject = WxApiUtil.getWXAccessInfo(wechartBindReq.getCode());
        if (Objects.isNull(accessObject)) {
            return ApiResult.error(ApiCode.UNKNOWN_ERROR);
        }
        wechartBindReq.setOpenId(accessObject.getString("openid"));
        return userService.wechartBind(wechartBindReq);
    }

    /**
     * The code is not compared with the Redis cache here; bindPhone receives the mobile number and
     * code as sent.
     */
    @ApiOperation(value = "绑定手机号", notes = "绑定手机号接口")
    @PostMapping("/mobileBind")
    public ApiResult mobileNoBind(@RequestHeader("uid") String uid, @RequestBody UserMobileBindReq bindReq) {
        return userService.bindPhone(uid, bindReq.getMobileNo(), bindReq.getVerifyCode());
    }

    @ApiOperation(value = "退出登录", notes = "退出登录接口")
    @GetMapping("/logOut")
    public ApiResult logOut(@RequestHeader("uid") String uid) {
        return userService.logOut(uid);
    }

    /**
     * Returns the configured URL with {uid} replaced by the caller's id, e.g. a template ending
     * ?uid={uid} with uid U1 gives ?uid=U1; unlike qrCode, the uid is not encoded and QRCodeHelper
     * is not called.
     */
    @ApiOperation(value = "获取绑定微信二维码", notes = "绑定微信二维码")
    @GetMapping("/bindWxQrCode")
    public ApiResult bindWxQrCode(@RequestHeader("uid") String uid) {
        log.info("bind wx qrCode url  uid = {}", uid);
        String url = qrCodeUrl.replace("{uid}", uid);
        return ApiResult.ok(url);
    }

    /**
     * While a code for the number is cached, returns ok without sending again, so repeat requests
     * within three minutes reuse the first code: sent at minute 0, a request at minute 2 sends
     * nothing, one after minute 3 sends anew. A successful send caches the returned code for three
     * minutes; a failed send caches nothing and returns the SmsUtil result unchanged.
     */
    @ApiOperation(value = "获取手机验证码", notes = "获取手机验证码")
    @GetMapping("/verifyCode")
    public ApiResult verificationCode(String mobileNo) throws ClientException {

        String code = redisTemplate.opsForValue().get(Constants.VERIFICATION_CODE_PREFIX + mobileNo);
        if (StringUtils.isNotBlank(code)) {
            return ApiResult.ok();
        }
        ApiResult<String> apiResult = SmsUtil.sendSms(mobileNo);
        if (apiResult.getSuccess()) {
            code = apiResult.getData();
            redisTemplate.opsForValue().set(Constants.VERIFICATION_CODE_PREFIX + mobileNo, code, 3, TimeUnit.MINUTES);
            return ApiResult.ok();
        }
        return apiResult;
    }

    /**
     * Checks the code only when isVerify is true: a missing cache entry (never sent or expired)
     * gives UNKNOWN_ERROR and a mismatch gives VERIFICATION_CODE_ERROR. When isVerify is false,
     * mobileNoLoginOrRegister is called without checking any code.
     */
    @ApiOperation(value = "手机号登录注册", notes = "根据手机号登录注册")
    @PostMapping("/mobile")
    public ApiResult registerByMobile(@RequestBody RegisterReq memberLoginReq) {
        log.info("register param ： {}", JSONObject.toJSON(memberLoginReq));
        String code = memberLoginReq.getVerifyCode();
        if (memberLoginReq.isVerify()) {
            String cacheCode = redisTemplate.opsForValue().get(Constants.VERIFICATION_CODE_PREFIX + memberLoginReq.getMobileNo());
            if (StringUtils.isBlank(cacheCode)) {
                return ApiResult.error(ApiCode.UNKNOWN_ERROR);
            }
            // Objects.equals treats a null submitted code as a mismatch rather than throwing.
            if (!Objects.equals(code, cacheCode)) {
                return ApiResult.error(ApiCode.VERIFICATION_CODE_ERROR);
            }
        }
        return userService.mobileNoLoginOrRegister(memberLoginReq);
    }

    @ApiOperation(value = "天猫精灵获取手机号", notes = "天猫精灵获取手机号")
    @PostMapping("/getMobile")
    public ApiResult getMobile(@RequestBody MobileReq mobileReq) {
        return userService.getMobile(mobileReq);
    }

}
