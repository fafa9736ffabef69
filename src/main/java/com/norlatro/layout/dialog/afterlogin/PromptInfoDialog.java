/*
 * Shows a dialog that cannot be cancelled, displays an account and password, and lets the user
 * save a screenshot of it or close it. The base class supplies mContentView from getContentView
 * and calls initView2. initView2 looks up the widgets by resource name, fills in the two labels
 * and wires both buttons to onClick. On Android 6.0 and later, saving first asks for storage
 * permission. It then captures the dialog's content view and dismisses the dialog through
 * DialogManager one second after the capture reports success. Closing also goes through DialogManager
 * rather than dismissing directly.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.PermissionUtil;

/**
 * 提醒用户密码框
 */
public class PromptInfoDialog extends BaseNothingDialog implements View.OnClickListener {

    private TextView saveView;//保存按钮
    private TextView closeView;//关闭按钮
    private String account;
    private String password;
    /**
     * With cancelable off, the back key leaves the dialog open. Only the close button or the
     * delayed dismiss after saving removes it. The account and password are kept for initView,
     * which formats them into the labels.
     */
    public PromptInfoDialog(Context context,String account,String password) {
        super(context);
        setCancelable(false);
        this.account=account;
        this.password=password;
    }


    private void initListener() {
        saveView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }


    //保存截图信息
    public void saveScreenshot() {
        // The captured view is the dialog's own content, so the image contains the account and
        // password labels. The two trailing false flags are passed to the screenshot view as they
        // stand.
        new GlobalScreenshotFloatView(mContext).takeScreenshot(mContentView,
                new GlobalScreenshotFloatView.OverListener() {
                    @Override
                    public void onOver(boolean success) {
                        if (success)
                            ToastUtils.show("(MixSDK)已保存至相册");
                        else {
                            ToastUtils.show("(MixSDK)保存失败");
                            return;
                        }
                        // The 1000 ms wait after the capture callback keeps the dialog up while
                        // the toast shows, before DialogManager dismisses it.
                        mContentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogManager.getInstance().dismissPromptInfoDialog();
                            }
                        }, 1000);
                    }
                }, false, false);
    }
    private void initView() {
        saveView=(TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_register_success_tv_save");
        closeView=(TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_register_success_tv_close");

        TextView mAccountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_register_success_tv_account");
        TextView mPasswordText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_register_success_tv_passwd");

        // For account "abc" the label reads "账号：abc"; the password label follows the same pattern.
        mAccountText.setText(String.format("账号：%s", account));
        mPasswordText.setText(String.format("密码：%s", password));
    }


    @Override
    public void initView2() {
        //初始化界面控件
        initView();
        // Listeners are attached after initView because they dereference the button fields that
        // initView assigns.
        initListener();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView(
                "mixsdk_dialog_register_success");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId==saveView.getId()){
            if (Build.VERSION.SDK_INT < 23
                    || getContext().getApplicationInfo().targetSdkVersion < 23) {
                //android6.0以下的版本或者target版本小于23，无需动态申请权限，直接保存截图
                saveScreenshot();
                return;
            }
            // The permission request needs an Activity. The dialog's own context is used when it
            // is one, otherwise the SDK's login activity. When neither exists, the click does
            // nothing.
            Activity activity = null;
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }
            if (activity == null && MixSDK.getLoginActivity() != null) {
                activity = MixSDK.getLoginActivity();
            }
            if (activity != null) {
                PermissionUtil.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object obj) {
                                // Only result code 1 leads to a screenshot; any other result
                                // leaves the dialog open with no message.
                                if (1 == resultCode) {
                                    saveScreenshot();
                                }
                            }
                        });
            }
        }else if (vId==closeView.getId()){
            DialogManager.getInstance().dismissPromptInfoDialog();
        }
    }
}
