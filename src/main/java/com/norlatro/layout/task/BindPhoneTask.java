/*
 * Binds a phone number to an account token through one of three server calls and reports the
 * outcome by a toast plus an ActionCallBack code. bindPhone and bindPhoneAlternate are thin
 * wrappers over bindPhoneWithCode, which picks the verify-code or the check-code endpoint by
 * whether checkCode is empty. bindPhoneAlternateWithCode always uses the alternate endpoint and
 * sends both codes. All methods share loadTask and callback, so each start cancels the unfinished
 * previous request. The listener always receives code 1 or 2 with a null payload, so any message
 * reaches the user only through the toasts.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

// 绑定手机号任务
public class BindPhoneTask extends BaseController {
    private RequestTask loadTask;
    private ActionCallBack callback;

    public BindPhoneTask(Context context) {
        super(context);
    }

    /**
     * Passes a null checkCode, which TextUtils.isEmpty treats as empty, so this always reaches
     * ApiClient2.bindPhone with the verify code.
     */
    public void bindPhone(final String token, final String account, final String verifyCode, ActionCallBack callback) {
        bindPhoneWithCode(token, account, verifyCode, null, callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhoneWithCode(final String token, final String account, final String verifyCode, final String checkCode, ActionCallBack callback) {
        // Stored in the field the anonymous callback reads, so a later call replaces the listener
        // of any request still in flight.
        BindPhoneTask.this.callback = callback;

        cancelPending();

        loadTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    // An empty string counts the same as null here. Only a non-empty checkCode
                    // selects bindPhoneWithCheckCode, and in that case verifyCode is not sent.
                    if (TextUtils.isEmpty(checkCode)) {
                        return ApiClient2.bindPhone(type, token, account, verifyCode);
                    } else {
                        return ApiClient2.bindPhoneWithCheckCode(type, token, account, checkCode);
                    }
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)绑定手机失败，请稍候重试");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                // An empty server message falls back to a fixed success text; otherwise the
                // server's own text is shown.
                if (TextUtils.isEmpty(resultMsg)) {
                    ToastUtils.show("(MixSDK)手机绑定成功");
                } else {
                    ToastUtils.show(resultMsg);
                }
                if (BindPhoneTask.this.callback != null) {
                    // No payload is delivered on success, so callers learn the outcome only from
                    // the code.
                    BindPhoneTask.this.callback.onActionResult(1, null);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show("(MixSDK)绑定手机失败，请稍候重试");
                } else {
                    ToastUtils.show(errorMsg);
                }
                if (BindPhoneTask.this.callback != null) {
                    BindPhoneTask.this.callback.onActionResult(2, null);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Routes to bindPhoneWithCode with a null verifyCode, not to bindPhoneAlternateWithCode. For
     * example, checkCode "1234" reaches ApiClient2.bindPhoneWithCheckCode, while an empty
     * checkCode reaches ApiClient2.bindPhone with a null verify code.
     */
    public void bindPhoneAlternate(final String token, final String account, final String checkCode, ActionCallBack callback) {
        bindPhoneWithCode(token, account, null, checkCode, callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhoneAlternateWithCode(final String token, final String account, final String verifyCode, final String checkCode, ActionCallBack callback) {
        BindPhoneTask.this.callback = callback;

        cancelPending();

        loadTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    // Both codes are sent as given, either possibly null; no emptiness check picks
                    // an endpoint here.
                    return ApiClient2.bindPhoneAlternate(type, token, account, verifyCode, checkCode);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)绑定手机失败，请稍候重试");
                }
            }

            @Override
            public void onSuccess(String resultMsg, Object result) {
                // Unlike bindPhoneWithCode, this ignores the server's message and always shows the
                // fixed success text.
                ToastUtils.show("(MixSDK)手机绑定成功");
                if (BindPhoneTask.this.callback != null) {
                    BindPhoneTask.this.callback.onActionResult(1, null);
                }
            }

            @Override
            public void onError(String errorMsg, ResultWrapper result) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show("(MixSDK)绑定手机失败，请稍候重试");
                } else {
                    ToastUtils.show(errorMsg);
                }
                if (BindPhoneTask.this.callback != null) {
                    BindPhoneTask.this.callback.onActionResult(2, null);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.execute(new Void[0]);
        }
    }

    public void cancelPending() {
        // Only a task that exists and is not FINISHED is handed to onCancel.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }

}
