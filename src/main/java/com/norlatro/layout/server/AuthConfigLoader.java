/*
 * Fetches the action configuration from the server and stores the RSA, AES and IV values from its
 * primary key block in MmkvStore. It then reports code 1 with null, or code 2 with a message.
 * Unlike the order and role controllers, it runs a plain RequestTask and keeps no callback field.
 * The callback passed to loadAuthConfig is captured directly by the anonymous RequestCallBack.
 * Calling loadAuthConfig again cancels an unfinished earlier task.
 */
package com.norlatro.layout.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.AllActionInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.MmkvStore;

import java.lang.reflect.Type;

public class AuthConfigLoader extends BaseController {

    /**
     * Shared with cancelTask, and replaced on every loadAuthConfig call.
     */
    private RequestTask task;

    public AuthConfigLoader(Context context) {
        super(context);
    }

    public void loadAuthConfig(final ActionCallBack callback) {
        cancelTask();

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<AllActionInfo> doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the generic arguments, so the
                    // response is parsed as ResultWrapper<AllActionInfo> rather than as a raw
                    // ResultWrapper.
                    Type allActionConfig = new TypeToken<ResultWrapper<AllActionInfo>>() {
                    }.getType();
                    return ApiClient2.getAllActionInfo(allActionConfig, GlobalConfig.ALL_ACTION_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stack trace is printed before the fixed message replaces the exception,
                    // so the real cause is still visible in the log.
                    throw new RequestException("(MixSDK)获取服务器时间失败，请稍候再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                // The result is cast to AllActionInfo, the payload type, not to the ResultWrapper
                // that doInBackground returned.
                AllActionInfo resultWrapper = (AllActionInfo) result;
                handleAuthResult(msg, resultWrapper);
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if(callback!=null){
                    callback.onActionResult(2,errorMsg);
                }
            }

            public void handleAuthResult(String msg, AllActionInfo info) {
                // Success requires both a payload and its primary key block; a payload without
                // keys is reported as code 2 with the server message.
                if (info != null && info.getPrimary_key() != null) {
                    // keep the keys delivered by the server for later encryption
                    MmkvStore.getInstance().put("String_RSA_General_Super", info.getPrimary_key().getRsa());
                    MmkvStore.getInstance().put("String_VIPARA_General_Super", info.getPrimary_key().getAes());
                    MmkvStore.getInstance().put("String_iv_key_General_Super", info.getPrimary_key().getIv());
                    // Code 1 is sent only after all three values are written, so a caller reacting
                    // to it can already read them from MmkvStore.
                    if (callback != null) callback.onActionResult(1,null);
                } else {
                    Log.i("TAG", "onAuthFailed 111");
                    if (callback != null) callback.onActionResult(2,msg);
                }
            }
        };
        task = new RequestTask(mContext, callBack);
        // Uses the shared thread pool when DeviceInfo.isSecureEnabled() is true, and the default
        // execute() otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
