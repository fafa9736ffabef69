/*
 * Lets the user log in through another installed app. The dialog shows that app's label and icon
 * if it is present. Tapping the entry registers a broadcast receiver once and starts the app by a
 * deep link that carries this package name and the platform id. If nothing can handle the link, an
 * install prompt opens instead. The receiver drops broadcasts meant for other packages and logs in
 * with the returned token on result "1". Cancel and back both fall back to the saved account. The
 * receiver is unregistered when the dialog detaches.
 */
package com.norlatro.layout.dialog.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.nav.SessionManager;

public class WaitDialog extends BaseNothingDialog {

    public ImageView backButton;
    public ImageView iconView;
    public TextView titleText;
    public View funLayout;

    /**
     * Null until the first launchAuth, and set back to null by unregisterReceiver, so each attach
     * registers the receiver at most once.
     */
    private AuthResultReceiver authReceiver;

    /**
     * At most one install prompt exists; showInstallTip dismisses any prompt still showing before
     * it builds a new one.
     */
    private ConfirmDialog tipDialog;

    public WaitDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    public void initView2() {
        backButton =
                (ImageView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_other_iv_back");
        iconView =
                (ImageView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_other_iv_fun");
        titleText =
                (TextView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_other_tv_fun");
        funLayout =
                ReflectResource.getInstance(mContext)
                        .getWidgetView(mContentView, "mixsdk_login_other_layout_fun");

        // Cancelling and the back button both start a login with the saved account before
        // dismissing the dialog.
        setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SessionManager.loginWithSavedAccount(mContext);
                        DialogManager.getInstance().dismissWaitDialog();
                    }
                });
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SessionManager.loginWithSavedAccount(mContext);
                        DialogManager.getInstance().dismissWaitDialog();
                    }
                });

        funLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchAuth();
                    }
                });

        // If the package isn't installed the exception is printed, label and icon stay null, and
        // the layout's own title and icon remain.
        PackageManager manager = mContext.getPackageManager();
        ApplicationInfo packageInfo = null;
        String label = null;
        Drawable icon = null;
        try {
            packageInfo = manager.getApplicationInfo("com.ylwl.market", PackageManager.GET_META_DATA);
            label = manager.getApplicationLabel(packageInfo).toString();
            icon = manager.getApplicationIcon(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(label)) {
            titleText.setText(label);
        }
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext)
                .getLayoutView("mixsdk_dialog_login_other");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver(mContext);
    }

    private void launchAuth() {
        // Registering only when authReceiver is null keeps repeated taps from adding duplicate
        // receivers.
        if (authReceiver == null) {
            authReceiver = new AuthResultReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("ylhzmarket.otherapp.auth");
            // The result comes from the other app, so the receiver is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(authReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(authReceiver, mFilter);
            }
        }

        // The deep link carries type "1", this app's package name and GlobalConfig.PLAT_ID; the
        // package name is what the receiver later compares against.
        String _uri = String.format("ylhzmarket://otherapp/auth?type=%s&packagename=%s&gameplatid=%s", "1", mContext.getPackageName(), GlobalConfig.PLAT_ID);
        final Intent intent = new Intent();
        intent.setData(Uri.parse(_uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the other app only if some activity resolves the link; otherwise the install
        // prompt opens.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            showInstallTip(mContext);
        }
    }

    private void showInstallTip(final Context context) {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        tipDialog =
                new ConfirmDialog(
                        mContext,
                        "提示",
                        "你还未安装番茄Fun，请先安装",
                        "取消",
                        "安装",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // Opens the app URL from the session info in a browser
                                    // chooser, or shows a toast when nothing can view it. Any
                                    // exception is printed.
                                    intent.setData(Uri.parse(SessionManager.getNowTimeInfo().getAppUrl()));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                    } else {
                                        ToastUtils.show("(MixSDK)请下载浏览器");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        tipDialog.show();
    }

    private class AuthResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            String token = intent.getStringExtra("token");
            String username = intent.getStringExtra("username");
            String packagename = intent.getStringExtra("packagename");
            // A broadcast whose packagename extra is not this app's package name is ignored
            // entirely, including when the extra is missing.
            if (!TextUtils.equals(packagename, context.getPackageName())) {
                return;
            }

            // "1" dismisses the dialog and logs in with the returned token and username. "2" shows
            // a cancelled-authorization toast and "3" shows a busy toast. Any other value, or an
            // empty or missing result, shows an authorization-failed toast.
            if (!TextUtils.isEmpty(result)) {
                switch (result) {
                    case "1":
                        DialogManager.getInstance().dismissWaitDialog();
                        LoginHelper mLoginPresenter = new LoginHelper();
                        mLoginPresenter.loginWithToken(mContext, token, username);
                        break;
                    case "2":
                        ToastUtils.show("您取消了授权");
                        break;
                    case "3":
                        ToastUtils.show("番茄Fun已被占用，请稍后再试");
                        break;
                    default:
                        ToastUtils.show("授权失败");
                        break;
                }
            } else {
                ToastUtils.show("授权失败");
            }
        }
    }

    /**
     * Unregisters and clears the field, so a second call does nothing, and a later launchAuth
     * registers a new receiver.
     */
    public void unregisterReceiver(Context context) {
        if (authReceiver != null) {
            context.unregisterReceiver(authReceiver);
            authReceiver = null;
        }
    }
}
