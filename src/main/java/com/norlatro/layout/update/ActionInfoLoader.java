/*
 * Fetches gateway settings from the fixed action-info URL on a background RequestTask and stores
 * them locally for other code to read. loadActions cancels any unfinished earlier request, builds
 * a callback whose doInBackground makes the network call and whose onSuccess saves the result,
 * then starts the task. URL entries go to SharedPrefsHelper under their own keys, while the key
 * material goes to MmkvStore. The caller receives 1 when everything was stored, or 2 with a
 * message otherwise.
 */
package com.norlatro.layout.update;

import android.content.Context;
import android.os.AsyncTask;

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
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.MmkvStore;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @ClassName: ActionInfoLoader
 * @Description: 网关参数加载
 */
public class ActionInfoLoader extends BaseController {

    /**
     * Last request started, kept so that a new load or cancelTask can stop one that is still
     * running.
     */
    private RequestTask task;

    public ActionInfoLoader(Context mContext) {
        super(mContext);
    }

    public void loadActions(final ActionCallBack callback) {
        // A previous load is stopped first so two responses cannot race to overwrite the same
        // stored keys.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(String message, Object result) {
                handleActionInfo(message, (AllActionInfo) result);
            }

            @Override
            public void onError(String message, ResultWrapper tResultWrapper) {
                callback.onActionResult(2, message);
            }

            public void handleActionInfo(String message, AllActionInfo wrapper) {
                // A non-empty URL map and a key block are required, but auth-center data is
                // optional. A response with an empty map, for example, is reported as code 2 and
                // nothing is written.
                if (null != wrapper && wrapper.getUrls() != null && wrapper.getUrls().size() != 0 && wrapper.getPrimary_key() != null) {
                    // Each entry is stored under its server-given key, so the same key from a
                    // later load replaces the earlier value.
                    for (Map.Entry<String, String> m : wrapper.getUrls().entrySet()) {
                        SharedPrefsHelper.getInstance().saveString(mContext, m.getKey(), m.getValue());
                    }
                    MmkvStore.getInstance().put("String_RSA_General", wrapper.getPrimary_key().getRsa());
                    MmkvStore.getInstance().put("String_VIPARA_General", wrapper.getPrimary_key().getAes());
                    MmkvStore.getInstance().put("String_iv_key_General", wrapper.getPrimary_key().getIv());

                    if (wrapper.getAuthCenterInfo() != null) {
                        SharedPrefsHelper.getInstance().saveString(mContext, "String_Auth_Center_Appid", wrapper.getAuthCenterInfo().getAppId());
                        MmkvStore.getInstance().put("String_Auth_Center_Secretkey", wrapper.getAuthCenterInfo().getSecretKey());
                    }
                    callback.onActionResult(1, null);
                } else {
                    callback.onActionResult(2, message);
                }
            }

            @Override
            public ResultWrapper<AllActionInfo> doInBackground() throws RequestException {
                ResultWrapper<AllActionInfo> wrapper;
                try {
                    Type type = new TypeToken<ResultWrapper<AllActionInfo>>() {
                    }.getType();
                    // Any exception here, including a parse failure, is logged and rethrown as a
                    // RequestException carrying a fixed message.
                    wrapper = ApiClient2.requestByUrl(type, GlobalConfig.ACTION_INFO_URL);
                    return wrapper;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取服务器时间失败，请稍候再试");
                }
            }
        });
        // With the flag set, the task runs on the shared thread pool in parallel with other tasks;
        // otherwise execute() queues it on AsyncTask's default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }


    public void cancelTask() {
        // A finished task needs no cancelling; in any other state the work is handed to the task's
        // own onCancel.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
