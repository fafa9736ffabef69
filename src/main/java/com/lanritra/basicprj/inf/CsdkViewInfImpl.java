/*
 * Supplies an abstract middle layer for channel classes. It restates most CsdkViewInf hooks as
 * empty bodies and changes a few defaults: exit at once tells the caller to continue, channel
 * params pass through unchanged, and the WeChat id and key become null. Methods it does not
 * override, such as callFunction, csdkInit, csdkLogin and csdkPay, keep the base behaviour.
 */
package com.lanritra.basicprj.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.callback.ActionCallBack;

import org.json.JSONObject;

public abstract class CsdkViewInfImpl extends CsdkViewInf {

    @Override
    public void csdkExit(Activity activity, ActionCallBack callBack) {
        // Reports ACTION_CONTINUE (5) at once with an empty message. callBack is used without a
        // null check, so it must not be null.
        callBack.onActionResult(ACTION_CONTINUE, "");
    }

    @Override
    public JSONObject setChannelParams(JSONObject jsonObject) {
        // Pass-through: the same object comes back, so channel params are left as given unless a
        // subclass adds to them.
        return jsonObject;
    }

    @Override
    public void authWechatRestlt(String OpenId, String AccessToken, int SDK_WX_APPLOGIN){}
    @Override
    public void loginWechatRestlt(String OpenId, String AccessToken, int SDK_WX_APPLOGIN){}
    @Override
    public void wechatShareResult(int SDK_WX_APPLOGIN){}
    @Override
    public void payResultFromWechat(int SDK_WX_APPLOGIN){}

    @Override
    public String getWXAppId(){return null;}
    @Override
    public String getWXAppKey(){return null;}
    /**
     * The float view and lifecycle overrides from here on are empty, the same as in the base
     * class.
     */
    @Override
    public void csdkShowFloatView(Activity activity) {
    }

    @Override
    public void csdkCloseFloatView(Activity activity) {
    }

    @Override
    public void csdkOnStart(Activity activity) {
    }

    @Override
    public void csdkOnRestart(Activity activity){}
    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent){}
    @Override
    public void csdkOnResume(Activity activity){}
    @Override
    public void csdkOnPause(Activity activity){}
    @Override
    public void csdkOnStop(Activity activity){}
    @Override
    public void csdkOnDestroy(Activity activity){}
    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}
    @Override
    public void csdkOnRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){}
    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig){}
    @Override
    public void csdkOnBackPressed(Activity activity){}
    @Override
    public void csdkExitFinish(Activity activity){}

    @Override
    public void csdkOnAppAttachBaseContext(Application mApplication,Context mContext) {
    }
    @Override
    public void csdkAppOnCreate(Application mApplication) {
    }
    @Override
    public void csdkOnAppConfigurationChanged(Application mApplication,Configuration mConfiguration){}

}
