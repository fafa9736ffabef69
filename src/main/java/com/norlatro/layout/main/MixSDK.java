/*
 * Static entry point for the SDK. init stores the game's activity, reads settings and device
 * fields, and registers the host callbacks. It then chains action info, then server time, then
 * device activation and hot-update checks, and reports 1 or 2 to initCallBack; the auth config
 * load branches off and is not awaited. Later calls (login, pay, submitRoleInfo, exit,
 * showFloatView, logoutAccount) use SessionManager, DialogManager, FloatWindowManager and the
 * callbacks registered during init, so init must run first. Login state is simply whether the
 * session holds a current user.
 */
package com.norlatro.layout.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lanritra.basicprj.common.ApiUrls;
import com.lanritra.basicprj.utils.FileUtil;
import com.norlatro.layout.analytics.AnalyticsCollector;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.crash.CrashHandler;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.server.AuthConfigLoader;
import com.norlatro.layout.server.RoleInfoSubmitter;
import com.norlatro.layout.task.AdInfoLoader;
import com.norlatro.layout.task.DeviceActivateTask;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.update.ActionInfoLoader;
import com.norlatro.layout.update.HotUpdateManager;
import com.norlatro.layout.update.NowTimeLoader;
import com.norlatro.messagecollect.CollectManager;
import com.raldanor.log.Logger;
import com.raldanor.phone.DeviceUtil;
import com.tencent.mmkv.MMKV;


/**
 * SDK 入口：初始化（设置、设备信息、接口地址列表、服务器时间、设备激活、统计、热更检查）、登录、支付、角色上报、退出、注销与悬浮球，
 * 以及运行状态：游戏的 Activity、登录状态（会话中的当前用户）、服务器时间与悬浮窗权限请求标记。
 */
public class MixSDK {
    /** 游戏初始化时传入的 Activity */
    private static Context context;
    /**
     * Kept apart from context so long-lived registrations such as analytics and MMKV bind to the
     * application and not to the activity.
     */
    private static Context applicationContext;
    /** 登录流程所在的 Activity */
    private static Activity loginActivity;
    /** 为 true 时聚合接口走 V2（成功状态 "0"） */
    private static boolean isV2JHState = false;
    /** 服务器时间与本机时间之差（毫秒） */
    private static long serverTimeOffset = 0;
    /**
     * Only stored and returned here, through the getter and setter at the end of the class.
     */
    private static boolean isRequestFloatPermission = false;
    /**
     * One collector for the whole process, registered with CollectManager during init.
     */
    private static final AnalyticsCollector analyticsCollector = new AnalyticsCollector();

    /**
     * 初始化：读取设置与设备信息，登记接入方回调，依次获取接口地址列表、鉴权配置和服务器时间，
     * 完成后激活设备并回调 initCallBack（1 成功，2 失败及原因）
     */
    public static void init(final Activity activity, LoginCallBack loginCallBack, PayCallBack payCallBack,
                            ExitCallBack exitCallBack, LogoutAccountCallBack logoutCallBack, final ActionCallBack initCallBack) {
        // All three context fields are set before any loader starts, so later callbacks and
        // getters find them filled in.
        context = activity;
        applicationContext = activity.getApplicationContext();
        loginActivity = activity;
        CrashHandler.getInstance().init(activity);
        MMKV.initialize(applicationContext);
        // loadConfig runs before CollectManager.register because APP_ID is read from the settings
        // file.
        loadConfig(activity);
        GlobalConfig.ANDROID_ID = DeviceUtil.getAndroid_Id(activity);
        GlobalConfig.IMEI = DeviceUtil.getUniqueDeviceId(activity);
        GlobalConfig.MAC = DeviceUtil.getMac();
        GlobalConfig.LANGUAGE = String.valueOf(DeviceUtil.getLanguage(activity));
        GlobalConfig.MODEL = Build.MODEL;
        CallbackRegistry.getInstance().setLoginCallBack(loginCallBack);
        CallbackRegistry.getInstance().setPayCallBack(payCallBack);
        CallbackRegistry.getInstance().setExitCallBack(exitCallBack);
        CallbackRegistry.getInstance().setLogoutAccountCallBack(logoutCallBack);
        CollectManager.getInstance().register(applicationContext, GlobalConfig.APP_ID, analyticsCollector);

        // Action info must succeed before anything else runs. Its failure, or a server-time
        // failure, reports 2 with the loader's data, and success reports 1 only after the
        // server-time step.
        new ActionInfoLoader(activity).loadActions(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode != 1) {
                    initCallBack.onActionResult(2, data);
                    return;
                }
                // The auth config result is only logged. init does not wait for it, so success can
                // be reported before it finishes.
                new AuthConfigLoader(activity).loadAuthConfig(new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        Logger.i("auth config: " + resultCode);
                    }
                });
                new NowTimeLoader(activity).loadNowTime(new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        if (resultCode != 1) {
                            initCallBack.onActionResult(2, data);
                            return;
                        }
                        NowTimeInfo nowTimeInfo = (NowTimeInfo) data;
                        SessionManager.setNowTimeInfo(nowTimeInfo);
                        // The offset changes only for a positive server time. For example, server
                        // time 1,000,500 against local 1,000,000 stores 500, which getNewTime then
                        // adds.
                        if (nowTimeInfo.getNowTime() > 0) {
                            serverTimeOffset = nowTimeInfo.getNowTime() - System.currentTimeMillis();
                        }
                        new DeviceActivateTask(activity).requestActivation();
                        CollectManager.getInstance().onAppActive(applicationContext);
                        // The hot-update check receives the SDK version and the stored patch
                        // version, and its result is only logged. initCallBack gets 1 without
                        // waiting for it.
                        new HotUpdateManager(activity).checkUpdate(new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                Logger.i("hot update: " + resultCode);
                            }
                        }, FixVersionConstants.SDK_VERSION, FixSharedPreferences.getInstance(activity).loadKey("patch_version_sdk_updata"), 1);
                        initCallBack.onActionResult(1, null);
                    }
                });
            }
        });
    }

    /**
     * GlobalConfig 中设备与接口地址列表之外的部分来自设置文件 YL-CsdkPramsConfig.ini（与渠道层共用，经 FileUtil 读取）
     */
    private static void loadConfig(Context context) {
        GlobalConfig.PID = config(context, "PID", GlobalConfig.PID);
        GlobalConfig.PLAT_ID = config(context, "PLAT_ID", GlobalConfig.PLAT_ID);
        GlobalConfig.APP_ID = config(context, "APP_ID", GlobalConfig.APP_ID);
        GlobalConfig.SIGN_KEY = config(context, "SIGN_KEY", GlobalConfig.SIGN_KEY);
        // The host is set before ACTION_INFO_URL is passed through ApiUrls.url, so the value built
        // from the file uses that host.
        ApiUrls.setHost(FileUtil.getStrConfigFassets(context, ApiUrls.HOST_KEY));
        GlobalConfig.ACTION_INFO_URL = ApiUrls.url(config(context, "ACTION_INFO_URL", GlobalConfig.ACTION_INFO_URL));
        GlobalConfig.ALL_ACTION_KEY = config(context, "ALL_ACTION_KEY", GlobalConfig.ALL_ACTION_KEY);
    }

    /** 设置文件中的值，没有时用 fallback */
    private static String config(Context context, String key, String fallback) {
        String value = FileUtil.getStrConfigFassets(context, key);
        // Only a null lookup falls back to the built-in value. Any other returned string replaces
        // it.
        return value == null ? fallback : value;
    }

    /**
     * 登录：有保存的令牌时自动登录，否则打开登录框
     */
    public static void login(Activity activity) {
        // The login activity is replaced on every login call, so later login screens use the
        // newest activity.
        loginActivity = activity;
        SessionManager.autoLogin(activity);
    }

    /**
     * 支付：打开订单确认框，结果回调 PayCallBack
     */
    public static void pay(Activity activity, PayOrderInfo payOrderInfo) {
        DialogManager.getInstance().showPayOrderDialog(activity, payOrderInfo, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // 1：支付中心已打开，结果由支付中心回调；其余为下单失败或退出支付
                if (resultCode != 1 && CallbackRegistry.getInstance().getPayCallBack() != null) {
                    // The failure callback is skipped when the host registered no PayCallBack.
                    CallbackRegistry.getInstance().getPayCallBack().onPayFailed();
                }
            }
        });
    }

    /**
     * 上报角色信息并加载该角色的广告信息
     */
    public static void submitRoleInfo(RoleInfo roleInfo, ActionCallBack callBack) {
        // The role is stored even when no one is logged in, but then the callback gets 2 and no
        // request is sent.
        SessionManager.setRoleInfo(roleInfo);
        if (!isLogin()) {
            if (callBack != null) {
                callBack.onActionResult(2, null);
            }
            return;
        }
        // Both requests use the activity saved by init, and the ad info result is only logged.
        new RoleInfoSubmitter(context).submitRoleInfo(SessionManager.getUserInfo().getToken(), roleInfo, callBack);
        new AdInfoLoader(context).loadAdInfo(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                Logger.i("ad info: " + resultCode);
            }
        }, roleInfo);
    }

    /**
     * 退出游戏：打开退出框，确认后回调 ExitCallBack
     */
    public static void exit(Activity activity) {
        DialogManager.getInstance().showPopupDialog(activity);
    }

    /**
     * 获取悬浮球配置后显示悬浮球
     */
    public static void showFloatView(final Activity activity) {
        ActionManager.getInstance().startAuthTask(activity, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The floating ball is shown whatever result the auth task reports.
                FloatWindowManager.getInstance().showLogo(activity);
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Activity getLoginActivity() {
        return loginActivity;
    }

    /**
     * 有当前登录用户时为已登录
     */
    public static boolean isLogin() {
        return SessionManager.getUserInfo() != null;
    }

    /**
     * 退出当前账号：清除会话中的用户，收起悬浮球，关闭 SDK 的对话框与页面（悬浮球菜单）并通知接入方
     */
    public static void logoutAccount() {
        // Both the current and the cached user are cleared, so isLogin returns false from here on.
        SessionManager.setCurrentUser(null);
        SessionManager.setCachedUser(null);
        FloatWindowManager.getInstance().removeAllFloatViews();
        DialogManager.getInstance().realseDialog();
        // Finishes every registered SDK activity, including an open floating menu, before the
        // host's logout callback runs.
        ActivityStackManager.getInstance().closeAllActivity();
        if (CallbackRegistry.getInstance().getLogoutAccountCallBack() != null) {
            CallbackRegistry.getInstance().getLogoutAccountCallBack().onLogout();
        }
    }

    public static boolean isV2JHState() {
        return isV2JHState;
    }

    /**
     * 按服务器时钟的当前时间（毫秒）
     */
    public static long getNewTime() {
        // Local clock plus the stored offset. Before the server time loads, or when it was not
        // positive, this equals the local time.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    public static void setIsRequestFloatPermission(boolean isRequestFloatPermission) {
        MixSDK.isRequestFloatPermission = isRequestFloatPermission;
    }
}
