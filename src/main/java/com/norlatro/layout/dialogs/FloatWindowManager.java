/*
 * Manages the app's system overlay windows: a logo bubble at the top end corner and a full-width
 * warning strip along the top, both added through WindowManager with layout params prepared in
 * advance. On Android 6.0 and later, each show method first checks the overlay permission. If it
 * is missing, the method asks once, records that in both a persisted setting and a MixSDK flag,
 * and returns without showing anything. Views that are added are tracked in floatViews so
 * removeAllFloatViews can take them down together, and the static status lets refreshFloatViews
 * show the logo again once showLogo has been called.
 */
package com.norlatro.layout.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norlatro.layout.base.BaseFloatingView;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.floatview.LogoFloatView;
import com.norlatro.layout.floatview.TopWarnFloatView;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PermissionUtil;
import com.norlatro.layout.util.notch.NotchSupportDetector;
import com.norlatro.layout.util.notch.NotchSupportProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗管理
 */
public class FloatWindowManager {

    /**
     * Created lazily; the constructor prepares the layout params before any view exists.
     */
    private static FloatWindowManager instance;
    /**
     * Fetched from the application context when a float view is first created, and reused by
     * removeFloatView to detach views.
     */
    private WindowManager windowManager;
    private LogoFloatView logoFloatView;
    private TopWarnFloatView topWarnFloatView;
    private WindowManager.LayoutParams logoParams;

    private WindowManager.LayoutParams topWarnParams;
    private List<BaseFloatingView> floatViews = new ArrayList<>();

    public  static final int STATUS_SHOWN=1;
    /**
     * Static and starts at -1; showLogo sets it to STATUS_SHOWN, and setStatus can overwrite it.
     */
    public static int status=-1;

    private FloatWindowManager() {
        // topWarnParams is built only when MixSDK reports a login at this point, so showTopWarn
        // retries the build if it is still null.
        initLogoParams();
        initTopWarnParams();
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    private void initLogoParams() {
        logoParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FLAG_NOT_FOCUSABLE lets focus and key input go to the app window underneath instead of
        // the overlay.
        logoParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        logoParams.format = PixelFormat.RGBA_8888;
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android 8.0 (API 26); older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // END combined with TOP anchors the logo to the top corner on the end side, which is the
        // right side in left-to-right layouts.
        logoParams.gravity = Gravity.END | Gravity.TOP;
    }

    private void initTopWarnParams() {
        // Builds the params only while logged in and only once; after that, the method does
        // nothing.
        if (MixSDK.isLogin()&&topWarnParams == null) {

            Activity loginActivity = MixSDK.getLoginActivity();
            //已结束或已销毁的登录页不使用
            if (loginActivity != null) {
                if (loginActivity.isFinishing()) {
                    loginActivity = null;
                }
            }

            if (loginActivity != null) {
                if (loginActivity.isDestroyed()) {
                    loginActivity = null;
                }
            }

            //获取画面内容在屏幕上的顶部位置
            int statusBarHeight = 0;
            if (loginActivity != null) {
                try {
                    // location[1] is the on-screen y position of the decor view's first child, so
                    // content drawn from the very top of the screen gives 0.
                    int[] location = new int[2];
                    ((ViewGroup) loginActivity.getWindow().getDecorView()).getChildAt(0).getLocationOnScreen(location);
                    statusBarHeight = location[1];
                } catch (Exception e) {
                    //获取失败时按0处理
                }
            }


            //竖屏且顶部位置为0时，按刘海高度计算（该高度目前未用于窗口位置，y 固定为0）
            if (NotchSupportDetector.hasNotch(MixSDK.getApplicationContext()) && GlobalConfig.screenType == ScreenType.SCREEN_PORT && statusBarHeight == 0) {
                if (MixSDK.getApplicationContext() != null) {
                    statusBarHeight = NotchSupportDetector.getNotchHeight(MixSDK.getApplicationContext());
                }
            }

            // This second detector only runs if the first one left the height at 0, so whichever
            // reports a notch first decides the value.
            if (NotchSupportProbe.hasNotch(MixSDK.getApplicationContext()) && GlobalConfig.screenType == ScreenType.SCREEN_PORT && statusBarHeight == 0) {
                if (MixSDK.getApplicationContext() != null) {
                    statusBarHeight = NotchSupportProbe.getNotchHeight(MixSDK.getApplicationContext());
                }
            }

            // Full width and 35 dp tall, converted to pixels for the device density by
            // DensityUtil.
            topWarnParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(MixSDK.getApplicationContext(), 35F));
            topWarnParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            topWarnParams.format = PixelFormat.RGBA_8888;
            topWarnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            topWarnParams.x = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                topWarnParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                topWarnParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            topWarnParams.y = 0;
        }

    }

    /**
     * 显示顶部警告悬浮窗
     *
     * @param activity
     */
    public void showTopWarn(Context activity, TopContentInfo topContentInfo) {
        // The check applies only when both the device and the app's target SDK are at least 23,
        // where drawing overlays needs the user's grant.
        if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
            try {
                if (!Settings.canDrawOverlays(activity)) {
                    // Asks at most once: if either the in-memory flag or the persisted
                    // REQUEST_FLOAT_KEY is already set, it returns without showing the view.
                    if (MixSDK.isIsRequestFloatPermission() || ChannelSettings.getInstance(activity).loadBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, false)) {
                        return;
                    }
                    // The permission flow needs an Activity; with any other context it returns
                    // without marking that a request was made.
                    if (!(activity instanceof Activity)) {
                        return;
                    }
                    // Both flags are set before the request, so another show call made while the
                    // prompt is open returns at the check above.
                    ChannelSettings.getInstance(activity).saveBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, true);
                    MixSDK.setIsRequestFloatPermission(true);
                    String permissions[] = new String[]{"ACTION_MANAGE_OVERLAY_PERMISSION"};
                    PermissionUtil.requestPermissions((Activity) activity, permissions, new ActionCallBack() {
                        @Override
                        public void onActionResult(int code, Object o) {
                            // The dialog is dismissed for every result; only code 1 goes on to
                            // open the system overlay settings page for this package.
                            DialogManager.getInstance().dismissTwoButtonDialog();
                            if (code == 1) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + activity.getPackageName()));
                                if (activity instanceof Activity) {
                                    ((Activity) activity).startActivityForResult(intent, 1895);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                    // Returns after starting the request, so the view is not shown on this call
                    // even if the user grants the permission later.
                    return;
                }
            } catch (Exception e) {
                // An exception during the check is printed, and the method then goes on to try to
                // show the view.
                e.printStackTrace();
            }
        }

        if (topWarnParams == null) {
            initTopWarnParams();
        }

        // The view is built once, from the first context and content; later calls reuse it and
        // ignore the new topContentInfo until removeTopWarn or removeAllFloatViews set the field
        // back to null.
        if (topWarnFloatView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            topWarnFloatView = new TopWarnFloatView(activity, topContentInfo);
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // A null parent means the view is not attached yet, which prevents adding the same view to
        // the window twice.
        if (topWarnFloatView.getParent() == null) {
            topWarnFloatView.setParams(topWarnParams);
            windowManager.addView(topWarnFloatView, topWarnParams);
            floatViews.add(topWarnFloatView);
        }
    }

    public void removeFloatView(BaseFloatingView floatingView) {
        // Detaches the view only if it is attached; this does not change floatViews or the stored
        // view fields.
        if (floatingView.getParent() != null) {
            windowManager.removeView(floatingView);
        }
    }

    /**
     * 显示logo悬浮窗
     *
     * @param activity
     */
    public void showLogo(Context activity) {
        // Set before any early return, so refreshFloatViews can try the logo again later even when
        // this call shows nothing.
        status=STATUS_SHOWN;

        // A global switch that turns the logo off completely; the status is still recorded.
        if(GlobalConfig.disableLogoFloat){
            return;
        }

        if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
            try {
                if (!Settings.canDrawOverlays(activity)) {
                    if (MixSDK.isIsRequestFloatPermission() || ChannelSettings.getInstance(activity).loadBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, false)) {
                        return;
                    }
                    if (!(activity instanceof Activity)) {
                        return;
                    }
                    ChannelSettings.getInstance(activity).saveBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, true);
                    MixSDK.setIsRequestFloatPermission(true);
                    String permissions[] = new String[]{"ACTION_MANAGE_OVERLAY_PERMISSION"};
                    PermissionUtil.requestPermissions((Activity) activity, permissions, new ActionCallBack() {
                        @Override
                        public void onActionResult(int code, Object o) {
                            DialogManager.getInstance().dismissTwoButtonDialog();
                            if (code == 1) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + activity.getPackageName()));
                                if (activity instanceof Activity) {
                                    ((Activity) activity).startActivityForResult(intent, 1895);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            //移除所有悬浮窗
            removeAllFloatViews();

            // With no user info the method stops here, and the views just removed stay removed.
            if (SessionManager.getUserInfo() == null) {
                return;
            }

            //应用在后台时不显示logo悬浮窗
            if (DeviceInfo.isBackground(activity)) {
                return;
            }

            //显示logo
            if (logoFloatView == null) {
                logoFloatView = new LogoFloatView(activity);
                windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }

            if (logoFloatView.getParent() == null) {
                logoFloatView.setParams(logoParams);
                windowManager.addView(logoFloatView, logoParams);
                floatViews.add(logoFloatView);
            }


        }catch (Exception e) {
            // Any failure while removing or adding views is printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    /**
     * 显示公告悬浮窗
     *
     * @param activity
     * @param noticeInfos
     */
    @Deprecated
    public void showNotices(Context activity, ArrayList<NoticeInfo> noticeInfos) {
        // Uses the same one-time permission gate as showLogo.
        if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
            try {
                if (!Settings.canDrawOverlays(activity)) {
                    if (MixSDK.isIsRequestFloatPermission() || ChannelSettings.getInstance(activity).loadBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, false)) {
                        return;
                    }
                    if (!(activity instanceof Activity)) {
                        return;
                    }
                    ChannelSettings.getInstance(activity).saveBooleanKey(ChannelSettings.REQUEST_FLOAT_KEY, true);
                    MixSDK.setIsRequestFloatPermission(true);
                    String permissions[] = new String[]{"ACTION_MANAGE_OVERLAY_PERMISSION"};
                    PermissionUtil.requestPermissions((Activity) activity, permissions, new ActionCallBack() {
                        @Override
                        public void onActionResult(int code, Object o) {
                            DialogManager.getInstance().dismissTwoButtonDialog();
                            if (code == 1) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + activity.getPackageName()));
                                if (activity instanceof Activity) {
                                    ((Activity) activity).startActivityForResult(intent, 1895);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Once permission is settled, the notices appear in a dialog from DialogManager rather
        // than in an overlay window.
        DialogManager.getInstance().showNoticeDialog(activity, noticeInfos);
    }


    public void removeAllFloatViews() {
        for (BaseFloatingView floatingView : floatViews) {
            if (floatingView != null) {
                removeFloatView(floatingView);
            }
        }
        // Clearing the list and both fields makes the next show calls build new views from their
        // own context.
        floatViews.clear();
        logoFloatView = null;
        topWarnFloatView = null;
    }


    public void removeTopWarn() {
        if(topWarnFloatView==null) return;

        // Detaches the warning strip from the window but leaves it in floatViews until
        // removeAllFloatViews runs.
        removeFloatView(topWarnFloatView);
        topWarnFloatView = null;
    }

    public void setStatus(int status){
        // Writes the static field, so the change applies to every caller of the class.
        this.status=status;
    }

    public void refreshFloatViews(Context context) {
        // If the logo was requested and at least one view is still tracked, the method returns
        // without doing anything.
        if (status == STATUS_SHOWN) {
            if (floatViews != null && floatViews.size() > 0) {
                return;
            }
        }

        // Otherwise the logo is shown again only while logged in and with status STATUS_SHOWN;
        // with the initial status of -1, nothing happens.
        if (MixSDK.isLogin() && status==STATUS_SHOWN) {
            showLogo(context);
        }
    }
}
