/*
 * Sends a name and identity card number, plus a debug value, for real-name verification and acts
 * on the returned isIdVerified status. Status "0" or "3" toasts the failure and clears session
 * verification data. Status "1" stores the submitted name and card in SystemTimerReceiver and the
 * logged-in session. Status "2" resets SystemTimerReceiver's verification and shows a wait dialog.
 * Errors show a toast, or a dialog when the wrapper state is "22". The ActionCallBack receives
 * code 1 for verified, code 2 for failure, and code 5 once the pending dialog is closed.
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

public class CertificationTask extends BaseController {
    private RequestTask task;

    public CertificationTask(Context context) {
        super(context);
    }

    /**
     * 实名认证
     *
     * @param name          姓名
     * @param identityCard  身份证
     */
    public void verifyRealNameSimple(final ActionCallBack callBack,
                                     final String name, final String identityCard,
                                     final String debug) {
        // Any unfinished earlier request is cancelled before the task field is overwritten with
        // the new one.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // name, identityCard and debug are handed to the API unchanged, and debug is
                    // not read anywhere else here.
                    return ApiClient2.verifyRealNameSimple(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                    }.getType(), name, identityCard, debug);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String message, Object result) {
                // The cast relies on the success result being a RealNameVerifiedInfo, matching the
                // type token in doInBackground.
                handleVerifiedResult(message, (RealNameVerifiedInfo) result);
            }

            public void handleVerifiedResult(String message, RealNameVerifiedInfo data) {
                // There is no empty check first. A null or unknown status matches no branch,
                // because equals on a constant returns false for null, so nothing is shown and no
                // callback runs.
                if ("0".equals(data.getIsIdVerified())
                        || "3".equals(data.getIsIdVerified())) {
                    // A rejected status gives a toast rather than a dialog. The callback receives
                    // the whole RealNameVerifiedInfo instead of a string code.
                    ToastUtils.show(TextUtils.isEmpty(message) ? "(MixSDK)实名认证失败，请稍后再试" : message);
                    if (callBack != null)
                        callBack.onActionResult(2, data);
                    // Session fields change only for a logged-in user. The rejected status is
                    // copied, and the verified data is cleared.
                    if (MixSDK.isLogin()) {
                        SessionManager.getUserInfo().setIsIdVerified(data.getIsIdVerified());
                        SessionManager.getUserInfo().setVerifiedData(null);
                    }
                } else if ("1".equals(data.getIsIdVerified())) {
                    ToastUtils.show(TextUtils.isEmpty(message) ? "(MixSDK)实名认证成功" : message);
                    // The stored record comes from the submitted name and card number, not from
                    // the response.
                    final RealNameInfo verifiedData = new RealNameInfo();
                    verifiedData.setRealName(name);
                    verifiedData.setIdentityCard(identityCard);
                    // SystemTimerReceiver keeps verifiedData itself, while the session receives
                    // verifiedData.newInstance().
                    SystemTimerReceiver.setVerifiedData(verifiedData);
                    if (MixSDK.isLogin()) {
                        SessionManager.getUserInfo().setIsIdVerified("1");
                        SessionManager.getUserInfo().setVerifiedData(verifiedData.newInstance());
                    }

                    if (callBack != null)
                        callBack.onActionResult(1, message);
                } else if ("2".equals(data.getIsIdVerified())) {
                    // For a pending status the receiver's verification is reset and the session
                    // status becomes "2". The session's verified data is left untouched.
                    SystemTimerReceiver.resetVerification();
                    if (MixSDK.isLogin()) {
                        SessionManager.getUserInfo().setIsIdVerified("2");
                    }
                    // A one-element final array lets the click listener reach the dialog created
                    // in the same statement.
                    final ConfirmDialog[] dialogHolder = {null};
                    // message is not final, so it is copied into a final local for the listener to
                    // capture.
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
                    dialogHolder[0].show();
                }
            }

            @Override
            public void onError(String message, ResultWrapper result) {
                String msg;
                if (result == null) {
                    msg = TextUtils.isEmpty(message) ? "(MixSDK)实名认证失败，请稍后再试" : message;
                    ToastUtils.show(msg);
                    // A null wrapper leads only to a toast and (2, null). callBack is checked here
                    // first, as on the other paths.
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
                        // A wrapper state of "1" becomes (2, "1"), and any other state, for
                        // example "9", becomes (2, null).
                        if (result != null && "1".equals(result.getState()))
                            callBack.onActionResult(2, "1");
                        else
                            callBack.onActionResult(2, null);
                    }
                }
            }
        });
        // When isSecureEnabled() is true, the request runs on AsyncTask's shared thread pool.
        // Otherwise execute() uses the default serial executor.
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
