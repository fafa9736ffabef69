/*
 * Runs a three-step account cancellation flow inside one layout, and only one of the three step
 * containers is visible at a time. Step one shows the avatar and user name, and its button runs a
 * status check that returns a code. Step two carries that code and lets the user prove identity by
 * SMS code or by login password; success yields a new code. Step three submits that new code,
 * together with whether the password route was used, once the agreement box is ticked.
 * onCreateView must assign mContentView before initView looks up widgets, and each step rewires
 * its own click listeners whenever it is shown.
 */
package com.norlatro.layout.fragment.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.task.AuditDaysTask;
import com.norlatro.layout.task.CancelAccountTask;
import com.norlatro.layout.task.CancelAccountResult;
import com.norlatro.layout.task.VerifyCodeSender;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.AuditDaysInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.fragment.personal.LogoutAgreementWebFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.CircleImageView;
import com.norlatro.layout.widget.TimeTextView;

/**
 * Every widget field is filled by initView through a resource-name lookup, so all of them are null
 * until onCreateView has run.
 */
public class LogoutAccountFragment extends BaseSimpleFragment {

    CircleImageView ivHead; //用户头像 需要为圆形头像
    TextView tvAccount; //用户账号
    View layoutStep1; // 第一步确认账号布局
    TextView tvConfirmStep1; // 第一步确认按钮
    View layoutStep2;// 第二部密码和验证码布局
    View layoutConfirmCode;  // 手机验证码输入框
    ImageView ivConfirmCodeShadow; // 手机验证码输入框背景阴影
    TextView tvCodeTip; // 接收验证码手机号提示
    EditText etCode; // 短信验证码输入框
    TimeTextView tvGetCode; // 获取短信验证码按钮
    TextView tvCheckPasswd;  //切换验证密码文本框
    TextView tvConfirmStep2; // 第二部确认验证按钮
    View layoutConfirmPasswd; //密码验证输入框布局
    ImageView ivConfirmPasswdShadow; //密码验证输入框背景阴影
    TextView tvPasswdTip; // 输入密码提示
    EditText etPasswd; // 密码输入框
    TextView tvCheckCode;  //切换验证码验证文本框
    TextView tvConfirmPasswd; // 密码验证确认按钮

    View layoutStep3; // 第三步确认主布局
    TextView tvTip; // 第三步提示
    CheckBox cbAgreement; // 同意协议复选框
    TextView tvAgreementText; // 协议文字
    TextView tvConfirmStep3; // 注销账号按钮

    /**验证用户身份**/
    private void verifyIdentity(String code,String passwd,String smsCode,String phone){
        // Called from step two with either passwd alone, or smsCode plus phone, and the other
        // arguments null. So isPassword passed on below is true only on the password route, where
        // passwd is non-empty.
        DialogManager.getInstance().showProgressDialog(getContext(),"验证中...");
        new CancelAccountTask(getContext()).cancelAccount(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object dataObject) {
                DialogManager.getInstance().dismissProgressDialog();
                // resultCode 1 with non-null data counts as success; a String payload is shown as
                // the server's message, and anything else gets a generic toast.
                if(resultCode == 1
                        && dataObject != null){
                    CancelAccountResult result = (CancelAccountResult)dataObject;
                    showAgreementStep(result.getCode(),!TextUtils.isEmpty(passwd));
                }else if(dataObject != null
                        && dataObject instanceof String) {
                    ToastUtils.show(String.valueOf(dataObject));
                }else{
                    ToastUtils.show("(MixSDK)验证失败，请稍后重试");
                }
            }
        },code,passwd,smsCode,phone);
    }

    /**账号确认步骤**/
    private void showAccountStep(){
        // Step one is the entry state set by initView, so the other two containers are hidden
        // explicitly.
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2.setVisibility(View.GONE);
        layoutStep3.setVisibility(View.GONE);
        // 设置用户账号信息
        ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // Only absolute http or https URLs are loaded; a null or relative value leaves ivHead
        // showing whatever the layout provides.
        if (SessionManager.getUserInfo().getAvatarPicture() != null
                && (SessionManager.getUserInfo().getAvatarPicture().startsWith("http://") || SessionManager.getUserInfo().getAvatarPicture().startsWith(
                "https://"))) {
            imageLoader.loadImage(SessionManager.getUserInfo().getAvatarPicture(), ivHead, true);
        }
        tvAccount.setText(SessionManager.getUserInfo().getUserName());

        // Setting the listener here replaces any earlier one, so showing step one again does not
        // stack duplicate handlers.
        tvConfirmStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkAccountStatus(); //校验账号状态
            }
        });
    }

    /**校验账号状态**/
    private void checkAccountStatus(){
        // The same cancelAccount call is used with all four arguments null, which makes it the
        // status check; its result code is handed to step two and later forwarded to
        // verifyIdentity.
        DialogManager.getInstance().showProgressDialog(getContext(),"正在检查账号状态...");
        new CancelAccountTask(getContext()).cancelAccount(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object dataObject) {
                DialogManager.getInstance().dismissProgressDialog();
                if(resultCode == 1
                        && dataObject != null){
                    CancelAccountResult result = (CancelAccountResult)dataObject;
                    showPasswordStep(result.getCode());
                }else{
                    // When the failure carries no String message, the user gets both a toast and
                    // the fixed fallback text in the dialog below.
                    String errorMsg;
                    if(dataObject != null
                        && dataObject instanceof String) {
                        errorMsg = (String) dataObject;
                    }else{
                        ToastUtils.show("(MixSDK)检查账号状态失败，请稍后重试");
                        errorMsg = "注销失败，该账号近期修改过密码、手机号码等敏感信息，账号可能存在风险，暂时无法注销账号。";
                    }
                    // A one-element array lets the anonymous listener reach the dialog being
                    // constructed, because an inner class can capture only effectively final
                    // locals, and the dialog is not yet assigned when the listener is created.
                    ConfirmDialog[] confirmDialog = new ConfirmDialog[]{null};
                    confirmDialog[0] = new ConfirmDialog(getContext(),"提示",errorMsg,"","知道了",null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog[0].dismiss();
                        }
                    });
                    confirmDialog[0].show();
                }
            }
        },null,null,null,null);
    }

    /**请求短信验证码**/
    private void requestSmsCode(){
        // The countdown starts before the request is sent; any result other than 1 stops it so the
        // user can ask again at once, while a success lets it keep running.
        tvGetCode.starRun();
        new VerifyCodeSender(getContext()).sendVerifyCode(SessionManager.getUserInfo().getBindingPhone(), true, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object dataObject) {
                if(resultCode != 1){
                    tvGetCode.stopRun();
                }
            }
        });
    }

    /**协议按钮点击**/
    private void openAgreement(){
        // The agreement page gets a fixed title and a URL read from the preference key
        // "CANCELLATION_AGREEMENT". The cast below throws if the host activity is not a
        // Float$TransPluginActivity.
        LogoutAgreementWebFragment agreementWebFragment = new LogoutAgreementWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","账号注销协议");
        bundle.putString("url", SharedPrefsHelper.getInstance().getString("CANCELLATION_AGREEMENT"));
        agreementWebFragment.setArguments(bundle);
        ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(agreementWebFragment);

    }
    /**第三步确认操作**/
    private void showAgreementStep(final String code,final boolean isPassword){
        // Reached only after a successful verifyIdentity, so steps one and two are hidden.
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.GONE);
        layoutStep3.setVisibility(View.VISIBLE);

        //处理提示文字 创建一个 SpannableStringBuilder对象
        SpannableStringBuilder msg = new SpannableStringBuilder("【温馨提示】在注销账号前，请您务必仔细阅读《账号注销协议》并在同意全部条款后方可进行下一步注销操作");
        // Span 21 to 29 (end exclusive) covers exactly the eight characters 《账号注销协议》, brackets
        // included: 【温馨提示】 takes positions 0 to 5, and 《 sits at 21. Editing the text means
        // recounting these offsets.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement(); //打开协议网页
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn blue with no underline, so it stands out from the rest of the
                // tip text only by colour.
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        },21,29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(msg);
        // The alpha byte 00 makes the tap highlight fully transparent, so pressing the link shows
        // no background flash.
        tvTip.setHighlightColor(Color.parseColor("#00ffffff"));

        // code and isPassword are captured from this call, so every tap on the submit button sends
        // the values from the latest verification.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == tvAgreementText.getId()){
                    openAgreement(); //打开协议网页
                }else if(id == tvConfirmStep3.getId()){
                    // Submission is blocked until the checkbox is ticked; opening the agreement
                    // does not tick it.
                    if(!cbAgreement.isChecked()){
                        ToastUtils.show("(MixSDK)请先阅读并同意《账号注销协议》");
                        return;
                    }
                    submitCancellation(code,isPassword); //提交注销申请
                }
            }
        };
        tvAgreementText.setOnClickListener(listener);
        tvConfirmStep3.setOnClickListener(listener);
    }

    /**提交注销申请**/
    private void submitCancellation(String code,boolean isPassword){
        // The audit-days request also carries code and isPassword, and its success is what
        // confirms that the cancellation request was submitted.
        DialogManager.getInstance().showProgressDialog(getContext(),"正在申请...");
        new AuditDaysTask(getContext()).loadAuditDays(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object dataObject) {
                DialogManager.getInstance().dismissProgressDialog();
                if(resultCode == 1){
                    // "15" is used when the payload is not an AuditDaysInfo or its day count is
                    // empty. For example, a returned "7" makes the message read 请在7天内.
                    String day = "15";
                    if(dataObject instanceof AuditDaysInfo
                        && !TextUtils.isEmpty(((AuditDaysInfo)dataObject).getAuditDays())){
                        day = ((AuditDaysInfo)dataObject).getAuditDays();
                    }
                    String  message = "您的账号注销申请已提交，请在"+day+"天内不要再登录此账号，以保证成功注销。如果再次登录账号，将会撤回注销申请。";
                    ConfirmDialog[] confirmDialog =new ConfirmDialog[]{null};
                    // The dialog's only action button logs out. Closing it this way clears the
                    // stored auto-login flag first, then calls MixSDK.logoutAccount.
                    confirmDialog[0] = new ConfirmDialog(getContext(),"提示",message,"","退出登录",null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog[0].dismiss();
                            ChannelSettings.getInstance(getContext()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY,false); //重置自动登录状态
                            MixSDK.logoutAccount(); //注销账号成功退出登录
                        }
                    });
                    confirmDialog[0].show();
                }else if(dataObject != null
                        && dataObject instanceof String) {
                    // A String payload is treated as the server's reason for refusing the request.
                    ToastUtils.show(String.valueOf(dataObject));
                }else{
                    ToastUtils.show("(MixSDK)申请失败，请稍后重试");
                }
            }
        }, code, isPassword);
    }

    private void initListener(){
       // Back pops to the previous child fragment of the host activity at any step; it does not
       // move back to the earlier step.
       setBackOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
           }
       });
    }

    private void initView(){
        setTitleText("注销账号");
        // Widgets are found by resource name in mContentView, so both the portrait and the
        // landscape layout must define every one of these names.
        layoutStep1 = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step1");
        ivHead = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step1_iv_head");
        tvAccount = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step1_tv_account");
        tvConfirmStep1 = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step1_tv_confirm");

        layoutStep2 = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2");
        layoutConfirmCode = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_layout_confim_code");
        ivConfirmCodeShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_layout_confim_code_shadow");
        tvCodeTip = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_code_tv_tip");
        etCode = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_et_code");
        tvGetCode = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_tv_get_code");
        tvCheckPasswd = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_tv_check_passwd");
        tvConfirmStep2 = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_tv_confirm");

        layoutConfirmPasswd = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_layout_confim_passwd");
        ivConfirmPasswdShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_layout_confim_passwd_shadow");
        tvPasswdTip = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_passwd_tv_tip");
        etPasswd = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_passwd_et_code");
        tvCheckCode = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_tv_check_code");
        tvConfirmPasswd = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step2_tv_confirm_passwd");

        // The password field's rounded background is applied in code rather than taken from the
        // layout.
        etPasswd.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_f1f4f7_radius_12"));

        layoutStep3 = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3");
        tvTip = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step3_tv_tip");
        cbAgreement = (CheckBox) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step3_cbx_agreement");
        tvAgreementText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step3_tv_agreement_text");
        tvConfirmStep3 = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_logout_account_step3_tv_confirm");

        // Listeners for steps two and three are attached later, when those steps are first shown.
        showAccountStep();
    }

    /**密码确认步骤**/
    private void showPasswordStep(final String code){
        // Both inputs are cleared so that text from an earlier visit to step two is not submitted.
        etPasswd.setText(""); // 重置密码输入框
        etCode.setText("");
        // 显示密码步骤
        layoutStep1.setVisibility(View.GONE); // 隐藏第一步确认账号布局
        layoutStep2.setVisibility(View.VISIBLE); // 显示密码和验证码布局
        layoutStep3.setVisibility(View.GONE); // 隐藏第三步确认布局

        // Despite its name, smsCode holds the bound phone number. When it is empty, only the
        // password form is shown and the switch back to the code form is hidden.
        final String smsCode  = SessionManager.getUserInfo().getBindingPhone();
        tvPasswdTip.setText("账号"+SessionManager.getUserInfo().getUserName()+"的登录密码");
        if(TextUtils.isEmpty(smsCode)){ // 如果未绑定手机号码直接验证密码
            layoutConfirmPasswd.setVisibility(View.VISIBLE);
            ivConfirmPasswdShadow.setVisibility(View.VISIBLE);

            layoutConfirmCode.setVisibility(View.GONE);
            ivConfirmCodeShadow.setVisibility(View.GONE);
            tvCheckCode.setVisibility(View.GONE);
        }else{
            layoutConfirmPasswd.setVisibility(View.GONE);
            ivConfirmPasswdShadow.setVisibility(View.GONE);

            layoutConfirmCode.setVisibility(View.VISIBLE);
            ivConfirmCodeShadow.setVisibility(View.VISIBLE);
            tvCheckPasswd.setVisibility(View.VISIBLE);

            // The phone number is shown masked through PhoneUtils.maskPhone.
            tvCodeTip.setText("接收验证码的手机号:" + PhoneUtils.maskPhone(smsCode));
        }
        // One listener serves all five step-two controls and tells them apart by view id. Each
        // mode switch clears both inputs so that a value typed under one mode cannot leak into the
        // other.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == tvGetCode.getId()){
                    requestSmsCode();   //获取短信验证码
                }else if(id == tvCheckPasswd.getId()){ //切换密码验证
                    etPasswd.setText(""); // 重置密码输入框和CODE验证值
                    etCode.setText("");
                    layoutConfirmPasswd.setVisibility(View.VISIBLE);
                    ivConfirmPasswdShadow.setVisibility(View.VISIBLE);
                    tvCheckCode.setVisibility(View.VISIBLE);

                    layoutConfirmCode.setVisibility(View.GONE);
                    ivConfirmCodeShadow.setVisibility(View.GONE);
                }else if(id == tvConfirmStep2.getId()){ //验证CODE
                    if(TextUtils.isEmpty(etCode.getText().toString())){
                        ToastUtils.show("(MixSDK)请输入验证码");
                        return;
                    }
                    // The code route sends the entered SMS code with the bound phone number, and
                    // passwd is null.
                    verifyIdentity(code,null,etCode.getText().toString(),smsCode);
                }else if(id == tvCheckCode.getId()){ //切换验证码验证
                    etPasswd.setText(""); // 重置密码输入框和CODE验证值
                    etCode.setText("");

                    layoutConfirmPasswd.setVisibility(View.GONE);
                    ivConfirmPasswdShadow.setVisibility(View.GONE);

                    layoutConfirmCode.setVisibility(View.VISIBLE);
                    ivConfirmCodeShadow.setVisibility(View.VISIBLE);
                    tvCheckPasswd.setVisibility(View.VISIBLE);
                }else if(id == tvConfirmPasswd.getId()){ //验证密码
                    String password = etPasswd.getText().toString();
                    if(TextUtils.isEmpty(password)){
                        ToastUtils.show("(MixSDK)请输入密码");
                        return;
                    }
                    // The password route sends only the password, which leaves isPassword true in
                    // verifyIdentity.
                    verifyIdentity(code,password,null,null);
                }
            }
        };
        tvGetCode.setOnClickListener(listener);
        tvCheckPasswd.setOnClickListener(listener);
        tvConfirmStep2.setOnClickListener(listener);
        tvCheckCode.setOnClickListener(listener);
        tvConfirmPasswd.setOnClickListener(listener);
    }

    /**
     * Clears both inputs and shows both mode-switch links. etCode and etPasswd are null-checked
     * here, but the two switch links are used without a check.
     */
    @Override
    public void loadData() {
        super.loadData();
        if(etCode != null){ // 重置验证码输入框
            etCode.setText("");
        }
        if(etPasswd != null){ // 重置密码输入框
            etPasswd.setText("");
        }
        tvCheckCode.setVisibility(View.VISIBLE);
        tvCheckPasswd.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GlobalConfig.screenType picks the landscape or portrait layout; both layouts must
        // contain the same widget names that initView looks up.
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_step_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_step");
        }
        initBaseView();
        // initView relies on mContentView, which is assigned above, and it ends by showing step
        // one.
        initView();
        initListener();
        return mContentView;
    }

}
