/*
 * Declares the hooks a channel integration can implement. These cover calls dispatched by numeric
 * id, account actions (init, login, logout, switch account, exit, pay, role upload), WeChat login,
 * pay, auth and share results, floating view control, and forwarding of Activity and Application
 * lifecycle events. Every method has an empty body or returns a fixed default, so a subclass
 * overrides only what its channel needs. Callback result codes and WeChat result codes are
 * declared as fields at the end.
 */
package com.lanritra.basicprj.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;

import org.json.JSONObject;

public abstract class CsdkViewInf {

    public String callFunction(Activity activity, int csdk_call_id) {
        // An unsupported id returns an empty string by default, not null.
        return "";
    }

    public void callFunctionWithParams(Activity activity, int csdk_call_id, Object... objects) {
    }

    public void callFunctionWithParamsCallBack(Activity activity, int csdk_call_id, ActionCallBack callBack, Object... objects) {
    }

    public void csdkInit(Activity activity, CallBackAll callBackAll) {
    }

    public void csdkLogin(Activity activity, ActionCallBack callBack) {
    }

    public void csdkLogout(Activity activity, ActionCallBack callBack) {
    }

    public void csdkExit(Activity activity, ActionCallBack callBack) {
    }

    public void csdkExitFinish(Activity activity) {
    }

    public JSONObject setChannelParams(JSONObject jsonObject) {
        // Returns null by default, whereas CsdkViewInfImpl returns the given object unchanged.
        return null;
    }

    public void csdkPay(Activity activity, PayOrderInfoBean payOrderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack callBack) {
    }

    public void csdkOnAppAttachBaseContext(Application mApplication, Context mContext) {
    }

    public void csdkAppOnCreate(Application mApplication) {
    }

    public void csdkSwitchAccount(Activity activity, ActionCallBack callBack) {
    }

    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack callBack) {
    }

    /**
     * 获取渠道微信的 AppId。
     */
    public String getWXAppId() {
        // The base default is an empty string, while CsdkViewInfImpl returns null, so callers may
        // see either when a channel does not override it.
        return "";
    }

    /**
     * 获取渠道微信的密匙。
     */
    public String getWXAppKey() {
        return "";
    }

    public void authWechatRestlt(String OpenId, String AccessToken, int SDK_WX_APPLOGIN) {
    }

    public void loginWechatRestlt(String OpenId, String AccessToken, int SDK_WX_APPLOGIN) {
    }

    public void wechatShareResult(int SDK_WX_APPLOGIN) {
    }

    public void payResultFromWechat(int SDK_WX_APPLOGIN) {
    }

    public void csdkOnNewIntent(Activity activity, Intent intent) {
    }

    public void csdkShowFloatView(Activity activity) {
    }

    public void csdkCloseFloatView(Activity activity) {
    }

    public void csdkOnStart(Activity activity) {
    }

    public void csdkOnRestart(Activity activity) {
    }

    public void csdkOnResume(Activity activity) {
    }

    public void csdkOnPause(Activity activity) {
    }

    public void csdkOnStop(Activity activity) {
    }

    public void csdkOnDestroy(Activity activity) {
    }

    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void csdkOnBackPressed(Activity activity) {
    }

    public void csdkOnAppConfigurationChanged(Application mApplication, Configuration mConfiguration) {
    }

    public boolean isFunctionSupported(int csdk_call_id) {
        // No id counts as supported unless a subclass says otherwise.
        return false;
    }


    /**
     * 回调的执行结果码
     */
    int ACTION_SUCCESS = 1;
    /**
     * These codes, like ACTION_SUCCESS above, are non-static, non-final instance fields. They are
     * read through an instance and are not compile-time constants, so they cannot serve as switch
     * labels.
     */
    int ACTION_FAIL = 2;
    int ACTION_CANCEL = 3;
    int ACTION_CHECKING = 4;
    int ACTION_CONTINUE = 5;


    /*
     * 微信登录结果
     */
    int SDK_WX_LOGIN_SUCCESS = 123001;
    /**
     * The WeChat codes run from 123001 to 123012 in four groups of three (login, pay,
     * authorization, share), each ordered success, cancel, fail.
     */
    int SDK_WX_LOGIN_CANCEL = 123002;
    int SDK_WX_LOGIN_FAIL = 123003;
    /*
     * 微信支付结果
     */
    int SDK_WX_PAY_SUCCESS = 123004;
    int SDK_WX_PAY_CANCEL = 123005;
    int SDK_WX_PAY_FAIL = 123006;
    /*
     * 微信授权结果
     */
    int SDK_WX_AUTHORIZATION_SUCCESS = 123007;
    int SDK_WX_AUTHORIZATION_CANCEL = 123008;
    int SDK_WX_AUTHORIZATION_FAIL = 123009;

    /*
     * 微信分享
     */
    int SDK_WX_SHARE_SUCCESS = 123010;
    int SDK_WX_SHARE_CANCEL = 123011;
    int SDK_WX_SHARE_FAIL = 123012;
}
