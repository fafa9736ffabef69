/*
 * Submits a real name and identity card number, with amount, title and app name, for real-name
 * verification, then acts on the returned isIdVerified status. Status "0" or "3" shows a confirm
 * dialog and clears session verification data. Status "1" records the submitted name and card in
 * SystemTimerReceiver and the session. Status "2" resets SystemTimerReceiver's verification and
 * shows a wait dialog. Errors show a toast, or a dialog when the wrapper state is "22". Outcomes
 * reach ActionCallBack with codes 1, 2 or 5, and session fields change only while MixSDK.isLogin()
 * is true.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.DeviceInfo;

public class RealNameVerifyRequest extends BaseController {

    private RequestTask task;

    public RealNameVerifyRequest(Context context) {
        super(context);
    }

    public void verifyRealName(final ActionCallBack callBack,
                               final String realName, final String identityCard,
                               final String amount, String title, String appName) {
        // Any unfinished earlier verification request is cancelled before this one replaces it in
        // the task field.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // All six values go to the API unchanged. Any exception becomes one fixed
                    // RequestException message after its stack trace is printed.
                    return ApiClient2.verifyRealName(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                    }.getType(), realName, identityCard, amount, title, appName);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                // The cast relies on the success result being a RealNameVerifiedInfo, as requested
                // by the type token above.
                handleVerifiedResult(message, (RealNameVerifiedInfo) result);
            }

            public void handleVerifiedResult(String message, RealNameVerifiedInfo data) {
                // A null or empty status skips every branch, so no toast, dialog or callback
                // follows. An unrecognised value such as "4" is handled the same way.
                if (!TextUtils.isEmpty(data.getIsIdVerified()))
                    if ("0".equals(data.getIsIdVerified())
                            || "3".equals(data.getIsIdVerified())) {
                        // In this branch the callback fires twice. It gets (2, "3") immediately,
                        // then (2, "4") when the user taps the dialog button.
                        if (callBack != null)
                            callBack.onActionResult(2, "3");
                        // A one-element final array lets the anonymous click listener reach the
                        // dialog being built in the same statement. A plain local variable cannot
                        // be read inside its own initializer.
                        final ConfirmDialog[] dialogHolder = {null};
                        dialogHolder[0] = new ConfirmDialog(mContext, "提示",
                                TextUtils.isEmpty(message) ? "认证失败，请检查后提交！" : message, "",
                                "知道了", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogHolder[0].dismiss();
                                        if (callBack != null)
                                            callBack.onActionResult(2, "4");
                                    }
                                });
                        dialogHolder[0].show();
                        // For a logged-in user the rejected status is copied into the session, and
                        // its verified data is cleared.
                        if (MixSDK.isLogin()) {
                            SessionManager.getUserInfo().setIsIdVerified(data.getIsIdVerified());
                            SessionManager.getUserInfo().setVerifiedData(null);
                        }
                    } else if ("1".equals(data.getIsIdVerified())) {
                        ToastUtils.show(TextUtils.isEmpty(message) ? "(MixSDK)实名认证成功" : message);
                        // The verified data is built from the submitted name and card number, not
                        // from values in the response.
                        final RealNameInfo verifiedData = new RealNameInfo();
                        verifiedData.setRealName(realName);
                        verifiedData.setIdentityCard(identityCard);
                        // SystemTimerReceiver keeps verifiedData itself, while the session below
                        // receives verifiedData.newInstance().
                        SystemTimerReceiver.setVerifiedData(verifiedData);
                        if (MixSDK.isLogin()) {
                            SessionManager.getUserInfo().setIsIdVerified("1");
                            SessionManager.getUserInfo().setVerifiedData(verifiedData.newInstance());
                        }

                        // The callback gets code 1 with the server message, which may be empty.
                        if (callBack != null)
                            callBack.onActionResult(1, message);
                    } else if ("2".equals(data.getIsIdVerified())) {
                        // For a pending status, SystemTimerReceiver's verification is reset and
                        // the session status becomes "2". The session's verified data is left as
                        // it was.
                        SystemTimerReceiver.resetVerification();
                        if (MixSDK.isLogin()) {
                            SessionManager.getUserInfo().setIsIdVerified("2");
                        }
                        final ConfirmDialog[] dialogHolder = {null};
                        // message is not a final parameter, so it is copied into a final local
                        // that the click listener can capture.
                        final String savedMessage = message;
                        dialogHolder[0] = new ConfirmDialog(mContext, "提示", "已提交实名认证信息，请等待认证结果~", "", "先玩一会", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogHolder[0].dismiss();
                                        if (callBack != null)
                                            callBack.onActionResult(5, savedMessage);
                                    }
                                });
                        // Code 5 reaches the callback only after the user closes this dialog.
                        dialogHolder[0].show();
                    }
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                String msg;
                // A null wrapper leads only to a toast with the message or the fallback text.
                // callBack is called here only when it is non-null.
                if (result == null) {
                    msg = TextUtils.isEmpty(message) ? "(MixSDK)实名认证失败，请稍后再试" : message;
                    ToastUtils.show(msg);
                    if (callBack != null)
                        callBack.onActionResult(2, null);
                } else if ("22".equals(result.getState())) {
                    final ConfirmDialog[] dialogHolder = {null};
                    dialogHolder[0] = new ConfirmDialog(mContext, "提示", message, "",
                            "知道了", null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHolder[0].dismiss();
                                    if (callBack != null)
                                        callBack.onActionResult(2, "2");
                                }
                            });
                    dialogHolder[0].show();
                } else {
                    msg = TextUtils.isEmpty(message) ? "(MixSDK)实名认证失败，请稍后再试" : message;
                    ToastUtils.show(msg);
                    if (callBack != null) {
                        // A wrapper state of "1" is passed on as (2, "1"), and any other state
                        // gives (2, null). For example, state "5" produces a toast plus (2, null).
                        if (result != null && "1".equals(result.getState()))
                            callBack.onActionResult(2, "1");
                        else
                            callBack.onActionResult(2, null);
                    }
                }
            }
        });
        // When isSecureEnabled() is true, the request runs on AsyncTask's shared thread pool.
        // Otherwise execute() uses AsyncTask's default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            task.execute();
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
