/*
 * Shows a full-screen "logging in" dialog with the user name and a switch-account link wired to
 * the caller's listener. The link is hidden only when the LoginSwitch key in the assets config
 * file doesn't parse to true.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;

import java.io.InputStream;
import java.util.Properties;

/**
 * 登录中弹框
 */
public class SingleChoiceDialog extends BaseFullScreenDialog {
    private String userName;
    private View.OnClickListener listener;

    /**
     * It can't be cancelled by the back key or by touching outside, so only the caller's listener
     * or outside code closes it.
     */
    public SingleChoiceDialog(
            Context context, String userName, View.OnClickListener listener) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.userName = userName;
        this.listener = listener;
    }

    private void initView() {
        TextView tvSwitchAccount = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_logining_tv_switch");
        TextView accountStatus = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_logining_tv_account_status");
        accountStatus.setText(
                String.format(
                        "%s，登录中……",
                        userName));
        tvSwitchAccount.setOnClickListener(listener);

        //获取切换按钮开关
        boolean switchAccount = true;
        // A missing file or a read error is logged, and switchAccount keeps its default of true,
        // so the link stays visible.
        try (InputStream in = mContext.getResources().getAssets().open("NorlaTroConfig.ini")) {
            Properties appInfo = new Properties();
            appInfo.load(in);
            // Boolean.parseBoolean gives true only for "true", ignoring case; a value such as
            // "yes" or "1" hides the link, and a missing key defaults to "true".
            switchAccount = Boolean.parseBoolean(appInfo.getProperty("LoginSwitch", "true"));
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }

        if (!switchAccount) {
            tvSwitchAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView3() {
        initView();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_logining");
    }
}
