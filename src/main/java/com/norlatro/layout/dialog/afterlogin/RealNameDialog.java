/*
 * Collects only a name and an ID card number, checks them locally, and sends a simple real-name
 * verification through CertificationTask. The result is mapped to callback codes and timer
 * receiver changes, and the dialog closes through dismissVerifyDialog. The closable flag decides
 * both whether the back key can cancel the dialog and whether the close icon is shown. isLogin
 * treats types 1, 2, 5 and 6 as not logged in, and for those types every timer-receiver change is
 * skipped.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.task.CertificationTask;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;

public class RealNameDialog extends BaseNothingDialog{

    public ImageView closeView;
    public TextView confirmView;
    public TextView tipView;
    public EditText nameInput;
    public EditText idCardInput;
    public int type;
    /**
     * When false, the close icon is GONE and setCancelable(false) blocks cancelling, so the user
     * must complete verification.
     */
    public boolean closable;
    public ActionCallBack verifyCallback;
    public String userName;
    CertificationTask verifyRequest;

    public RealNameDialog(Context context, boolean closable, int type, String userName, ActionCallBack verifyCallback) {
        super(context);
        this.closable = closable;
        this.type = type;
        this.userName = userName;
        this.verifyCallback = verifyCallback;
        // Set in the constructor, so the cancel rule holds from the first show.
        setCancelable(closable);
    }

    private void submit() {
        try {
            if (idCardInput.isFocused()) {
                DeviceInfo.hideKeyboard(mContext, idCardInput);
            } else if (nameInput.isFocused()) {
                DeviceInfo.hideKeyboard(mContext, nameInput);
            }
        } catch (Exception e) {

        }

        // Name is checked first, then ID card; either failure shows a toast and returns before any
        // request.
        String name = nameInput.getText().toString();
        if (!PhoneUtils.isValidInput(name)) {
            ToastUtils.show("(MixSDK)请输入真实姓名");
            return;
        }

        String idCard = idCardInput.getText().toString();
        if (!PhoneUtils.isValidInput(idCard)) {
            ToastUtils.show("(MixSDK)请输入成人身份证号");
            return;
        }

        // Cancelling the progress dialog cancels the running certification task and clears the
        // field.
        DialogManager.getInstance().showProgressDialog(mContext, "加载中...").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                verifyRequest.cancelTask();
                verifyRequest = null;
            }
        });

        // A previous certification task is cancelled so only one is kept at a time.
        if (verifyRequest != null) {
            verifyRequest.cancelTask();
            verifyRequest = null;
        }

		verifyRequest = new CertificationTask(mContext);
        verifyRequest.verifyRealNameSimple(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                DialogManager.getInstance().dismissProgressDialog();
                if (result == 1) {
                    // The timer starts only when logged in, unregistered and certified, as in the
                    // phone-binding dialog.
                    if (isLogin() && !SystemTimerReceiver.hasRegisterReceiver() && SessionManager.isCertified()) {
                        SystemTimerReceiver.initVerifiedState(MixSDK.getContext());
                    }
                    DialogManager.getInstance().dismissVerifyDialog();
                    verifyCallback.onActionResult(1, null);
                } else if (result == 5) {

                    //Dialog处理
                    DialogManager.getInstance().dismissVerifyDialog();
                    // When logged in, result 5 stops the receiver and reports 3; otherwise it
                    // reports 1.
                    if (isLogin()) {
                        if (SystemTimerReceiver.hasRegisterReceiver()) {
                            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                        }
                        DialogManager.getInstance().dismissVerifyDialog();
                        verifyCallback.onActionResult(3,null);
                    } else {
                        DialogManager.getInstance().dismissVerifyDialog();
                        verifyCallback.onActionResult(1, null);
                    }

                } else if (result == 2) {
                    // For result 2, "1" only stops the timer; "2" stops it, closes and reports 3;
                    // a RealNameVerifiedInfo object only stops the timer and leaves the dialog
                    // open.
                    if (data != null && "1".equals(data)) {
                        unregisterTimerIfLoggedIn();
                    } else if (data != null && "2".equals(data)) {
                        unregisterTimerIfLoggedIn();
                        DialogManager.getInstance().dismissVerifyDialog();
                        verifyCallback.onActionResult(3, null);
                    } else if (data != null && data instanceof RealNameVerifiedInfo) {
                        unregisterTimerIfLoggedIn();
                    }
                }
            }
        }, name, idCard, userName);
    }

    private void unregisterTimerIfLoggedIn() {
        if (isLogin() && SystemTimerReceiver.hasRegisterReceiver()) {
            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
        }
    }

    @Override
    public void initView2() {
        initView();
        initListener();
    }

    private void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismissVerifyDialog();
				verifyCallback.onActionResult(3, null);
			}
		});
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // A back-key cancel, possible only when closable is true, reports 3 just like the close
        // icon.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
				DialogManager.getInstance().dismissVerifyDialog();
				verifyCallback.onActionResult(3, null);
            }
        });
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name");
    }

    
    private void initView(){
        this.closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_iv_close");
        this.nameInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_et_name");
        this.idCardInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_et_idcard");
        this.confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_tv_confirm");
        this.tipView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_tv_tip");
        

        PhoneUtils.applyInputFilter(nameInput);
        PhoneUtils.applyInputFilter(idCardInput);
        if (type != 5 && type != 6) {
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        } else {
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        }
        // Hides the close icon entirely when the dialog may not be dismissed.
        closeView.setVisibility(closable ? View.VISIBLE : View.GONE);
    }

    private boolean isLogin() {
        // For example, type 5 gives false, while type 3 defers to MixSDK.isLogin().
        return type == 1 ||
                type == 2 ||
                type == 5 ||
                type == 6 ? false : MixSDK.isLogin();
    }
}
