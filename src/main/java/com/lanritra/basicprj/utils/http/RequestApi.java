/*
 * Builds, signs, encrypts and posts the requests of the SDK's server API, then decrypts each reply
 * and parses it into the caller's result type. Every public call first picks a timestamp format
 * and URL from `ChannelConfig.channelType`. It then fills a parameter list, adds channel extras
 * and a "flag" signature, and hands the list to `request`, which encrypts it into a two-field body
 * and decrypts the reply's `responseData`. `getAllInterface` follows a separate path with its own
 * body builder, cipher pair and a second SHA-256 signature. `getSign` and `getAllInterfaceRSASign`
 * sort the caller's list in place, and `getSign` also drops blank entries, so fields added before
 * they run are affected.
 */
package com.lanritra.basicprj.utils.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.b.CryptoHelper;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.lanritra.basicprj.common.ApiUrls;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Md5Utils;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 封装所有的接口的请求方法
 */
public class RequestApi {

    /**
     * 获取sdk基本信息接口
     */
    public static ResultWrapper getAllInterface(final Type type) throws Exception {
        // Channel types 1 to 9 use `getTime()`, a 10-digit seconds string; all other types send
        // the full millisecond count. The server signature and `time` field depend on which format
        // is chosen.
        String time = null;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        //android版本
        params.add(new BasicNameValuePair("androidVersion", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("pid", CsdkContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // `getSign` runs over only `androidVersion`, `pid` and `time`. It also removes blank
        // entries from `params` and sorts it by name, so those entries are never sent either.
        String md5sign = getSign(params, CsdkContants.PKEY);
        params.add(new BasicNameValuePair("flag", md5sign));
        // `pfmId` is added after the flag, so it is covered by the second signature but not by the
        // MD5 flag.
        params.add(new BasicNameValuePair("pfmId", CsdkContants.DEEP_CHANNEL_ID));
        // This call re-sorts the whole list, now including `flag` and `pfmId`. `sign` is appended
        // after that sort, so it ends up last and is excluded from its own digest.
        String addParam = getAllInterfaceRSASign(params);
        params.add(new BasicNameValuePair("sign", addParam));


        // The body comes from `getAllInterfaceBaseEntity`, not `getBaseEntity`, so this request
        // uses the all-interface cipher regardless of channel type.
        String doPost = HttpToolkit.doPostAll(ApiUrls.url("https://gw.sdk.example/api/v1/handler"), getAllInterfaceBaseEntity(params), getBaseHeader());
        // The reply is an envelope whose `responseData` string holds the encrypted payload. The
        // envelope is parsed first, and only its payload is decrypted.
        ResponseData responseData = (ResponseData) HttpToolkit.dataSwitch(doPost, new TypeToken<ResponseData>() {
        }.getType());
        //解密数据
        String data = CryptoHelper.decryptAllInterfaceData(responseData.getResponseData());
        // The decrypted JSON is parsed into the caller's `type` and cast to `ResultWrapper`. The
        // given type must therefore describe a `ResultWrapper` or a subclass.
        return (ResultWrapper) HttpToolkit.dataSwitch(data, type);
    }

    /**
     * 登录前准备
     *
     * @param cls          Bean序列化类型
     * @param channelToken 渠道token
     */
    public static ResultWrapper beforeLogin(final Class<?> cls, final String channelToken) throws Exception {
        String time = null;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url;
        // The URL choice uses the same channel-type test as the timestamp, so the two always
        // switch together.
        if (isUpperCase_Api()) {
            url = ApiUrls.p_before_login;
        } else {
            url = ApiUrls.p1_beforeLogin_url;
        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("channelToken", channelToken));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        JSONObject object = new JSONObject();
        // `logintime` is always milliseconds, whichever `time` format was chosen above.
        object.put("logintime", String.valueOf(System.currentTimeMillis()));
        //获取渠道额外传入字段
        JSONObject ob = MainSDK.setChannelParams(object);
        // A null from `setChannelParams` aborts the call with a null result instead of an
        // exception. Callers must handle both outcomes.
        if (ob != null) {
            LogUtil.i(ob.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", ob.toString()));
        } else {
            Log.e("error", "登录前准备接口：channelParam is null");
            return null;
        }
        // Unlike the login and order calls, this request carries no `flag` signature.
        return request(cls, url, params);
    }

    /**
     * 登录验证
     *
     * @param cls   Bean序列化类型
     * @param uid   作为pid参数传入
     * @param token 渠道token
     */
    public static ResultWrapper checkLogin(final Class<?> cls, final String uid, final String token) throws Exception {
        String url;
        if (isUpperCase_Api()) {
            url = ApiUrls.p_check_login;
        } else {
            url = ApiUrls.p2_checLogin_url;

        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        // The caller's `uid` is sent under the name `pid`. This request sends no `time`, `flag` or
        // channel extras.
        params.checkAndAdd(new BasicNameValuePair("pid", uid));
        params.checkAndAdd(new BasicNameValuePair("token", token));
        return request(cls, url, params);
    }

    /**
     * 聚合登录接口
     */
    public static ResultWrapper deepLogin(final Class<?> cls, final String openId, final String userToken, String loginTime, String imei, String subcontracting_sign) throws Exception {
        String time = null;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url;
        if (isUpperCase_Api()) {
            url = ApiUrls.p_deep_login;
        } else {
            url = ApiUrls.d1_login_url;

        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("openid", openId));
        params.checkAndAdd(new BasicNameValuePair("token", userToken));
        params.checkAndAdd(new BasicNameValuePair("imei", imei));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("subcontracting_sign", subcontracting_sign));
        // `pa` starts empty. In the branch below, the channel-parameter lookup therefore receives
        // no `logintime` of its own.
        JSONObject pa = new JSONObject();
        //shuowan渠道将渠道参数中的logintime直接作为shuhaigid传入
        if ((CsdkContants.DEEP_CHANNEL.equals("shuowan")) && ChannelConfig.channelType == 1) {
            JSONObject parchannelams = MainSDK.setChannelParams(pa);
            try {
                // The `loginTime` argument is replaced by whatever `logintime` the channel
                // parameters return.
                loginTime = parchannelams.getString("logintime");
            } catch (JsonIOException e1) {
                e1.printStackTrace();
            }
            params.checkAndAdd(new BasicNameValuePair("shuhaigid", loginTime));
        } else {
            LogUtil.i(pa.toString());
            // For every other channel, the caller's `loginTime` goes into the extras object before
            // it is passed on.
            pa.put("logintime", loginTime);
            JSONObject parchannelams = MainSDK.setChannelParams(pa);
            if (parchannelams != null) {
                params.checkAndAdd(new BasicNameValuePair("channelParam", parchannelams.toString()));
            } else {
                Log.e("error", "登录接口：channelParam is null");
                return null;
            }
        }
        // `isSingerSome` is true only outside channel types 1 to 9. In that case the flag is a
        // fixed concatenation rather than a signature over the sorted parameters.
        if (isSingerSome()) {
            // The fields are concatenated in this order: PID, then time, then PKEY. For example,
            // PID "a", time "1234567890123" and key "k" give the MD5 of "a1234567890123k".
            String sign_MD5 = Md5Utils.md5(CsdkContants.PID + time + CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign_MD5));
        } else {
            // This call also strips blank parameters and reorders the list before `flag` is
            // appended.
            String sign = getSign(params, CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign));
        }
        return request(cls, url, params);
    }


    /**
     * 聚合创建订单
     */
    public static ResultWrapper deepCreateOrder(final Class<?> cls, PayOrderInfoBean mPayOrderInfo) throws Exception {
        String time = null;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url;
        if (isUpperCase_Api()) {
            url = ApiUrls.p_deep_order;
        } else {
            url = ApiUrls.d_createOrder_url;

        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("order", mPayOrderInfo.getOrder()));
        params.checkAndAdd(new BasicNameValuePair("username", mPayOrderInfo.getUserName()));
        // Free-text fields are URL-encoded as UTF-8. Empty values are first replaced by a
        // placeholder, so these fields are never blank and always survive the blank filter in
        // `getSign`.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getPlayerName()) ? "无角色名" : mPayOrderInfo.getPlayerName(), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("serverNum", mPayOrderInfo.getServerNum()));
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getServerName()) ? "无区服名" : mPayOrderInfo.getServerName(), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("extra", mPayOrderInfo.getExtra()));
        params.checkAndAdd(new BasicNameValuePair("amount", mPayOrderInfo.getAmount() + ""));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        params.checkAndAdd(new BasicNameValuePair("subject", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getProductName()) ? "无商品名" : mPayOrderInfo.getProductName(), "UTF-8")));
        //额外参数
        params.checkAndAdd(new BasicNameValuePair("subjectId", mPayOrderInfo.getProductId()));
        params.checkAndAdd(new BasicNameValuePair("productId", mPayOrderInfo.getProductId()));
        params.checkAndAdd(new BasicNameValuePair("productName", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getProductName()) ? "无商品名" : mPayOrderInfo.getProductName(), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("sleve", mPayOrderInfo.getPlayerLevel()));
        params.checkAndAdd(new BasicNameValuePair("roleid", mPayOrderInfo.getPlayerCode()));
        params.checkAndAdd(new BasicNameValuePair("levename", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getPlayerLevelName()) ? "无等级名" : mPayOrderInfo.getPlayerLevelName(), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("subjectDesc", URLEncoder.encode(TextUtils.isEmpty(mPayOrderInfo.getProductDesc()) ? "无商品简介" : mPayOrderInfo.getProductDesc(), "UTF-8")));
        // The currency defaults to "CNY" when none is set. This field is not URL-encoded.
        params.checkAndAdd(new BasicNameValuePair("currency", TextUtils.isEmpty(mPayOrderInfo.getCurrencyName()) ? "CNY" : mPayOrderInfo.getCurrencyName()));

        params.checkAndAdd(new BasicNameValuePair("cpSign", mPayOrderInfo.getCpSign()));
        params.checkAndAdd(new BasicNameValuePair("zySign", mPayOrderInfo.getZySign()));

        JSONObject object = new JSONObject();
        object.put("logintime", String.valueOf(System.currentTimeMillis()));
        //获取渠道额外传入字段
        JSONObject ob = MainSDK.setChannelParams(object);
        if (ob != null) {
            LogUtil.i(ob.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", ob.toString()));
        } else {
            Log.e("error", "聚合下单接口接口：channelParam is null");
            return null;
        }

        if (isSingerSome()) {
            // For orders, the fixed flag also prepends the user name: username + time + PID +
            // PKEY.
            String sign_MD5 = Md5Utils.md5(mPayOrderInfo.getUserName() + time + CsdkContants.PID + CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign_MD5));
        } else {
            String sign = getSign(params, CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign));
        }
        return request(cls, url, params);

    }


    /**
     * 上传角色数据
     */
    public static ResultWrapper deepSubmitGameData(final Class<?> cls, String userName, RoleInfoBean roleInfoBean_) throws Exception {
        String time = null;
        // The values are copied into locals only so the MD5 concatenation at the flag step can use
        // them.
        String pid = CsdkContants.PID;
        String pkey = CsdkContants.PKEY;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url;
        if (isUpperCase_Api()) {
            url = ApiUrls.p_submitGameData;
        } else {
            url = ApiUrls.d_roleInfo_url;

        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", pid));
        params.checkAndAdd(new BasicNameValuePair("username", userName));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("roleID", roleInfoBean_.getRole_id()));
        // Role and server names get no placeholder here. A null name therefore makes
        // `URLEncoder.encode` throw, and the call ends with an exception.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode(roleInfoBean_.getRole_name(), "UTF-8")));
        // Numeric role fields are turned into strings by concatenating with an empty string.
        params.checkAndAdd(new BasicNameValuePair("level", roleInfoBean_.getRole_level() + ""));
        params.checkAndAdd(new BasicNameValuePair("server", roleInfoBean_.getServer_id()));
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode(roleInfoBean_.getServer_name(), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        params.checkAndAdd(new BasicNameValuePair("dataType", roleInfoBean_.getRole_type() + ""));
        params.checkAndAdd(new BasicNameValuePair("roleCreateTime", roleInfoBean_.getRoleCreateTime()));
        params.checkAndAdd(new BasicNameValuePair("balance", roleInfoBean_.getRole_balence() + ""));
        params.checkAndAdd(new BasicNameValuePair("vipLevel", roleInfoBean_.getVipLevel()));
        params.checkAndAdd(new BasicNameValuePair("rolePower", roleInfoBean_.getRolePower() + ""));
        params.checkAndAdd(new BasicNameValuePair("roleGender", roleInfoBean_.getRole_sex()));
        params.checkAndAdd(new BasicNameValuePair("professionId", roleInfoBean_.getProfessionId()));
        params.checkAndAdd(new BasicNameValuePair("profession", roleInfoBean_.getProfession()));
        params.checkAndAdd(new BasicNameValuePair("partyId", roleInfoBean_.getPartyId()));
        params.checkAndAdd(new BasicNameValuePair("partyName", roleInfoBean_.getPartyName()));
        params.checkAndAdd(new BasicNameValuePair("partyRoleId", roleInfoBean_.getPartyRoleId()));
        params.checkAndAdd(new BasicNameValuePair("partyRoleName", roleInfoBean_.getPartyRoleName()));
        params.checkAndAdd(new BasicNameValuePair("onLineState", roleInfoBean_.getOnLineState() + ""));
        params.checkAndAdd(new BasicNameValuePair("offLineTime", roleInfoBean_.getOffLineTime()));
        params.checkAndAdd(new BasicNameValuePair("country", roleInfoBean_.getCountry()));
        params.checkAndAdd(new BasicNameValuePair("towerLevel", roleInfoBean_.getTowerLevel() + ""));
        params.checkAndAdd(new BasicNameValuePair("roleCoord", roleInfoBean_.getRoleCoord()));
        params.checkAndAdd(new BasicNameValuePair("roleIP", roleInfoBean_.getRoleIP()));
        JSONObject object = new JSONObject();
        object.put("logintime", String.valueOf(System.currentTimeMillis()));
        //获取渠道额外传入字段
        JSONObject ob = MainSDK.setChannelParams(object);
        if (ob != null) {
            LogUtil.i(ob.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", ob.toString()));
        } else {
            Log.e("error", "数据采集接口：channelParam is null");
            return null;
        }

        if (isSingerSome()) {
            String sign_MD5 = Md5Utils.md5(pid + time + pkey);
            params.checkAndAdd(new BasicNameValuePair("flag", sign_MD5));
        } else {
            String sign = getSign(params, CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign));
        }

        return request(cls, url, params);

    }

    /**
     * 获取公告列表
     */
    public static ResultWrapper getNoticeData(Class<?> cls) throws Exception {
        String time = null;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url;
        if (isUpperCase_Api()) {
            url = ApiUrls.p_before_login_notice;
        } else {
            url = ApiUrls.d_notice_url;
        }
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        UserInfoBean userInfo = UserHelper.getUserInfo();
        // `username` is sent only when a user with a non-empty name is held. Otherwise the request
        // goes out without it.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            params.checkAndAdd(new BasicNameValuePair("username", UserHelper.getUserInfo().getUsername()));
        }
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));

        JSONObject object = new JSONObject();
        object.put("logintime", String.valueOf(System.currentTimeMillis()));
        //获取渠道额外传入字段
        JSONObject ob = MainSDK.setChannelParams(object);
        if (ob != null) {
            LogUtil.i(ob.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", ob.toString()));
        } else {
            Log.e("error", "获取公告列表：channelParam is null");
            return null;
        }
        if (isSingerSome()) {
            // Only this call upper-cases the fixed MD5 flag. The login, order and role calls send
            // it in lower case.
            String sign_MD5 = Md5Utils.md5(CsdkContants.PID + time + CsdkContants.PKEY)
                    .toUpperCase();
            params.checkAndAdd(new BasicNameValuePair("flag", sign_MD5));
        } else {
            String sign = getSign(params, CsdkContants.PKEY);
            params.checkAndAdd(new BasicNameValuePair("flag", sign));
        }
        return request(cls, url, params);

    }

    /**
     * These headers are attached to every request in this class, including the all-interface one.
     */
    public static ArrayList<BasicHeader> getBaseHeader() {
        ArrayList<BasicHeader> bs = new ArrayList<BasicHeader>();
        bs.add(new BasicHeader("user_unit", DeviceInfoUtil.getUserUnit()));
        bs.add(new BasicHeader("system_os", "android"));
        bs.add(new BasicHeader("os_version", String.valueOf(Build.VERSION.SDK_INT)));
        return bs;

    }


    /**
     * 将参数转为JSON并加密，作为请求体
     */
    private static ArrayList<NameValuePair> getBaseEntity(ArrayList<NameValuePair> params) throws Exception {
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The body always consists of exactly two fields: `requestType` and the encrypted
        // `requestData`.
        nvps.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair item : params) {
            // Empty or null values become "" so every name stays in the JSON. If two pairs share a
            // name, the later put wins.
            jsonObject.put(item.getName(), (TextUtils.isEmpty(item.getValue()) ? "" : item.getValue()));
        }
        String requestData = jsonObject.toString();
        String safeData;
        // Channel types 7 and 9 use the special cipher. `request` must decrypt with the matching
        // special call.
        if (ChannelConfig.channelType == 7 || ChannelConfig.channelType == 9) {
            safeData = CryptoHelper.encryptSpecialData(requestData);
        } else {
            safeData = CryptoHelper.encryptData(requestData);
        }
        nvps.add(new BasicNameValuePair("requestData", safeData));
        return nvps;
    }

    /**
     * 将sdk基本信息接口的参数转为JSON并加密，作为请求体
     */
    private static List<NameValuePair> getAllInterfaceBaseEntity(RequestArrayList<NameValuePair> params) throws Exception {
        RequestArrayList<NameValuePair> nvps = new RequestArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair item : params) {
            // Values are put as they are. Under org.json, a null value leaves the key out rather
            // than writing an empty string.
            jsonObject.put(item.getName(), item.getValue());
        }
        String requestData = jsonObject.toString();
        // This body always uses the all-interface cipher, independent of channel type.
        String safeData = CryptoHelper.encryptAllInterfaceData(requestData);
        nvps.add(new BasicNameValuePair("requestData", safeData));
        return nvps;
    }

    private static ResultWrapper request(Class<?> cls, String url, ArrayList<NameValuePair> params) throws Exception {
        //加密post的数据
        String doPost = HttpToolkit.doPostAll(url, getBaseEntity(params), getBaseHeader());
        Type responseType = new TypeToken<ResponseData>() {
        }.getType();
        //解密数据
        String data;
        // The decryption branch mirrors the encryption branch in `getBaseEntity`. The two
        // channel-type tests must stay identical, or the replies cannot be read.
        if (ChannelConfig.channelType == 7 || ChannelConfig.channelType == 9) {
            data = CryptoHelper.decryptSpecialData(((ResponseData) HttpToolkit.dataSwitch(doPost, responseType)).getResponseData());
        } else {
            data = CryptoHelper.decryptData(((ResponseData) HttpToolkit.dataSwitch(doPost, responseType)).getResponseData());
        }

        // The payload is parsed into `cls` and cast, so `cls` must be `ResultWrapper` or a
        // subclass.
        return (ResultWrapper) HttpToolkit.dataSwitch(data, cls);
    }

    /**
     * Returns true for null, empty and whitespace-only strings. For example, "  " counts as null
     * here, though `TextUtils.isEmpty` would not treat it as empty.
     */
    public static boolean strIsNull(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        return false;
    }

    public static String getSign(RequestArrayList<NameValuePair> params,
                                 String key) {
        // Blank entries are removed from the caller's own list. The index is stepped back after
        // each removal so the shifted next element is still checked.
        for (int i = 0; i < params.size(); i++) {
            NameValuePair p1 = params.get(i);
            LogUtil.i("参数详情:" + p1.getName() + "=" + p1.getValue() + "--end");
            if (RequestApi.strIsNull(p1.getValue())) {
                params.remove(i);
                // 删除后下一个元素前移到当前位置，需重新检查
                i--;
            }
        }

        // The sort is by name using case-sensitive `String.compareTo`, so upper-case names come
        // before lower-case ones. It reorders the caller's list.
        Collections.sort(params, new Comparator<NameValuePair>() {

            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        StringBuilder sign_str = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {

            // Values starting with "@" are left out of the signed string but stay in the list. No
            // null check is needed because null values were removed above.
            if (!params.get(i).getValue().startsWith("@"))

            {
                sign_str.append(params.get(i).getName() + "=" + params.get(i).getValue()
                        + "&");
            }

        }

        // For example, pid=a and time=5 give "pid=a&time=5&key=K", which is then MD5-hashed.
        String sign_Bs = sign_str.toString() + "key=" + key;

        // 不输出签名密钥
        LogUtil.i("签名之前:" + sign_str.toString());
        String sign = Md5Utils.md5(sign_Bs);
        LogUtil.i("签名之后:" + sign);
        return sign;
    }

    public static String getTime() {
        // The millisecond count is cut to its first 10 digits, which gives whole seconds. For
        // example, "1234567890123" becomes "1234567890".
        String time = System.currentTimeMillis() + "";
        // A shorter string is returned unchanged.
        if (time.length() >= 10) {
            return time.substring(0, 10);
        } else {
            return time;
        }
    }


    private static boolean isSingerSome() {
        // This is the exact complement of `isUpperCase_Api`: it is false for channel types 1 to 9
        // and true for every other type.
        if (ChannelConfig.channelType == 1 || ChannelConfig.channelType == 2 || ChannelConfig.channelType == 3 || ChannelConfig.channelType == 4 || ChannelConfig.channelType == 5 || ChannelConfig.channelType == 6 || ChannelConfig.channelType == 7 || ChannelConfig.channelType == 8 || ChannelConfig.channelType == 9) {
            return false;
        }
        return true;
    }

    private static boolean isUpperCase_Api() {
        // True for channel types 1 to 9. It selects the seconds timestamp and the `p_` URLs in
        // every call above.
        if (ChannelConfig.channelType == 1 || ChannelConfig.channelType == 2 || ChannelConfig.channelType == 3 || ChannelConfig.channelType == 4 || ChannelConfig.channelType == 5 || ChannelConfig.channelType == 6 || ChannelConfig.channelType == 7 || ChannelConfig.channelType == 8 || ChannelConfig.channelType == 9) {
            return true;
        }
        return false;
    }


    /**
     * 生成sdk基本信息接口的签名
     */
    private static String getAllInterfaceRSASign(RequestArrayList<NameValuePair> params) {

        // The signing key is the MD5 of the channel id, not PKEY.
        String key = CsdkContants.DEEP_CHANNEL_ID;
        String key_md5 = Md5Utils.md5(key);
        String publickey = CryptoHelper.getConfigKey();
        // This sorts the caller's list in place. Entries added after this call, such as `sign`,
        // stay at the end.
        Collections.sort(params, new Comparator<NameValuePair>() {

            @Override
            public int compare(NameValuePair nameValuePair, NameValuePair t1) {
                return nameValuePair.getName().compareTo(t1.getName());
            }
        });
        StringBuilder sign_str = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            // Empty and "@"-prefixed values are skipped. Unlike `getSign`, nothing is removed, and
            // whitespace-only values are still signed.
            if ((!android.text.TextUtils.isEmpty(params.get(i).getValue())) && (!params.get(i).getValue().startsWith("@"))) {
                sign_str.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
            }
        }
        String sign_Bs = sign_str.toString() + "key=" + key_md5;
        // The MD5 is upper-cased before being signed with SHA-256 using the key from
        // `getConfigKey`. The result becomes the `sign` field.
        String sign = Md5Utils.md5(sign_Bs).toUpperCase();
        return CryptoHelper.signSha256(sign, publickey);
    }
}
