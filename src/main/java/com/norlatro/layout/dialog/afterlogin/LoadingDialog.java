/*
 * Shows a small fixed-size loading dialog that checks the user's real-name verification before a
 * payment goes on, and reports the outcome through the caller's callback. Building the view starts
 * the SDK logout task; attaching to the window starts the check. Result 1 is passed when the check
 * passes or is not needed, and result 3 when it is refused or cancelled. Both confirm prompts and
 * the verify dialog end in one of those two codes.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.util.DensityUtil;

public class LoadingDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener{

    private TextView messageView;

    private final int dialogWidth = 260;
    private final int dialogHeight = 80;

    private View loadingContent;

    private ActionCallBack callback;

    private UserInfoTask verifyTask;        // 认证状态任务

    /**
     * The dialog cannot be dismissed by back or outside taps, yet it registers itself as cancel
     * listener, so a programmatic cancel still reports result 3.
     */
    public LoadingDialog(Context context, ActionCallBack callback) {
        super(context);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(this);

        this.mContext = context;
        this.callback = callback;
    }

    private void initView() {
        loadingContent = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_laoding_content");
        messageView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_msg");
        messageView.setText("数据加载中...");
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkRealNameAuth();
    }

    @Override
    public void initView2() {
        initView();
        ActionManager.getInstance().startLogoutTask(mContext);
    }

    private void checkRealNameAuth(){
        // Users who are not certified, or are certified but not pay restricted, get result 1 at
        // once without any request.
        if (SessionManager.isCertified()){
            if (SessionManager.isPayRestricted()){
                verifyTask = new UserInfoTask(mContext);
                verifyTask.loadUserInfo(null, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object content) {
                        if (resultCode == 1){
                            UserInfo user = (UserInfo) content;
                            // The flag picks one of three branches: "1" passes; "0" and "3" ask
                            // the user to complete verification; anything else, including null, is
                            // refused. For example, a null flag fails both the "0" and the "3"
                            // test and lands in the refusal branch.
                            String flag = user.getIsIdVerified();
                            if ("1".equals(flag)){
                                // The timer receiver is started only if it is not yet registered
                                // and the session is still certified, so a repeat check does not
                                // register it twice.
                                if (!SystemTimerReceiver.hasRegisterReceiver() && SessionManager.isCertified()){
                                    SystemTimerReceiver.initVerifiedState(MixSDK.getContext());
                                }
                                callback.onActionResult(1, null);
                            }else if(!"0".equals(flag) && !"3".equals(flag)){
                                if (SystemTimerReceiver.hasRegisterReceiver()) {
                                    SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                                }
                                // A one-element array holds the dialog so the click listener,
                                // created in the same statement, can refer to it and dismiss it.
                                final ConfirmDialog[] confirm = {null};
                                confirm[0] = new ConfirmDialog(mContext, "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirm[0].dismiss();
                                        callback.onActionResult(3, null);
                                    }
                                });
                                confirm[0] .show();
                            }else{
                                if (SystemTimerReceiver.hasRegisterReceiver()) {
                                    SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                                }
                                final ConfirmDialog[] confirm = {null};
                                confirm[0] = new ConfirmDialog(mContext, "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirm[0].dismiss();
                                        startAuthFlow();
                                    }
                                });
                                confirm[0] .show();
                            }
                        }else{
                            // A failed user-info request goes straight to the verification flow
                            // rather than refusing.
                            startAuthFlow();
                        }
                    }
                });
            } else {
                callback.onActionResult(1, null);
            }
        } else {
            callback.onActionResult(1, null);
        }
    }

    private void startAuthFlow(){
        // The spinner content is hidden so only the verify dialog is visible; success yields 1,
        // and anything else dismisses the action dialog and yields 3.
        loadingContent.setVisibility(View.INVISIBLE);
        DialogManager.getInstance().showVerifyDialog(mContext, true, 7, null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object content) {
                if (resultCode == 1){
                    callback.onActionResult(1, null);
                }else{
                    DialogManager.getInstance().dismissActionDialog();
                    callback.onActionResult(3, null);
                }
            }
        });
    }

    /**
     * messageView is only set once the view is built, so calling these earlier throws a
     * NullPointerException.
     */
    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
    }

    public void setMessageResId(int resId) {
        this.messageView.setText(resId);
    }


    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if(window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 260 by 80 dp is converted to pixels for the current density; gravity 17 is
            // Gravity.CENTER.
            layoutParams.width = DensityUtil.dip2px(mContext, (float)this.dialogWidth);
            layoutParams.height = DensityUtil.dip2px(mContext, (float)this.dialogHeight);
            layoutParams.gravity = 17;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A pending user-info request is cancelled so its callback cannot report after the cancel
        // has already reported 3.
        if (verifyTask != null){
            verifyTask.cancelTask();
            verifyTask = null;
        }
        DialogManager.getInstance().dismissActionDialog();
        callback.onActionResult(3, null);
    }
}
