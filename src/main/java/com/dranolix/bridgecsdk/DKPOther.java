/*
 * Implements IOther by passing each call, with its arguments unchanged, to the DKPSDK singleton,
 * so every caller works on the same shared SDK state. None of these methods adds logic of its own.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;
import android.content.Context;

import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.face.IOther;

public class DKPOther implements IOther{

    @Override
    public String callFunction(Activity activity, int i) {
        return DKPSDK.getInstance().callFunction(activity,i);
    }

    @Override
    public void callFunctionWithParams(Activity activity, int i, Object... objects) {
        DKPSDK.getInstance().callFunctionWithParams(activity,i,objects);
    }

    /**
     * DKPSDK calls the callback's onAuthSuccess when the underlying action reports code 1 and
     * onAuthFailed for any other code.
     */
    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int i, JHAuthCallBack jhAuthCallBack, Object... objects) {
        DKPSDK.getInstance().callFunctionWithParamsCallBack(activity,i,jhAuthCallBack,objects);
    }

    @Override
    public void exit(Context context, JHExitCallBack jhExitCallBack) {
        DKPSDK.getInstance().exit(context,jhExitCallBack);
    }

    /**
     * Both version getters return a fixed string from DKPSDK, and getGameId returns "0".
     */
    @Override
    public String getFixSDKVersion() {
        return DKPSDK.getInstance().getFixSDKVersion();
    }

    @Override
    public String getGameId() {
        return DKPSDK.getInstance().getGameId();
    }

    @Override
    public String getSDKVersion() {
        return DKPSDK.getInstance().getSDKVersion();
    }

    /**
     * Token and user name come from MainSDK's stored user info and are empty strings when none is
     * stored.
     */
    @Override
    public String getToken() {
        return DKPSDK.getInstance().getToken();
    }

    @Override
    public String getUserName() {
        return DKPSDK.getInstance().getUserName();
    }

    @Override
    public String getWXAppId() {
        return DKPSDK.getInstance().getWXAppId();
    }

    @Override
    public boolean isFunctionSupported(int i) {
        return DKPSDK.getInstance().isFunctionSupported(i);
    }

    @Override
    public void wxShareResult(int i) {
        DKPSDK.getInstance().wxShareResult(i);
    }
}
