/*
 * Builds and sends each SDK request: every public method names an action key and flat name/value
 * strings, and the private post helper adds default parameters, signs them, resolves the action
 * key to a URL saved in SharedPrefsHelper and posts through ApiClient. The action URLs must
 * therefore be saved under those keys before any of these calls, AUTH_CONFIG included.
 * requestByUrl takes a full URL, skips ApiClient's defaults and signs with its own MD5 string, so
 * it works before that table exists. Each result then carries the URL and account it was sent for.
 */
package com.norlatro.layout.auth;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.utils.http.BasicHeader;
import com.lanritra.basicprj.utils.http.BasicNameValuePair;
import com.lanritra.basicprj.utils.http.HttpToolkit;
import com.lanritra.basicprj.utils.http.NameValuePair;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.pay.MiniProgramParams;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.raldanor.phone.Md5Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * SDK 各接口的请求：地址取自接口地址列表中该接口的名称，参数、签名与 AES 加密同 ApiClient。
 * 返回结果记下请求地址（localHostURL）和请求所属账号（account），令牌刷新时使用。
 */
public class ApiClient2 {

    /**
     * 发送一个接口请求
     *
     * @param action      接口地址列表中的接口名
     * @param account     请求所属账号，已登录时为当前账号
     * @param accessToken 未登录时请求头带的令牌
     */
    private static ResultWrapper post(Type type, String action, ArrayList<NameValuePair> extra,
                                      String account, String accessToken) throws Exception {
        // Order matters: the sign covers the defaults plus the extra pairs, and the sign pair is
        // appended only afterwards, so it is never part of its own input.
        ArrayList<NameValuePair> params = new ArrayList<>();
        ApiClient.addDefaultParams(params);
        params.addAll(extra);
        String sign = ApiClient.signParams(params, GlobalConfig.SIGN_KEY);
        params.add(new BasicNameValuePair("sign", sign));
        // The action is a key into shared preferences, not a URL itself.
        String url = SharedPrefsHelper.getInstance().getString(action);
        ResultWrapper result = ApiClient.postRequest(type, url, params, true, accessToken);
        result.setLocalHostURL(url);
        UserInfo user = SessionManager.getUserInfo();
        // When logged in, the session account wins over the argument; login("a", …) while user "b"
        // is logged in records "b". Otherwise the argument is kept, which is null for most
        // actions.
        result.setAccount(MixSDK.isLogin() && user != null ? user.getAccount() : account);
        return result;
    }

    /**
     * Shortcut for actions that need no account or token override: both are passed as null.
     */
    private static ResultWrapper post(Type type, String action, String... nameValues) throws Exception {
        return post(type, action, pairs(nameValues), null, null);
    }

    private static ArrayList<NameValuePair> pairs(String... nameValues) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        // Reads the varargs as name, value pairs; i + 1 < length drops a trailing unpaired name,
        // so ("a", "1", "b") yields only a=1. Null values become empty strings, so no pair carries
        // null.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            list.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
        }
        return list;
    }

    /**
     * 对象的每个字段作为一个参数
     */
    private static ArrayList<NameValuePair> pairs(Object bean) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        if (bean == null) {
            return list;
        }
        // Serializes the bean with Gson and turns each top-level JSON field into a parameter:
        // primitives give their plain text, nested objects or arrays their JSON text. Fields Gson
        // omits, such as nulls by default, send nothing. The bean must serialize to a JSON object,
        // or getAsJsonObject throws.
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            list.add(new BasicNameValuePair(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString()));
        }
        return list;
    }

    // ======================== 初始化 ========================

    /**
     * 获取接口地址列表。此时还没有加密密钥，参数明文提交，sign 为参数 MD5（key 为 SIGN_KEY）
     */
    public static ResultWrapper requestByUrl(Type type, String url) throws Exception {
        // The timestamp is getNewTime divided by 1000 with integer division, so 12345678 becomes
        // "12345".
        ArrayList<NameValuePair> params = pairs("pid", GlobalConfig.PID, "platId", GlobalConfig.PLAT_ID,
                "version", FixVersionConstants.SDK_VERSION, "timestamp", String.valueOf(MixSDK.getNewTime() / 1000));
        // Sorting by name fixes the order of the signed string; the sign pair is added after
        // sorting, so it is left out of that string.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            // Pairs with empty values are still sent but left out of the signed text; with all
            // four set the string reads "pid=..&platId=..&timestamp=..&version=..&key=<SIGN_KEY>".
            if (!TextUtils.isEmpty(pair.getValue())) {
                sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
            }
        }
        // The loop's trailing & joins straight onto key=, so no separator is added here.
        params.add(new BasicNameValuePair("sign", Md5Util.MD5(sb + "key=" + GlobalConfig.SIGN_KEY)));
        // Posts with an empty header list and parses through HttpToolkit directly, bypassing
        // ApiClient.postRequest, so no URL or account is set on this result.
        String body = HttpToolkit.doPostAll(url, params, new ArrayList<BasicHeader>());
        return (ResultWrapper) HttpToolkit.dataSwitch(body, type);
    }

    public static ResultWrapper getAllActionInfo(Type type, String actionKey) throws Exception {
        // This goes through post, so AUTH_CONFIG itself must already resolve to a URL in shared
        // preferences.
        return post(type, "AUTH_CONFIG", "actionKey", actionKey);
    }

    public static ResultWrapper activateDevice(Type type) throws Exception {
        return post(type, "DEVICE_ACTIVATE");
    }

    public static ResultWrapper requestNowTime(Type type) throws Exception {
        return post(type, "NOW_TIME");
    }

    public static ResultWrapper requestHotUpdate(Type type, String appId, String appKey) throws Exception {
        return post(type, "HOT_UPDATE", "appId", appId, "appKey", appKey);
    }

    // ======================== 登录与账号 ========================

    /**
     * 账号密码登录
     */
    public static ResultWrapper login(Type type, String account, String password) throws Exception {
        // loginType tells the server which credential is sent to the one LOGIN action: 1 password,
        // 2 saved token, 3 another app's auth token.
        return post(type, "LOGIN", pairs("account", account, "password", password, "loginType", "1"), account, null);
    }

    /**
     * 用保存的令牌登录
     */
    public static ResultWrapper loginByToken(Type type, String accessToken, String userName, String account) throws Exception {
        // Only this login path hands post an access token; the account is sent as a parameter and
        // also recorded on the result.
        return post(type, "LOGIN", pairs("account", account, "userName", userName, "loginType", "2"), account, accessToken);
    }

    /**
     * 其他 App 授权后的令牌登录
     */
    public static ResultWrapper loginByAuthToken(Type type, String token, String userName) throws Exception {
        // userName stands in as the account recorded on the result.
        return post(type, "LOGIN", pairs("authToken", token, "userName", userName, "loginType", "3"), userName, null);
    }

    /**
     * 刷新令牌：已登录时用当前账号的刷新令牌，否则用登录时记下的刷新令牌
     */
    public static ResultWrapper refreshToken(Type type) throws Exception {
        UserInfo user = SessionManager.getUserInfo();
        // Uses the session user's refresh token only when the login flag is set and a session user
        // exists; otherwise it takes the one SessionManager keeps separately.
        String refreshToken = MixSDK.isLogin() && user != null ? user.getRefreshToken() : SessionManager.getRefreshToken();
        return post(type, "REFRESH_TOKEN", "refreshToken", refreshToken);
    }

    public static ResultWrapper register(Type type, String userName, String password) throws Exception {
        // Same REGISTER action as registerWithCode; only the extra code pair tells the two apart.
        return post(type, "REGISTER", pairs("account", userName, "password", password), userName, null);
    }

    public static ResultWrapper registerWithCode(Type type, String phone, String password, String code) throws Exception {
        return post(type, "REGISTER", pairs("account", phone, "password", password, "code", code), phone, null);
    }

    public static ResultWrapper deepLogin(Class type, String userName, String token, String imei, String appKey) throws Exception {
        // Class is a Type, so this reaches the same post overload as the Type-taking methods.
        return post(type, "DEEP_LOGIN", "userName", userName, "token", token, "imei", imei, "appKey", appKey);
    }

    public static ResultWrapper requestUserInfo(Type type, String userId) throws Exception {
        return post(type, "USER_INFO", "userId", userId);
    }

    public static ResultWrapper requestUserOtherInfo(Type type) throws Exception {
        return post(type, "USER_OTHER_INFO");
    }

    public static ResultWrapper updateUserInfo(Type type, UserMsgEditInfo info) throws Exception {
        // Every serialized field of info becomes its own parameter.
        return post(type, "UPDATE_USER_INFO", pairs(info), null, null);
    }

    public static ResultWrapper requestVerifyCode(Type type, String mobile, String userName, boolean isRegister) throws Exception {
        // The boolean is sent as "1" or "0".
        return post(type, "SEND_CODE", "mobile", mobile, "userName", userName, "isRegister", isRegister ? "1" : "0");
    }

    public static ResultWrapper requestAccountList(Type type, String phone, String code) throws Exception {
        return post(type, "ACCOUNT_LIST", "phone", phone, "code", code);
    }

    public static ResultWrapper resetPassword(Type type, String userName, String newPassword, String code) throws Exception {
        return post(type, "RESET_PASSWORD", "userName", userName, "password", newPassword, "code", code);
    }

    /**
     * 修改密码
     */
    public static ResultWrapper loadResult(Type type, String oldPassword, String newPassword, String code) throws Exception {
        return post(type, "UPDATE_PASSWORD", "oldPassword", oldPassword, "newPassword", newPassword, "code", code);
    }

    public static ResultWrapper bindPhone(Type type, String phone, String code, String password) throws Exception {
        // Same BIND_PHONE action as bindPhoneWithCheckCode; this one sends password, the other
        // userName.
        return post(type, "BIND_PHONE", "phone", phone, "code", code, "password", password);
    }

    public static ResultWrapper bindPhoneWithCheckCode(Type type, String phone, String code, String userName) throws Exception {
        return post(type, "BIND_PHONE", "phone", phone, "code", code, "userName", userName);
    }

    public static ResultWrapper bindPhoneAlternate(Type type, String oldPhone, String oldCode, String newPhone, String newCode) throws Exception {
        // The new number goes under the plain phone and code names, the old one under oldPhone and
        // oldCode.
        return post(type, "CHANGE_BIND_PHONE", "oldPhone", oldPhone, "oldCode", oldCode, "phone", newPhone, "code", newCode);
    }

    /**
     * 注销账号：以注销凭证加密码或加短信验证码（绑定的手机号）验证身份；参数都为空时查询注销状态
     */
    public static ResultWrapper cancelAccount(Type type, String ticket, String password, String code, String phone) throws Exception {
        // Null arguments become empty strings in pairs, so the all-empty status query still sends
        // all four names.
        return post(type, "CANCEL_ACCOUNT", "ticket", ticket, "password", password, "code", code, "phone", phone);
    }

    /**
     * 提交注销申请，返回审核天数；身份由密码验证时凭证在前一个参数，由验证码验证时在后一个
     */
    public static ResultWrapper getAuditDays(Type type, String passwordTicket, String codeTicket) throws Exception {
        // ("t1", "t2") sends ticket=t1 and isPassword=1; (null, "t2") sends ticket=t2 and
        // isPassword=0; both null sends an empty ticket with isPassword=0.
        return post(type, "AUDIT_DAYS", "ticket", passwordTicket != null ? passwordTicket : codeTicket,
                "isPassword", passwordTicket != null ? "1" : "0");
    }

    /**
     * 撤销注销
     */
    public static ResultWrapper queryCancelStatus(Type type) throws Exception {
        // Same REVOKE_CANCEL action as submitCancelAccount, but with no extra parameters.
        return post(type, "REVOKE_CANCEL");
    }

    /**
     * 撤销注销（带令牌与手机号）
     */
    public static ResultWrapper submitCancelAccount(Type type, String token, String phone) throws Exception {
        return post(type, "REVOKE_CANCEL", "token", token, "phone", phone);
    }

    // ======================== 实名认证 ========================

    public static ResultWrapper requestRealNameVerify(Type type, String userName) throws Exception {
        return post(type, "REAL_NAME_INFO", "userName", userName);
    }

    public static ResultWrapper verifyRealName(Type type, String realName, String idCard, String phone, String code, String userName) throws Exception {
        return post(type, "REAL_NAME_VERIFY", "realName", realName, "idCard", idCard, "phone", phone, "code", code, "userName", userName);
    }

    public static ResultWrapper verifyRealNameSimple(Type type, String realName, String idCard, String userName) throws Exception {
        return post(type, "REAL_NAME_VERIFY", "realName", realName, "idCard", idCard, "userName", userName);
    }

    public static ResultWrapper refreshRealNameState(Type type) throws Exception {
        return post(type, "REAL_NAME_STATE");
    }

    public static ResultWrapper checkVerifyState(Type type, String token, String scene) throws Exception {
        return post(type, "CHECK_VERIFY_STATE", "verifyToken", token, "scene", scene);
    }

    // ======================== 支付 ========================

    public static ResultWrapper createPreOrder(Type type, String order, double amount, String productId, String productName,
                                               String serverNum, String serverName, String playerId, String playerName,
                                               String extra, String originalPrice, String discount) throws Exception {
        // amount goes through String.valueOf(double), so 6 is sent as "6.0" and 6.5 as "6.5".
        return post(type, "PRE_ORDER", "order", order, "amount", String.valueOf(amount), "productId", productId,
                "productName", productName, "serverNum", serverNum, "serverName", serverName, "playerId", playerId,
                "playerName", playerName, "extra", extra, "originalPrice", originalPrice, "discount", discount);
    }

    public static ResultWrapper createOrder(Type type, PayInfoWrapper payInfo) throws Exception {
        // The overloads differ by parameters: this one sends PAY_ORDER from a bean, while the
        // Class form below sends DEEP_ORDER from strings.
        return post(type, "PAY_ORDER", pairs(payInfo), null, null);
    }

    /**
     * 聚合下单
     */
    public static ResultWrapper createOrder(Class type, String order, String userName, String amount, String productId,
                                            String productName, String extra, String serverNum, String serverName,
                                            String playerName, String playerId, String cpSign) throws Exception {
        // Here amount already arrives as a string and is sent unchanged.
        return post(type, "DEEP_ORDER", "order", order, "userName", userName, "amount", amount, "productId", productId,
                "productName", productName, "extra", extra, "serverNum", serverNum, "serverName", serverName,
                "playerName", playerName, "playerId", playerId, "cpSign", cpSign);
    }

    public static ResultWrapper fetchPayResult(Type type, String orderId) throws Exception {
        return post(type, "PAY_RESULT", "orderId", orderId);
    }

    /**
     * 微信小程序支付参数，按服务器返回的顺序放进 MiniProgramParams
     */
    public static ResultWrapper requestMiniProgramParams(PayInfoWrapper payInfo) throws Exception {
        // The anonymous TypeToken subclass keeps the generic type, so the data is parsed as a
        // string-to-string map.
        Type type = new TypeToken<ResultWrapper<Map<String, String>>>() {
        }.getType();
        ResultWrapper<Map<String, String>> result = post(type, "MINI_PROGRAM", pairs(payInfo), null, null);
        ResultWrapper<MiniProgramParams> wrapper = new ResultWrapper<>();
        // Only state, error code and message are carried over; the URL and account that post set
        // on the raw result are not copied to the new wrapper.
        wrapper.setState(result.getState());
        wrapper.setError_code(result.getError_code());
        wrapper.setErrcMsg(result.getErrcMsg());
        // A null data map leaves the wrapper's data unset rather than empty.
        if (result.getData() != null) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            for (Map.Entry<String, String> entry : result.getData().entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            MiniProgramParams data = new MiniProgramParams();
            data.setParams(params);
            wrapper.setData(data);
        }
        return wrapper;
    }

    public static ResultWrapper requestExclusiveCoins(Type type) throws Exception {
        return post(type, "EXCLUSIVE_COINS");
    }

    public static ResultWrapper requestTradingRecords(Type type, String startTime, String endTime, int page, int pageSize) throws Exception {
        // The times are passed through as given; the two ints become decimal strings.
        return post(type, "TRADING_RECORDS", "startTime", startTime, "endTime", endTime, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static ResultWrapper requestVoucherList(Type type, String serverId, int page, int pageSize) throws Exception {
        // The same three parameters go to two actions, VOUCHER_LIST here and UNUSABLE_VOUCHER_LIST
        // below.
        return post(type, "VOUCHER_LIST", "serverId", serverId, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static ResultWrapper requestUnusableVoucherList(Type type, String serverId, int page, int pageSize) throws Exception {
        return post(type, "UNUSABLE_VOUCHER_LIST", "serverId", serverId, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static ResultWrapper requestVoucherExchange(Type type, String code) throws Exception {
        return post(type, "VOUCHER_EXCHANGE", "code", code);
    }

    // ======================== 角色、公告、悬浮球 ========================

    public static ResultWrapper submitRoleInfo(Class type, String token, RoleInfo roleInfo) throws Exception {
        // The token pair is added after the bean's fields; post then adds the defaults and the
        // sign around them.
        ArrayList<NameValuePair> params = pairs(roleInfo);
        params.add(new BasicNameValuePair("token", token));
        return post(type, "SUBMIT_ROLE", params, null, null);
    }

    public static ResultWrapper getAdInfo(Type type, RoleInfo roleInfo) throws Exception {
        // Sends only the role bean's fields, with no token.
        return post(type, "AD_INFO", pairs(roleInfo), null, null);
    }

    public static ResultWrapper requestAdvert(Type type, int position) throws Exception {
        // The int position is sent as its decimal string.
        return post(type, "ADVERT", "position", String.valueOf(position));
    }

    public static ResultWrapper requestNoticeList(Type type) throws Exception {
        return post(type, "NOTICE_LIST");
    }

    public static ResultWrapper markNoticeRead(Type type, String noticeId, String userId) throws Exception {
        return post(type, "NOTICE_READ", "noticeId", noticeId, "userId", userId);
    }

    public static ResultWrapper requestTopContent(Type type) throws Exception {
        return post(type, "TOP_CONTENT");
    }

    public static ResultWrapper requestFloatInfo(Type type) throws Exception {
        return post(type, "FLOAT_INFO");
    }

    public static ResultWrapper updateRedDotStatus(Type type, String redType, String userId) throws Exception {
        return post(type, "RED_DOT", "redType", redType, "userId", userId);
    }

    public static ResultWrapper updateRedDotStatusForItem(Type type, String redType, String userId, String token, String id) throws Exception {
        // Same RED_DOT action as updateRedDotStatus, with a token and an item id added.
        return post(type, "RED_DOT", "redType", redType, "userId", userId, "token", token, "id", id);
    }

    public static ResultWrapper requestFirstAgreement(Type type) throws Exception {
        // The three agreement calls differ only in agreementType: "1", "2" or "3".
        return post(type, "AGREEMENT", "agreementType", "1");
    }

    public static ResultWrapper requestSecondAgreement(Type type) throws Exception {
        return post(type, "AGREEMENT", "agreementType", "2");
    }

    public static ResultWrapper requestThirdAgreement(Type type) throws Exception {
        return post(type, "AGREEMENT", "agreementType", "3");
    }

    public static ResultWrapper getBannedMessages(Type type, int page, int pageSize) throws Exception {
        return post(type, "BANNED_MESSAGES", "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static ResultWrapper requestExchange(Type type) throws Exception {
        return post(type, "EXCHANGE");
    }

    // ======================== 礼包 ========================

    public static ResultWrapper getGiftCenter(Type type, int page, int size) throws Exception {
        // size is sent under the name pageSize.
        return post(type, "GIFT_CENTER", "page", String.valueOf(page), "pageSize", String.valueOf(size));
    }

    public static ResultWrapper getMyGifts(Type type, int page, int size) throws Exception {
        return post(type, "MY_GIFTS", "page", String.valueOf(page), "pageSize", String.valueOf(size));
    }

    public static ResultWrapper getGiftDetails(Type type, String giftId) throws Exception {
        return post(type, "GIFT_DETAILS", "giftId", giftId);
    }

    public static ResultWrapper receiveGift(Type type, String giftId) throws Exception {
        return post(type, "RECEIVE_GIFT", "giftId", giftId);
    }

    // ======================== 客服与上报 ========================

    public static ResultWrapper getServiceCenter(Type type, String userName, String accessToken) throws Exception {
        // userName is both a parameter and the account recorded on the result when no one is
        // logged in, and accessToken is handed on to post.
        return post(type, "SERVICE_CENTER", pairs("userName", userName), userName, accessToken);
    }

    public static ResultWrapper getFeedbackRecords(Type type, int page, int pageSize, int order, int state) throws Exception {
        return post(type, "FEEDBACK_RECORDS", "page", String.valueOf(page), "pageSize", String.valueOf(pageSize),
                "order", String.valueOf(order), "state", String.valueOf(state));
    }

    public static ResultWrapper getFeedbackDetails(Type type, int feedbackId) throws Exception {
        return post(type, "FEEDBACK_DETAILS", "feedbackId", String.valueOf(feedbackId));
    }

    /**
     * 提交反馈
     */
    public static ResultWrapper queryServiceRecords(Type type, int problemType, String content, List<String> imageUrls,
                                                    String serviceName, String roleName, String email) throws Exception {
        // Image URLs are joined with commas, so [a, b] becomes "a,b"; a null list sends an empty
        // string.
        return post(type, "FEEDBACK_SUBMIT", "problemType", String.valueOf(problemType), "content", content,
                "images", imageUrls == null ? "" : TextUtils.join(",", imageUrls), "serviceName", serviceName,
                "roleName", roleName, "email", email);
    }

    public static ResultWrapper reportEvent(Type type, String eventName, String eventData) throws Exception {
        // eventData is sent as one opaque string; nothing here checks its content.
        return post(type, "REPORT_EVENT", "eventName", eventName, "eventData", eventData);
    }

    public static ResultWrapper reportServiceEvent(Type type, String eventId, String actionId, String targetValue, String info) throws Exception {
        return post(type, "REPORT_SERVICE_EVENT", "eventId", eventId, "actionId", actionId, "targetValue", targetValue, "info", info);
    }
}
