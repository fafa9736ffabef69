/*
 * Tracks whether the logged-in user has passed real-name verification, and repeats an online check
 * on a timer driven by the system's once-a-minute ACTION_TIME_TICK broadcast. All state is static
 * and shared by the registered receiver and the static entry points: a string status compared
 * against "0" to "4", a copy of the name and ID card, a tick counter and an interval in minutes.
 * initVerifiedState loads user info, may run a first verification dialog, and then registers the
 * receiver. From then on, onTick advances the status each minute, and unregisterReceiver clears
 * it.
 */
package com.norlatro.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.task.UserInfoTask;

import java.util.Objects;

public class SystemTimerReceiver extends BroadcastReceiver {
    private static SystemTimerReceiver instance;

    //未初始化
    private static String status = "0";

    /**
     * Measured in minutes because one tick arrives per minute; updateOnlineRate replaces it
     * whenever a verification moves status to "3".
     */
    private static float onlineRate = 5; // 默认是5分钟

    /**
     * Copied with newInstance from session or server user info and handed to the verification
     * dialogs; cleared together with status.
     */
    private static RealNameInfo verifiedData;

    /**
     * Counts ticks spent in status "3"; only a successful periodic check resets it to 0.
     */
    private static int tickCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        switch (Objects.requireNonNull(intent.getAction())) {
            case Intent.ACTION_TIME_TICK:
                // 每分钟触发
                try {
                    // An exception in a tick goes to resetVerification, which drops a data-holding
                    // status back to "0" so later ticks start over.
                    onTick();
                } catch (Exception e) {
                    resetVerification();
                }
                break;
            // Time zone and time changes are registered but trigger nothing; only the minute tick
            // drives verification.
            case Intent.ACTION_TIMEZONE_CHANGED:
                // 时区改变
                break;
            case Intent.ACTION_TIME_CHANGED:
                // 时间改变
                break;
            default:
                break;
        }
    }

    /**
     * First syncs status with the session's verification data, then acts on status; "4" matches
     * neither branch, so ticks arriving while a periodic dialog is open do nothing.
     */
    private void onTick() {
        if (MixSDK.isLogin()) {
            if ("1".equals(SessionManager.getUserInfo().getIsIdVerified())) {
                // With complete session data, "0" or "2" is promoted to "1" with a fresh copy,
                // while "1", "3" and "4" are kept so a running cycle is not restarted; missing
                // name or ID card drops status to "0".
                if (SessionManager.getUserInfo().getVerifiedData() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getVerifiedData().getRealName()) && !TextUtils.isEmpty(SessionManager.getUserInfo().getVerifiedData().getIdentityCard())) {
                    //状态是0或2时  更新验证状态
                    if ("0".equals(status) || "2".equals(status)) {
                        status = "1";
                        verifiedData = SessionManager.getUserInfo().getVerifiedData().newInstance();
                    }
                } else {
                    status = "0";
                    verifiedData = null;
                }
            }

            // Statuses "0", "1" and "2" retry through fetchVerification every tick until one of
            // its dialogs succeeds and sets "3".
            if ("0".equals(status) || "1".equals(status) || "2".equals(status)) {
                //自动拉取最新状态
                fetchVerification(MixSDK.getContext());
            } else if ("3".equals(status)) {
                if (verifiedData != null) {
                    //满足定时验证时间条件
                    if (tickCount >= (onlineRate - 1)) {
                        // Set before the dialog so later ticks skip this branch; each exit below,
                        // including missing data and a thrown error, restores "3".
                        status = "4";
                        try {
                            if (!hasVerifiedData()) {
                                status = "3";
                                return;
                            }
                            ActionManager.getInstance().startDialogTaskWithLogin(MixSDK.getContext(), new ActionCallBack() {
                                @Override
                                public void onActionResult(int code, Object object) {
                                    // Only success resets tickCount; after a failure it stays at
                                    // the threshold, so the very next tick starts another check.
                                    if (1 == code) {
                                        tickCount = 0;
                                        status = "3";
                                    } else {
                                        status = "3";
                                    }
                                }
                            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                        } catch (Throwable e) {
                            status = "3";
                        }
                    } else {
                        tickCount += 1;
                    }
                }
            }
        }
    }

    private static boolean hasVerifiedData() {
        return verifiedData != null && !TextUtils.isEmpty(verifiedData.getRealName()) && !TextUtils.isEmpty(verifiedData.getIdentityCard());
    }

    public static void resetVerification() {
        // Acts only while registered, with a status other than "0" and a held copy; tickCount and
        // onlineRate are untouched.
        if (instance != null && !"0".equals(status) && verifiedData != null) {
            status = "0";
            verifiedData = null;
        }
    }

    public static boolean hasRegisterReceiver() {
        return instance != null;
    }

    /**
     * 注册定时监听
     */
    public static void registerReceiver(Context context) {
        // Calls while an instance exists are ignored; initVerifiedState passes the application
        // context, which matches unregisterReceiver unregistering through getApplicationContext.
        if (instance == null) {
            IntentFilter intentFilter = new IntentFilter();
            // 每分钟变化
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            // 设置了系统时区
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // 设置了系统时间
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            instance = new SystemTimerReceiver();
            context.registerReceiver(instance, intentFilter);
        }
    }

    public static void setVerifiedData(RealNameInfo data) {
        // Replaces the copy only under the same conditions as resetVerification, so it cannot seed
        // data into status "0".
        if (instance != null && !"0".equals(status) && verifiedData != null) {
            verifiedData = data;
        }
    }

    /**
     * 解除定时监听
     */
    public static void unregisterReceiver(Context context) {
        // Status and data are cleared even when nothing was registered or context is null.
        if (instance != null && context != null) {
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
        }
        status = "0";
        verifiedData = null;
    }

    /**
     * Runs only when logged in and the stored auth-center app id is set and not "default". Status
     * takes the server flag, downgraded to "0" when the name or ID card is missing. With "1", one
     * dialog runs and the receiver is registered once it reports back; otherwise the receiver is
     * registered at once.
     */
    public static void initVerifiedState(final Context context) {
        resetVerification();
        if (MixSDK.isLogin() && !TextUtils.isEmpty(SharedPrefsHelper.getInstance().getString("String_Auth_Center_Appid")) && !"default".equals(SharedPrefsHelper.getInstance().getString("String_Auth_Center_Appid"))) {
            new UserInfoTask(context).loadUserInfo(null, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object object) {
                    try {
                        if (1 == code) {
                            status = ((UserInfo) object).getIsIdVerified();
                            UserInfo userInfo = (UserInfo) object;
                            if ("1".equals(status) && (userInfo.getVerifiedData() == null || TextUtils.isEmpty(userInfo.getVerifiedData().getRealName()) || TextUtils.isEmpty(userInfo.getVerifiedData().getIdentityCard()))) {
                                status = "0";
                                verifiedData = null;
                            }
                        }

                        if ("1".equals(status)) {
                            //尝试进入进行在线验证
                            verifiedData = ((UserInfo) object).getVerifiedData().newInstance();
                            if (hasVerifiedData()) {
                                try {
                                    ActionManager.getInstance().startDialogTask(context, new ActionCallBack() {
                                        @Override
                                        public void onActionResult(int code, Object object) {
                                            if (1 == code) {
                                                status = "3";
                                                updateOnlineRate(object);
                                            }

                                            // Registered whatever the outcome, so after a failure
                                            // status stays "1" and each tick retries via
                                            // fetchVerification.
                                            registerReceiver(context.getApplicationContext());
                                        }
                                    }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                                } catch (Throwable e) {
                                    registerReceiver(context.getApplicationContext());
                                }
                            }
                        } else {
                            registerReceiver(context.getApplicationContext());
                        }
                    } catch (Exception e) {
                        resetVerification();
                    }
                }
            });
        }
    }

    /**
     * Status "1" with complete data starts the dialog directly; any other status reloads user info
     * and, if the server reports "1" with complete data, copies it and starts the same dialog.
     * Success sets "3" and the new interval; failure changes nothing, so the next tick tries
     * again.
     */
    private void fetchVerification(Context context) {
        //状态为1时直接验证，否则调用接口查询用户的状态
        if ("1".equals(status)) {
            if (!hasVerifiedData()) {
                return;
            }
            //尝试进行在线验证
            ActionManager.getInstance().startDialogTask(context, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object object) {
                    if (1 == code) {
                        status = "3";
                        updateOnlineRate(object);
                    }
                }
            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
        } else {
            new UserInfoTask(context).loadUserInfo(null, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object object) {
                    if (1 == code) {
                        UserInfo userInfo = (UserInfo) object;
                        status = userInfo.getIsIdVerified();
                        if ("1".equals(status) && (userInfo.getVerifiedData() == null || TextUtils.isEmpty(userInfo.getVerifiedData().getRealName()) || TextUtils.isEmpty(userInfo.getVerifiedData().getIdentityCard()))) {
                            status = "0";
                            verifiedData = null;
                        }
                    }

                    if ("1".equals(status)) {
                        //尝试进入进行在线验证
                        verifiedData = ((UserInfo) object).getVerifiedData().newInstance();
                        if (hasVerifiedData()) {
                            ActionManager.getInstance().startDialogTask(context, new ActionCallBack() {
                                @Override
                                public void onActionResult(int code, Object object) {
                                    if (1 == code) {
                                        status = "3";
                                        updateOnlineRate(object);
                                    }
                                }
                            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                        }
                    }
                }
            });
        }
    }

    //更新定时验证间隔
    private static void updateOnlineRate(Object object) {
        // Missing, empty or non-OnlineRateInfo input resets the interval to 5 minutes.
        if (object != null && object instanceof OnlineRateInfo && !TextUtils.isEmpty(((OnlineRateInfo) object).getOnlineRate())) {
            float rate = 0;
            try {
                rate = Float.parseFloat(((OnlineRateInfo) object).getOnlineRate());
            } catch (Exception e) {
            }

            // Example: "2.5" gives 2.5 minutes, while "abc" fails to parse and leaves rate 0, so
            // it falls back to 5 like "0" or "-1".
            if (rate <= 0) {
                rate = 5;
            }

            onlineRate = rate;
        } else {
            onlineRate = 5;
        }
    }

}
