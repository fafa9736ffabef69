/*
 * Submits a name and ID-card number for identity verification over a signed, encrypted POST and
 * returns the decrypted, parsed reply. Both public verify methods read the app id and secret key
 * from local storage, take one timestamp from getTime, build the parameter list, sign it with
 * signParams and hand everything to sendSignedRequest. That one timestamp is reused as the time
 * field, the timestamp header and the front of the encryption IV, so all three agree within a
 * call. The two verify methods differ only in which stored URL they post to.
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
import com.lanritra.basicprj.utils.http.Response;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.raldanor.phone.Md5Util;
import com.norlatro.layout.util.MmkvStore;
import com.norlatro.layout.util.crypto.CryptoUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class RealNameAuth {

    /**
     * Wraps all parameters into one JSON object, encrypts it as the single requestData form field,
     * posts it with the headers from buildHeaders, then decrypts the reply. The reply key is the
     * first value of the response timestamp header plus the same six secret-key characters, so
     * secretKey needs at least six characters or substring throws. The body is first read as a
     * ResponseData envelope; only its inner responseData string is decrypted, and that plaintext
     * is parsed into responseType.
     */
    private static ResultWrapper sendSignedRequest(Type responseType, String url,
                                                   ArrayList<NameValuePair> params,
                                                   String secretKey, String timestamp,
                                                   String sign, String appId) throws Exception {
        // IV: timestamp followed by the first six characters of the secret key
        String encryptKey = timestamp + secretKey.substring(0, 6);
        Logger.i("实名认证中心 加密向量：" + encryptKey);

        ArrayList<NameValuePair> encryptedList = new ArrayList<>();
        // Each parameter becomes a JSON key; a repeated name would overwrite the earlier value.
        JSONObject plainJson = new JSONObject();
        for (NameValuePair param : params) {
            plainJson.put(param.getName(), param.getValue());
        }
        Logger.i("实名认证中心 加密前字段数：" + plainJson.length());

        String encrypted = CryptoUtil.encrypt(plainJson.toString(), secretKey, encryptKey);
        Logger.i("实名认证中心 加密后：" + encrypted);
        encryptedList.add(new BasicNameValuePair("requestData", encrypted));

        Response response = HttpToolkit.doPostAllAndHeader(url, encryptedList,
                buildHeaders(timestamp, sign, appId));

        String responseKey;
        // Both header spellings are checked, the lowercase one first, and only the first value of
        // the list is used.
        if (response.getHeaders().containsKey("timestamp")) {
            responseKey = (String) ((List) response.getHeaders().get("timestamp")).get(0) + secretKey.substring(0, 6);
        } else {
            responseKey = (String) ((List) response.getHeaders().get("Timestamp")).get(0) + secretKey.substring(0, 6);
        }
        Logger.i("实名认证中心 解密向量：" + responseKey);

        Type packageType = new TypeToken<ResponseData>() {
        }.getType();
        ResponseData responseData = (ResponseData) HttpToolkit.dataSwitch(response.getBody(), packageType);
        String decrypted = CryptoUtil.decrypt(responseData.getResponseData(), secretKey, responseKey);
        Logger.i("实名认证中心 返回：" + decrypted);
        return (ResultWrapper) HttpToolkit.dataSwitch(decrypted, responseType);
    }

    /**
     * Builds the request headers: appId, timestamp and sign from the caller, plus device details
     * read from GlobalConfig. The IMEI goes out under two header names with the same value, and
     * tel is added only once MixSDK has an application context.
     */
    private static ArrayList<BasicHeader> buildHeaders(String timestamp, String sign, String appId) {
        ArrayList<BasicHeader> headers = new ArrayList<>();
        headers.add(new BasicHeader("appId", appId));
        headers.add(new BasicHeader("timestamp", timestamp));
        headers.add(new BasicHeader("sign", sign));
        headers.add(new BasicHeader("introduction", GlobalConfig.INTRODUCTION));
        headers.add(new BasicHeader("isVM", String.valueOf(GlobalConfig.IS_VM)));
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
        return headers;
    }

    /**
     * Verifies against the URL stored under REPORT_BEHAVIOR_LOGIN. username is added only while
     * MixSDK reports a logged-in user, so the signed field set has four or five entries.
     */
    public static ResultWrapper verifyIdentity(Type responseType, String name, String idCard) throws Exception {
        String appId = SharedPrefsHelper.getInstance().getString("String_Auth_Center_Appid");
        String secretKey = MmkvStore.getInstance().decodeString("String_Auth_Center_Secretkey");
        String timestamp = getTime();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", GlobalConfig.PID));
        if (MixSDK.isLogin()) {
            params.add(new BasicNameValuePair("username", SessionManager.getUserInfo().getUserName()));
        }
        params.add(new BasicNameValuePair("realName", name));
        params.add(new BasicNameValuePair("idCard", idCard));
        params.add(new BasicNameValuePair("time", timestamp));

        // signParams sorts params in place, so the list encrypted later is in name order; its
        // second argument here is appId, which becomes the key= suffix of the signed string.
        String sign = signParams(params, appId);
        return sendSignedRequest(responseType,
                SharedPrefsHelper.getInstance().getString("REPORT_BEHAVIOR_LOGIN"),
                params, secretKey, timestamp, sign, appId);
    }

    /**
     * Builds a name=value& string over params sorted by name, skipping null or empty values,
     * appends key= and the given value, and returns the MD5 from Md5Util. Example: pid=7,
     * realName=A, idCard=B, time=T and no username give idCard=B&pid=7&realName=A&time=T&key=K
     * before hashing. Sorting mutates the caller's list.
     */
    private static String signParams(ArrayList<NameValuePair> params, String secretKey) {
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (!TextUtils.isEmpty(params.get(i).getValue())) {
                builder.append(params.get(i).getName()).append("=");
                builder.append(params.get(i).getValue()).append("&");
            }
        }
        builder.append("key=").append(secretKey);

        String beforeMd5 = builder.toString();
        Logger.i("实名认证中心接口MD5前长度：" + beforeMd5.length());
        String sign = Md5Util.MD5(beforeMd5);
        Logger.i("实名认证中心接口MD5后：" + sign);
        return sign;
    }

    /**
     * Same flow as verifyIdentity, but posts to the URL stored under REPORT_BEHAVIOR_ONLINE.
     */
    public static ResultWrapper verifyIdentityOnline(Type responseType, String name, String idCard) throws Exception {
        String appId = SharedPrefsHelper.getInstance().getString("String_Auth_Center_Appid");
        String secretKey = MmkvStore.getInstance().decodeString("String_Auth_Center_Secretkey");
        String timestamp = getTime();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", GlobalConfig.PID));
        if (MixSDK.isLogin()) {
            params.add(new BasicNameValuePair("username", SessionManager.getUserInfo().getUserName()));
        }
        params.add(new BasicNameValuePair("realName", name));
        params.add(new BasicNameValuePair("idCard", idCard));
        params.add(new BasicNameValuePair("time", timestamp));

        String sign = signParams(params, appId);
        return sendSignedRequest(responseType,
                SharedPrefsHelper.getInstance().getString("REPORT_BEHAVIOR_ONLINE"),
                params, secretKey, timestamp, sign, appId);
    }

    /**
     * Returns the current SDK time as a seconds string. The value from MixSDK.getNewTime is
     * formatted to whole seconds in GMT+8 and parsed back with the same formatter, which drops the
     * milliseconds; the first ten digits of the millisecond count are then kept. Example:
     * 1234567890123 formats and parses to 1234567890000 and is returned as 1234567890.
     */
    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String timeStr = formatter.format(new Date(MixSDK.getNewTime()));

        Date date = null;
        try {
            date = formatter.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String timestampStr = date.getTime() + "";
        // Cutting to ten characters equals dividing by 1000 only while the millisecond value has
        // thirteen digits; shorter values are returned whole.
        return timestampStr.length() >= 10 ? timestampStr.substring(0, 10) : timestampStr;
    }
}
