/*
 * Shows a form for name, ID card number, phone number and SMS code, checks each field locally,
 * then sends one real-name verification request and turns its result into callback codes and
 * changes to the timer receiver's registration. initView2 looks up the widgets by resource name
 * and then attaches the click listeners. submit and requestSmsCode each cancel any pending task of
 * their own kind before starting a new one, and onDetachedFromWindow cancels both. The login state
 * used for timer decisions comes from isLogin, which ignores MixSDK for types 1 and 2.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.task.RealNameVerifyRequest;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.TimeTextView;

public class RealNameBindPhoneDialog extends BaseNothingDialog{

    public ImageView closeView;
    public TextView confirmView;
    public TextView tipView;
    public EditText nameInput;
    public EditText idCardInput;
    /**
     * Types 1 and 2 make isLogin return false, so every timer-receiver start or stop in the result
     * handling is skipped for them.
     */
    public int type;
    /**
     * Receives 1 on success, or on result 5 when not logged in. Receives 3 on close, on result 5
     * while logged in, and on result 2 with data "2". Receives 12 on result 2 with data "4".
     */
    public ActionCallBack verifyCallback;
    private EditText phoneInput;
    private EditText codeInput;
    private TimeTextView getCodeView;
    public String userName;
    /**
     * Holds at most one verification task: it is replaced on each submit, set to null when the
     * progress dialog is cancelled, and cancelled on detach.
     */
    RealNameVerifyRequest verifyRequest;
    private VerifyCodeSender codeRequest ;
    private ActionCallBack codeCallback ;

    /**
     * Only stores arguments; the widget fields stay null until initView2 runs.
     */
    public RealNameBindPhoneDialog(Context context, int type, String userName, ActionCallBack verifyCallback) {
        super(context);
        this.type = type;
        this.userName = userName;
        this.verifyCallback = verifyCallback;
    }

    private void submit() {
        // A failure while hiding the keyboard is swallowed on purpose, so validation and
        // submission still go ahead.
        try {
            if (idCardInput.isFocused()) {
                DeviceInfo.hideKeyboard(mContext, idCardInput);
            } else if (nameInput.isFocused()) {
                DeviceInfo.hideKeyboard(mContext, nameInput);
            }
        } catch (Exception e) {

        }

        // Fields are checked in order name, ID card, phone, code; the first failure shows a toast
        // and returns before any progress dialog or request.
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
        
        String phone = phoneInput.getText().toString();
        // An empty phone and a malformed phone get different toasts, and both stop the submit.
        if(TextUtils.isEmpty(phone)){
        	ToastUtils.show("(MixSDK)请输入手机号");
			return;
		}else if(!PhoneUtils.isPhoneNumber(phone)){
			ToastUtils.show("(MixSDK)请输入正确的手机号");
			return;
		}
        
        String code = codeInput.getText().toString();
        // checkVerifyCode returns an error message, and an empty result means the code is
        // accepted.
        String errorMsg = PhoneUtils.checkVerifyCode(code);
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtils.show(errorMsg);
			return;
		}

        // The progress dialog goes up before the request, and cancelling it cancels the task and
        // drops the reference.
        DialogManager.getInstance().showProgressDialog(mContext, "加载中...").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                verifyRequest.cancelTask();
                verifyRequest = null;
            }
        });

        // Any earlier verification task is cancelled before a new one is created, so only the
        // newest one is kept in the field.
        if (verifyRequest != null) {
            verifyRequest.cancelTask();
            verifyRequest = null;
        }

		verifyRequest = new RealNameVerifyRequest(mContext);
        verifyRequest.verifyRealName(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // The progress dialog is dismissed first for every result code, including codes
                // that match no branch below.
                DialogManager.getInstance().dismissProgressDialog();
                if (result == 1) {
                    // The verified-state timer starts only when logged in, no receiver is
                    // registered yet, and the session is certified, which avoids a second
                    // registration.
                    if (isLogin() && !SystemTimerReceiver.hasRegisterReceiver() && SessionManager.isCertified()) {
                        SystemTimerReceiver.initVerifiedState(MixSDK.getContext());
                    }
                    DialogManager.getInstance().dismissActionSheetDialog();
                    verifyCallback.onActionResult(1, null);
                } else if (result == 5) {

                    //Dialog处理
                    DialogManager.getInstance().dismissVerifyDialog();
                    // When logged in, result 5 stops the receiver and reports 3; otherwise it
                    // reports 1. In both cases the action sheet is dismissed.
                    if (isLogin()) {
                        if (SystemTimerReceiver.hasRegisterReceiver()) {
                            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                        }
                        DialogManager.getInstance().dismissActionSheetDialog();
                        verifyCallback.onActionResult(3,null);
                    } else {
                        DialogManager.getInstance().dismissActionSheetDialog();
                        verifyCallback.onActionResult(1, null);
                    }

                } else if (result == 2) {
                    // For result 2 the data string decides what happens: "1" only stops the timer;
                    // "2" stops it, closes the sheet and reports 3; "3" stops it and closes
                    // without a callback; "4" reports 12 and leaves everything open.
                    if (data != null && "1".equals(data)) {
                        unregisterTimerIfLoggedIn();
                    } else if (data != null && "2".equals(data)) {
                        unregisterTimerIfLoggedIn();
                        DialogManager.getInstance().dismissActionSheetDialog();
                        verifyCallback.onActionResult(3, null);
                    } else if (data != null && "3".equals(data)) {
                        unregisterTimerIfLoggedIn();
                        DialogManager.getInstance().dismissActionSheetDialog();
                    } else if (data != null && "4".equals(data)) {
                        verifyCallback.onActionResult(12,null);
                    }
                }
            }
        }, name, idCard, phone,code,userName);
    }

    /**
     * Stops the timer receiver only when isLogin is true and a receiver is currently registered.
     */
    private void unregisterTimerIfLoggedIn() {
        if (isLogin() && SystemTimerReceiver.hasRegisterReceiver()) {
            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
        }
    }

    @Override
    public void initView2() {
        // initView must run first because the listeners are attached to the widget fields it
        // fills.
        initView();
        initListener();
    }

    private void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissActionSheetDialog();
                // Closing reports 3, the same code used for a rejection while logged in.
                verifyCallback.onActionResult(3, null);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is read when the button is clicked, so it reflects whatever is in the
				// field at that moment.
				requestSmsCode(phoneInput.getText().toString());
			}
		});
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name_and_bind_phone");
    }

    private void initView(){
        // Each widget is found by its resource name inside mContentView and then cast to its view
        // type.
        this.closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_iv_close");
        this.nameInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_name");
        this.idCardInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_idcard");
        this.phoneInput =  (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_account");
        this.codeInput =  (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_code");
        this.getCodeView =  (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_tv_get_code");
        this.tipView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_tv_tip");
        this.confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_tv_confirm");
        
        // All four inputs get the same filter from PhoneUtils.
        PhoneUtils.applyInputFilter(phoneInput);
        PhoneUtils.applyInputFilter(codeInput);
        PhoneUtils.applyInputFilter(nameInput);
        PhoneUtils.applyInputFilter(idCardInput);
    }
    
    private boolean isLogin() {
        // For example, type 1 or 2 gives false; type 3 gives whatever MixSDK.isLogin() returns.
        return type == 1 || type == 2 ? false : MixSDK.isLogin();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending SMS or verification task when the dialog leaves the window.
        if(codeRequest!=null){
            codeRequest.cancelTask();
        }
        if(verifyRequest!=null){
            verifyRequest.cancelTask();
        }
    }
	
	private void requestSmsCode(String phone){
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show("(MixSDK)请输入手机号");
			return;
		}else if(!PhoneUtils.isPhoneNumber(phone)){
			ToastUtils.show("(MixSDK)请输入正确的手机号");
			return;
		}
		
		// The countdown starts before the send. The callback stops it on any result other than 1,
		// so the user can ask again at once after a failure.
		getCodeView.starRun();
		
		// A previous send is cancelled before the new sender replaces it in the field.
		if (codeRequest!=null) {
			codeRequest.cancelTask();
		}
		codeRequest = new VerifyCodeSender(mContext);
		codeCallback = new ActionCallBack(){

			@Override
			public void onActionResult(int result, Object resultValue) {
				if (result==1) {
				}else{
					getCodeView.stopRun();
				}
			}
		};
		codeRequest.sendVerifyCode(phone,userName,false, codeCallback);
	}
}
