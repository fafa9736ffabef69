/*
 * Shows a two-button dialog that explains one permission and lets the user either go straight to a
 * caller listener or start the system permission request. The constructor only stores the
 * permission string, the tip flag and the two listeners. initView2 fills the views and then wires
 * the buttons, so it has to run after the content view exists. The right button closes the dialog
 * through DialogManager and runs a UsesPermission request, and the request's outcome is routed
 * back to the same two listeners.
 */
package com.norlatro.layout.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.permission_new.UsesPermission;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;

import java.util.ArrayList;

public class TwoButtonDialog extends BaseNothingDialog {

    private TextView leftButton;
    private TextView rightButton;
    private String permission;
    /**
     * Both listeners are also invoked with a null View after a request completes, so they must not
     * rely on their argument.
     */
    private View.OnClickListener grantListener, denyListener;
    /**
     * When true, rationale tips are suppressed, but only while the global tip switch is off.
     */
    private boolean hideTips;


    public TwoButtonDialog(Context context, String permission, boolean hideTips, View.OnClickListener grantListener, View.OnClickListener denyListener) {
        super(context);
        this.permission = permission;
        this.hideTips = hideTips;
        this.grantListener = grantListener;
        this.denyListener = denyListener;
    }

    /**
     * Needs initView to have run first, since both buttons are null until then. The left button
     * hands control straight to grantListener without requesting anything.
     */
    private void initListener() {
        this.leftButton.setOnClickListener(grantListener);
        this.rightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] permissionArray = new String[]{TwoButtonDialog.this.permission};
                        // Dismissed before the request runs, so the listeners below are called
                        // with this dialog already closed.
                        DialogManager.getInstance().dismissTwoButtonDialog();
                        // The cast requires mContext to be an Activity; any other Context throws
                        // ClassCastException here.
                        new UsesPermission((Activity) TwoButtonDialog.this.mContext, TwoButtonDialog.this.mContext.getApplicationContext(), permissionArray) {
                            @Override
                            protected void onComplete(ArrayList<String> grantedPermission, ArrayList<String> deniedPermission, ArrayList<String> needToldPermission, ArrayList<String> rejectedPermission, ArrayList<String> foreverDeniedPermission) {
                                super.onComplete(grantedPermission, deniedPermission, needToldPermission, rejectedPermission, foreverDeniedPermission);
                                // A null or empty rejected list routes to denyListener, and any
                                // entry in it routes to grantListener. For example, if the single
                                // requested permission comes back in the rejected list, that
                                // one-item list calls grantListener.
                                if (rejectedPermission == null || rejectedPermission.size() == 0) {
                                    TwoButtonDialog.this.denyListener.onClick(null);
                                    return;
                                }
                                TwoButtonDialog.this.grantListener.onClick(null);
                            }

                            @Override
                            protected String onTips(int index, ArrayList<String> rejectedPermission, boolean isNotForever) {
                                if (GlobalConfig.showPermissionTips) {
                                    return super.onTips(index, rejectedPermission, isNotForever);
                                }
                                if (TwoButtonDialog.this.hideTips) {
                                    return null;
                                }
                                // A null tip means no rationale is shown
                                if (!isNotForever || index <= 0) {
                                    return null;
                                }
                                return super.onTips(index, rejectedPermission, isNotForever);
                            }
                        }.run();
                    }
                }
        );
    }

    /**
     * Widgets are resolved by resource name at runtime, so these names must exist in the layout
     * returned by getContentView.
     */
    private void initView() {
        ImageView imageView_back = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_iv_back");
        TextView textView_title = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_title");
        TextView textView_message = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_message");
        this.leftButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_left");
        this.rightButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_right");
        // The back arrow in the shared layout is hidden for this dialog.
        imageView_back.setVisibility(View.GONE);
        String title;
        String content;
        // Title and message are chosen by exact string match on the permission. The overlay and
        // write-settings cases accept both the permission name and an action-style name. Anything
        // unmatched falls through to a generic text.
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            title = "允许访问你的“手机状态”";
            content = "建议开启读取手机状态权限，便于我们标识你的设备。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            title = "允许开启你的“写入存储”授权";
            content = "我们将使用存储权限，用以提供写入、读取外部储存功能，实现应用对游戏资源文件的缓存与取用，保存玩家数据到本地。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            title = "允许开启你的“读取存储”授权";
            content = "我们将使用存储权限，用以提供读取外部储存功能，实现应用对游戏资源文件的缓存与取用，保存玩家数据到本地。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            title = "允许开启你的“相机”授权";
            content = "你还没有开启相机权限，开启后即可拍照上传头像。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            title = "允许开启你的“录像”授权";
            content = "你还没有开启录像权限，开启后即可拍照上传头像。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            title = "允许开启你的“电话拨打”授权";
            content = "你还没有电话权限，开启后即可直接拨号客服电话。你也可以在“设置”中更改权限配置";

        } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission) || "ACTION_MANAGE_OVERLAY_PERMISSION".equals(permission)) {
            title = "允许开启你的“悬浮窗”授权";
            content = "你还没有悬浮窗权限，开启后即可使用更多功能。你也可以在“设置”中更改权限配置";
        } else if ("ACTION_MANAGE_WRITE_SETTINGS".equals(permission) || "android.permission.WRITE_SETTINGS".equals(permission)) {
            title = "允许开启你的“修改系统设置”授权";
            content = "你还没有修改系统设置权限，开启后即可使用更多功能。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            title = "允许开启你的“位置”授权";
            content = "你还没有开启位置权限，开启后便于我们定位你的位置。你也可以在“设置”中更改权限配置";
        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            title = "开启你的“位置”授权";
            content = "你还没有开启位置权限，开启后便于我们定位你的位置。你也可以在“设置”中更改权限配置";
        } else {
            title = "开启你的授权";
            content = "你还没有开启权限。你也可以在“设置”中更改权限配置";
        }
        textView_title.setText(title);
        textView_message.setText(content);
    }

    @Override
    public void initView2() {
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // The layout is looked up by name, and initView reads its child views from mContentView.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_normal");
    }
}
