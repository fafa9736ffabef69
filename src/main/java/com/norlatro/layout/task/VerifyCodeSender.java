/*
 * Asks the server to send a verification code to a mobile number and tells the user the outcome by
 * toast. sendVerifyCode stores the callback in a field, cancels any unfinished request and starts
 * a RequestTask. Success only shows a toast, while failure shows one and reports result code 2
 * with null to the callback.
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

/**
 * 发送验证码
 *
 */

public class VerifyCodeSender extends BaseController {

    private RequestTask task;
    /**
     * Read when the task finishes, so a newer sendVerifyCode call redirects an older task's
     * failure to the newer callback.
     */
    private ActionCallBack callBack;

    public VerifyCodeSender(Context mContext){
        super(mContext);
    }


    public void sendVerifyCode(final String mobile, final String nid, final boolean isRegister, ActionCallBack callback){
        this.callBack = callback;
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try{
                    // Raw wrapper type, since only the message is used on success.
                    return ApiClient2.requestVerifyCode(new TypeToken<ResultWrapper>(){}.getType(), mobile, nid, isRegister);
                }catch (Exception e){
                    throw new RequestException("获取验证码失败！");
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                // The callback is not notified on success; only the toast reports it.
                if(TextUtils.isEmpty(msg)){
                    ToastUtils.show("(MixSDK)已将验证码发送到你的手机");
                }else{
                    ToastUtils.show(msg);
                }

            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if(TextUtils.isEmpty(msg)){
                    ToastUtils.show("(MixSDK)验证码发送失败，请稍候重试");
                }else{
                    ToastUtils.show(msg);
                }
                if(callBack != null){
                    callBack.onActionResult(2, null);
                }
            }
        });

        // Uses the thread pool when the flag is set, otherwise the serial execute().
        if(DeviceInfo.isSecureEnabled()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }

    }

    /**
     * Same request, with nid passed as null.
     */
    public void sendVerifyCode(final String mobile, final boolean isRegister, ActionCallBack callback){
        sendVerifyCode(mobile, null, isRegister, callback);
    }

    public void cancelTask(){
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }

}
