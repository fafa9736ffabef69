/*
 * Sends rebate, exchange, title and server-name requests to a single dispatch endpoint, with each
 * public method choosing a rule name. Each method builds a JSON query body and hands it to
 * postCpsQuery. postCpsQuery adds device and session parameters, RSA-signs them and appends the
 * signature. postRequest then packs every parameter into one JSON object, encrypts it, posts it
 * with device headers, decrypts the response's responseData field and parses it into the caller's
 * Type. Shared state comes from GlobalConfig, the SessionManager user, the DISPATCH_CPS preference
 * and the MMKV key store. Methods that call SessionManager.getUserInfo().getUserName() directly
 * throw NullPointerException if no user info is present.
 */
package com.norlatro.layout.auth;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.lanritra.basicprj.utils.http.BasicHeader;
import com.lanritra.basicprj.utils.http.BasicNameValuePair;
import com.lanritra.basicprj.utils.http.HttpToolkit;
import com.lanritra.basicprj.utils.http.NameValuePair;
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.RsaSignUtils;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.util.DeviceInfo;
import com.raldanor.phone.Md5Util;
import com.norlatro.layout.util.MmkvStore;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP客户端——统一 AES 加密
 */
public class ApiClient {

    /**
     * 获取返利详情
     */
    public static ResultWrapper getRebateDetail(Type type, int activeId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        // The account name comes from the current session, not from a parameter. If getUserInfo()
        // returns null, this dereference throws before any request is built.
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("activeId", activeId);
        // postCpsQuery sends the rule name as ruleName and this serialized body as queryJson, both
        // inside the signed and encrypted parameter set.
        return postCpsQuery(type, "rebateDetail", body.toString());
    }

    /**
     * 获取返利礼包列表
     */
    public static ResultWrapper getRebateGearPropList(Type type, int gearId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("gearId", gearId);
        // Only gearId goes in the body. When a user is logged in, account identity reaches the
        // server only through the username and userid common parameters.
        return postCpsQuery(type, "rebateGearPropList", body.toString());
    }

    /**
     * 获取可兑换道具
     */
    public static ResultWrapper getExchangeablePropPage(Type type, String keyword, String roleId, int activeId, String serverId, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("serverId", serverId);
        body.put("propName", keyword);
        // The server-side names differ from the parameter names: activeId is sent as
        // rebateActiveSetId and keyword as propName.
        body.put("rebateActiveSetId", activeId);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("pageSize", pageSize);
        body.put("currentPage", currentPage);
        return postCpsQuery(type, "pageExchangeableProp", body.toString());
    }

    /**
     * 兑换充值点
     */
    public static ResultWrapper applyRechargePoints(Type type, int activeId, int accountId,
            double points, String roleId, JSONArray propArray, JSONArray groupArray) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("rebateActiveSetId", activeId);
        body.put("rebateSetIntegralAccountId", accountId);
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("roleId", roleId);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        // Android's JSONObject writes a double with no fraction as an integer. For example, 100.0
        // is serialized as 100, while 12.5 stays 12.5.
        body.put("totalRequiredPoints", points);
        // Both arrays are nested as JSON arrays here. After body.toString() they end up inside the
        // queryJson string, escaped a second time when buildAesBody wraps all parameters.
        body.put("propList", propArray);
        body.put("propGroupList", groupArray);
        return postCpsQuery(type, "applyRechargePoints", body.toString());
    }

    /**
     * 获取称号模板列表
     */
    public static ResultWrapper getTitleTempList(Type type, int currentPage, int pageSize, int gearId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("currentPage", currentPage);
        body.put("pageSize", pageSize);
        body.put("gearId", gearId);
        return postCpsQuery(type, "rebateTitleTempList", body.toString());
    }

    /**
     * 获取称号领取记录
     */
    public static ResultWrapper getTitleIssueList(Type type, int issueStatus, int gearId, String roleId, String playerAccount, String serverId, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("gearId", gearId);
        // issueStatus, pageSize and currentPage are sent as strings here: issueStatus 2 becomes
        // "2". getRebateList sends paging as numbers, so keep each endpoint's types as they are.
        body.put("issueStatus", issueStatus + "");
        body.put("roleId", roleId);
        body.put("playerAccount", playerAccount);
        body.put("serverId", serverId);
        body.put("pageSize", pageSize + "");
        body.put("currentPage", currentPage + "");
        return postCpsQuery(type, "rebateTitleIssueList", body.toString());
    }

    /**
     * 刷新角色状态
     */
    public static ResultWrapper refreshCreateRole(Type type, int activeId, String serverId, String roleId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("activeId", activeId);
        body.put("serverId", serverId);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        return postCpsQuery(type, "refreshCreateRole", body.toString());
    }

    /**
     * 返利申请
     */
    public static ResultWrapper applyRebate(Type type, int gearId, JSONArray propIds, String receiverPlatform, String roleId, String serverId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("gearId", gearId);
        body.put("roleId", roleId);
        body.put("propList", propIds);
        // The receiverPlatform argument is placed in the playerAccount field, not the session user
        // name.
        body.put("playerAccount", receiverPlatform);
        body.put("serverId", serverId);
        return postCpsQuery(type, "rebateApply", body.toString());
    }

    /**
     * 返利档位列表
     */
    public static ResultWrapper getRebateGearList(Type type, RebateGearListRequestBody requestBody) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        // The body is whatever toJsonString() produces; a null requestBody throws
        // NullPointerException here.
        return postCpsQuery(type, "rebateGearList", requestBody.toJsonString());
    }

    /**
     * 获取返利领取列表
     */
    public static ResultWrapper getRebateIssueList(Type type, RebateIssueListRequestBody jsonBody) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        return postCpsQuery(type, "rebateIssueList", jsonBody.toJsonString());
    }

    /**
     * 重新补发
     */
    public static ResultWrapper againIssueBatch(Type type, String roleId, int issueId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        // issueId is sent under the name rebateApplyId.
        body.put("rebateApplyId", issueId);
        body.put("roleId", roleId);
        body.put("originalGamePid", GlobalConfig.PID);
        return postCpsQuery(type, "againIssueBatchByIssueId", body.toString());
    }

    /**
     * 领取返利
     */
    public static ResultWrapper issueRebate(Type type, String roleId, int gearId, String serverId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("gearId", gearId);
        body.put("serverId", serverId);
        body.put("originalGamePid", GlobalConfig.PID);
        return postCpsQuery(type, "rebateIssue", body.toString());
    }

    /**
     * 获取返利列表
     */
    public static ResultWrapper getRebateList(Type type, String playerAccount, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", playerAccount);
        body.put("pageSize", pageSize);
        body.put("currentPage", currentPage);
        return postCpsQuery(type, "rebateList", body.toString());
    }

    /**
     * 获取激活码
     */
    public static ResultWrapper getActivationCode(Type type, String issueId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        // issueId stays a string in the body, unlike the integer ids used by the other methods.
        body.put("issueId", issueId);
        return postCpsQuery(type, "getActivationCode", body.toString());
    }

    /**
     * 获取兑换记录分页
     */
    public static ResultWrapper getExchangeRecordPage(Type type, String roleId, int activeId,
            String serverId, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("serverId", serverId);
        body.put("rebateActiveSetId", activeId);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("pageSize", pageSize);
        body.put("currentPage", currentPage);
        return postCpsQuery(type, "pageExchangeRecord", body.toString());
    }

    /**
     * 获取兑换记录明细
     */
    public static ResultWrapper getExchangeRecordDetail(Type type, int id, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        // id is sent as a string while pageSize and currentPage stay numeric, so an id of 7 goes
        // out as "7".
        body.put("id", id + "");
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("pageSize", pageSize);
        body.put("currentPage", currentPage);
        return postCpsQuery(type, "listExchangeRecordDetail", body.toString());
    }

    /**
     * 获取积分账户
     */
    public static ResultWrapper getAccount(Type type, int activeId, String roleId, String serverId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("serverId", serverId);
        body.put("rebateActiveSetId", activeId);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        return postCpsQuery(type, "getAccount", body.toString());
    }

    /**
     * 申请称号
     */
    public static ResultWrapper applyRebateTitle(Type type, String titleName, String roleId, int tempId,
            String serverId, int gearId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("titleName", titleName);
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("roleId", roleId);
        body.put("playerAccount", SessionManager.getUserInfo().getUserName());
        body.put("tempId", tempId);
        body.put("serverId", serverId);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("gearId", gearId);
        return postCpsQuery(type, "rebateApplyTitle", body.toString());
    }

    /**
     * 申请区服名称
     */
    public static ResultWrapper applyRebateServerName(Type type, String roleId, String playerAccount,
            String serverName, int gearId, String serverId) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("roleId", roleId);
        body.put("playerAccount", playerAccount);
        body.put("serverName", serverName);
        // gearId is numeric here, but the matching list query below sends its paging fields as
        // strings.
        body.put("gearId", gearId);
        body.put("serverId", serverId);
        return postCpsQuery(type, "rebateApplyServerName", body.toString());
    }

    /**
     * 区服名称领取记录
     */
    public static ResultWrapper getServerNameIssueList(Type type, String roleId, String playerAccount,
            int gearId, String serverId, int pageSize, int currentPage) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        JSONObject body = new JSONObject();
        body.put("platId", GlobalConfig.PLAT_ID);
        body.put("originalGamePid", GlobalConfig.PID);
        body.put("roleId", roleId);
        body.put("playerAccount", playerAccount);
        body.put("gearId", gearId);
        body.put("serverId", serverId);
        // Paging values are stringified, matching getTitleIssueList rather than getRebateList.
        body.put("pageSize", pageSize + "");
        body.put("currentPage", currentPage + "");
        return postCpsQuery(type, "rebateServerNameIssueList", body.toString());
    }

    // ======================== 统一接口 ========================

    /**
     * 统一接口POST请求
     */
    public static ResultWrapper postCpsQuery(Type type, String ruleSymbol, String ruleJson) throws Exception {
        // The order matters: common parameters first, then ruleName and queryJson, then the
        // signature over all of them. The sign pair is added last so it is not part of its own
        // input.
        ArrayList<NameValuePair> params = new ArrayList<>();
        addDefaultParams(params);
        params.add(new BasicNameValuePair("ruleName", ruleSymbol));
        params.add(new BasicNameValuePair("queryJson", ruleJson));
        // signParams sorts this list in place. The list posted later is therefore alphabetical by
        // name, with sign at the end.
        String signature = signParams(params, GlobalConfig.SIGN_KEY);
        params.add(new BasicNameValuePair("sign", signature));
        // The target URL is read at call time from the DISPATCH_CPS preference, so changes to it
        // apply to the next request.
        String dispatchUrl = SharedPrefsHelper.getInstance().getString("DISPATCH_CPS");
        // needToken is true and no external token is passed, so the accessToken header is present
        // only while a user is logged in.
        return postRequest(type, dispatchUrl, params, true);
    }

    // ======================== 底层工具 ========================

    private static ResultWrapper postRequest(Type type, String url, ArrayList<NameValuePair> params, boolean needToken) throws Exception {
        return postRequest(type, url, params, needToken, null);
    }

    /**
     * Performs one encrypted round trip. It encrypts the parameters, posts them with headers,
     * unwraps the ResponseData envelope, decrypts its payload and deserializes it into type1.
     */
    static ResultWrapper postRequest(Type type1, String url, ArrayList<NameValuePair> params, boolean withToken, String externalAccessToken) throws Exception {
        String currentAccessToken = null;
        // The session token is captured before the network call. That value, not any token from
        // the response, is what gets written onto the result.
        if (MixSDK.isLogin() && SessionManager.getUserInfo() != null) {
            currentAccessToken = SessionManager.getUserInfo().getAccessToken();
        }

        ArrayList<NameValuePair> body = buildAesBody(params);
        ArrayList<BasicHeader> headers = buildHeaders(withToken, externalAccessToken);

        // The form body contains only the requestType and requestData pairs built by buildAesBody.
        String responseBody = HttpToolkit.doPostAll(url, body, headers);
        // The first parse reads only the outer envelope; its responseData field holds the
        // encrypted payload.
        ResponseData rawResponse = (ResponseData) HttpToolkit.dataSwitch(responseBody, new TypeToken<ResponseData>() {
        }.getType());
        String encryptedData = rawResponse.getResponseData();
        String decryptedJson = RsaSignUtils.decryptToken(encryptedData, MixSDK.getApplicationContext());
        // The cast needs type1 to describe ResultWrapper or a subclass; any other type makes this
        // line throw ClassCastException.
        ResultWrapper result = (ResultWrapper) HttpToolkit.dataSwitch(decryptedJson, type1);

        // An empty or null captured token leaves the result's own accessToken value untouched.
        if (!TextUtils.isEmpty(currentAccessToken)) {
            result.setAccessToken(currentAccessToken);
        }
        return result;
    }

    // ======================== 内部方法 ========================

    static String signParams(ArrayList<NameValuePair> params, String signKey) {
        // The RSA private key is read as a string from the MMKV entry String_RSA_General on every
        // signing call.
        String privateKeyBase64 = MmkvStore.getInstance().decodeString("String_RSA_General");

        // Collections.sort is stable and String.compareTo compares by char code. For example, imei
        // sorts before isVM ('m' < 's') and userid before username ('i' < 'n'). Duplicate names
        // keep their insertion order.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair o1, NameValuePair o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // 按参数名排序后拼接非空且不以 @ 开头的参数
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            // Null or empty values, and values starting with "@", are left out of the signed
            // string but still sent. A blank tel, for instance, is posted but not signed.
            if (!TextUtils.isEmpty(params.get(i).getValue()) && !params.get(i).getValue().startsWith("@")) {
                sb.append(params.get(i).getName());
                sb.append("=");
                sb.append(params.get(i).getValue());
                sb.append("&");
            }
        }

        // The signed text has the form a=1&b=2&key=K: every kept pair ends with "&", and signKey
        // is appended last under the name key.
        String waitSignStr = sb.toString() + "key=" + signKey;
        // Only the length of the part before the key is logged, so neither the request fields nor
        // signKey appear in this log line.
        Logger.i("统一接口RSA签名前长度：" + sb.length());
        // The string is first digested by Md5Util.MD5, and that digest string, not the raw text,
        // is signed by signSha256WithRsa with the stored private key.
        String sign = RsaSignUtils.signSha256WithRsa(Md5Util.MD5(waitSignStr), privateKeyBase64);
        Logger.i("统一接口RSA签名后：" + sign);
        return sign;
    }

    /**
     * Appends device, build and time fields. needToken only controls whether the logged-in user's
     * name and id are added.
     */
    private static void addCommonParams(ArrayList<NameValuePair> params, boolean needToken) {
        params.add(new BasicNameValuePair("isVM", String.valueOf(GlobalConfig.IS_VM)));
        params.add(new BasicNameValuePair("introduction", GlobalConfig.INTRODUCTION));
        params.add(new BasicNameValuePair("version", FixVersionConstants.SDK_VERSION));
        params.add(new BasicNameValuePair("imei", GlobalConfig.IMEI));
        params.add(new BasicNameValuePair("android_id", GlobalConfig.ANDROID_ID));
        params.add(new BasicNameValuePair("mac", GlobalConfig.MAC));
        params.add(new BasicNameValuePair("pid", GlobalConfig.PID));
        params.add(new BasicNameValuePair("platform", "Android"));
        params.add(new BasicNameValuePair("unit", GlobalConfig.MODEL));
        params.add(new BasicNameValuePair("device_manufacturer", DeviceInfo.getManufacturer()));
        params.add(new BasicNameValuePair("device_brand", DeviceInfo.getBrand()));
        params.add(new BasicNameValuePair("android_version", DeviceInfo.getReleaseVersion()));
        params.add(new BasicNameValuePair("android_api", String.valueOf(DeviceInfo.getSdkInt())));
        // tel is added only once an application context exists, so early calls omit it from both
        // the parameters and the signature.
        if (MixSDK.getApplicationContext() != null) {
            params.add(new BasicNameValuePair("tel", GlobalConfig.TEL));
        }
        // A new formatter is created per call. The timestamp has second precision in the device's
        // default time zone and takes its milliseconds from MixSDK.getNewTime() rather than the
        // system clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(new Date(MixSDK.getNewTime()));
        Logger.i("上传服务器时间：" + timestamp);
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // signType tells the receiver which signature scheme produced the sign parameter.
        params.add(new BasicNameValuePair("signType", "RSA"));
        // All three conditions must hold. addDefaultParams always passes true, so in practice
        // login state alone decides whether username and userid are sent.
        if (MixSDK.isLogin() && SessionManager.getUserInfo() != null && needToken) {
            params.add(new BasicNameValuePair("username", SessionManager.getUserInfo().getUserName()));
            params.add(new BasicNameValuePair("userid", SessionManager.getUserInfo().getUserId()));
        }
    }

    /**
     * Headers repeat some device fields from the parameters. IMEI is sent under two header names,
     * and osVersion comes from Build.VERSION.SDK_INT rather than DeviceInfo.
     */
    private static ArrayList<BasicHeader> buildHeaders(boolean needToken, String token) {
        ArrayList<BasicHeader> headers = new ArrayList<>();
        headers.add(new BasicHeader("user_imei", GlobalConfig.IMEI));
        headers.add(new BasicHeader("userImei", GlobalConfig.IMEI));
        headers.add(new BasicHeader("userUnit", GlobalConfig.MODEL));
        headers.add(new BasicHeader("systemOs", "android"));
        headers.add(new BasicHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT)));
        if (MixSDK.getApplicationContext() != null) {
            headers.add(new BasicHeader("tel", GlobalConfig.TEL));
        }
        headers.add(new BasicHeader("userMac", GlobalConfig.MAC));
        headers.add(new BasicHeader("userLang", GlobalConfig.LANGUAGE));
        // The session token takes priority over the token argument. The argument is used only when
        // no user is logged in, and with neither, no accessToken header is sent.
        if (needToken) {
            if (MixSDK.isLogin() && SessionManager.getUserInfo() != null) {
                headers.add(new BasicHeader("accessToken", SessionManager.getUserInfo().getAccessToken()));
            } else if (!TextUtils.isEmpty(token)) {
                headers.add(new BasicHeader("accessToken", token));
            }
        }
        return headers;
    }

    /**
     * Every request path uses this wrapper, so user fields are always requested when a session
     * exists.
     */
    static void addDefaultParams(ArrayList<NameValuePair> params) {
        addCommonParams(params, true);
    }

    /**
     * Flattens all parameters, including sign, into one JSON object. JSONObject.put replaces an
     * existing name, so a duplicate name keeps its last value, and a null value removes that key
     * entirely.
     */
    private static ArrayList<NameValuePair> buildAesBody(ArrayList<NameValuePair> rawParams) throws Exception {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair pair : rawParams) {
            jsonObject.put(pair.getName(), pair.getValue());
        }
        String plainText = jsonObject.toString();
        Logger.e("AES加密前长度：" + plainText.length());
        // Encryption uses MixSDK.getContext(), while decryption in postRequest uses
        // MixSDK.getApplicationContext().
        String encryptedData = RsaSignUtils.encryptConfig(plainText, MixSDK.getContext());
        Logger.e("AES加密后：" + encryptedData);
        // The encrypted text is the only payload field; requestType "AES" is sent in the clear
        // beside it.
        body.add(new BasicNameValuePair("requestData", encryptedData));
        return body;
    }

}
