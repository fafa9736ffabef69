/*
 * Extension interface of the aggregation SDK. Extra functions are chosen by int codes, and
 * isFunctionSupported lets a caller check a code first. One variant reports back through a
 * JHAuthCallBack. The other methods expose exit and the SDK, game, user and WeChat identifiers as
 * strings.
 */
package com.raldanor.juhe.face;

import android.app.Activity;
import android.content.Context;

import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;

/**
 * 聚合SDK的扩展接口
 */
public interface IOther {
    String callFunction(Activity activity, int i);

    void callFunctionWithParams(Activity activity, int i, Object... objects);

    void callFunctionWithParamsCallBack(Activity activity, int i, JHAuthCallBack callBack, Object... objects);

    void exit(Context context, JHExitCallBack callBack);

    String getFixSDKVersion();

    String getGameId();

    String getSDKVersion();

    String getToken();

    String getUserName();

    String getWXAppId();

    boolean isFunctionSupported(int i);

    void wxShareResult(int i);
}
