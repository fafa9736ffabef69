/*
 * No-op implementation of CsdkViewInf: every lifecycle hook and SDK action does nothing, and no
 * ActionCallBack or CallBackAll passed in is ever invoked. The methods that return values give
 * fixed answers: no function is supported, callFunction and getWXAppId return an empty string,
 * getWXAppKey returns null, and setChannelParams hands back its argument.
 */
package com.lanritra.basicprj.base;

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
import com.lanritra.basicprj.inf.CsdkViewInf;

import org.json.JSONObject;

/**
 * Callers that wait on a callback from login, logout, switch account, pay, exit or role upload get
 * no reply from this class.
 */
public class DefaultCsdkView extends CsdkViewInf{



    @Override
    public void csdkInit(Activity activity, CallBackAll callBackAll) {

    }

    @Override
    public boolean isFunctionSupported(int function) {
        return false;
    }

    @Override
    public String callFunction(Activity activity, int function) {
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int function, Object... args) {

    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int function, ActionCallBack actionCallBack, Object... args) {

    }

    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean payOrderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack) {

    }

    @Override
    public void csdkLogin(final Activity activity, ActionCallBack actionCallBack) {

    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack actionCallBack) {

    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack) {

    }

    @Override
    public void csdkExit(Activity activity, ActionCallBack actionCallBack) {
    }

    @Override
    public void csdkExitFinish(Activity activity) {

    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack actionCallBack) {

    }

    @Override
    public JSONObject setChannelParams(JSONObject jsonObject) {
        // Returns the same object unchanged, so no channel-specific parameters are added.
        return jsonObject;
    }

    @Override
    public void csdkShowFloatView(Activity activity) {

    }

    @Override
    public void csdkCloseFloatView(Activity activity) {

    }

    @Override
    public void csdkAppOnCreate(Application application) {
    }

    @Override
    public void csdkOnAppAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void csdkOnAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void csdkOnStart(Activity activity) {

    }

    @Override
    public void csdkOnRestart(Activity activity) {
    }

    @Override
    public void csdkOnResume(Activity activity) {
    }

    @Override
    public void csdkOnStop(Activity activity) {
    }

    @Override
    public void csdkOnPause(Activity activity) {
    }


    @Override
    public void csdkOnDestroy(Activity activity) {
    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void csdkOnBackPressed(Activity activity) {
    }

    @Override
    public String getWXAppId() {
        return "";
    }

    @Override
    public String getWXAppKey() {
        // Returns null, while getWXAppId returns an empty string, so callers must handle both
        // forms of "no value".
        return null;
    }

    @Override
    public void wechatShareResult(int code) {

    }

    @Override
    public void loginWechatRestlt(String code, String openId, int loginStatus) {

    }

    @Override
    public void authWechatRestlt(String access_token, String errorcode, int authStatus) {

    }

    @Override
    public void payResultFromWechat(int paystatus) {

    }

}
