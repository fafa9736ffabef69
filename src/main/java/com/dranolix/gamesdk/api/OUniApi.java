/*
 * Static entry point for the game, with no state of its own: each method fetches the DKPSDK
 * singleton and forwards its arguments to the method of the same name. Two calls do more than
 * forward. auth fills in missing init parameters from asset configuration, and login adapts the
 * channel's login callback so the game receives OUniUserInfo. The lifecycle methods expect to be
 * called from the matching Activity callbacks with the current Activity.
 */
package com.dranolix.gamesdk.api;

import android.app.Activity;
import android.content.Intent;

import com.dranolix.bridgecsdk.DKPSDK;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.model.params.OUniUserInfo;
import com.lanritra.basicprj.utils.FileUtil;
import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.bean.JHUserInfo;
import com.raldanor.juhe.callback.JHLoginCallBack;

/**
 * 游戏侧接口：每个方法交给 DKPSDK 的同名方法
 */
public class OUniApi {

    /**
     * authInfo 为 null 时，参数取自 YL-CsdkPramsConfig.ini（PID、PKEY、CHANNEL_KEY、DEEP_CHANNEL 等）
     */
    public static void auth(Activity activity, JHAuthInfo authInfo, OUniAuthCallBack callBack) {
        // A non-null authInfo is passed on unchanged and the config file is not read; only null
        // triggers configAuthInfo.
        DKPSDK.getInstance().auth(activity, authInfo != null ? authInfo : configAuthInfo(activity), callBack);
    }

    /**
     * Builds a JHAuthInfo from config keys read through FileUtil, one key per setter, with no
     * validation of the texts.
     */
    private static JHAuthInfo configAuthInfo(Activity activity) {
        JHAuthInfo info = new JHAuthInfo();
        String screenType = FileUtil.getStrConfigFassets(activity, "SCREEN_TYPE");
        // A missing SCREEN_TYPE becomes 1. Otherwise the text is trimmed and parsed, so " 2 "
        // gives 2, and any non-integer text makes Integer.parseInt throw NumberFormatException out
        // of auth.
        info.setScreenType(screenType == null ? 1 : Integer.parseInt(screenType.trim()));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing key or
        // a value like "1" or "yes" gives false.
        info.setFullScreen(Boolean.parseBoolean(FileUtil.getStrConfigFassets(activity, "FULL_SCREEN")));
        info.setPid(FileUtil.getStrConfigFassets(activity, "PID"));
        info.setPKey(FileUtil.getStrConfigFassets(activity, "PKEY"));
        info.setIntroduction(FileUtil.getStrConfigFassets(activity, "INTRODUCTION"));
        info.setSourceId(FileUtil.getStrConfigFassets(activity, "SOURCEID"));
        info.setOther(FileUtil.getStrConfigFassets(activity, "OTHER"));
        info.setSwitch(FileUtil.getStrConfigFassets(activity, "SWITCH"));
        info.setChannelKey(FileUtil.getStrConfigFassets(activity, "CHANNEL_KEY"));
        info.setDeepChannel(FileUtil.getStrConfigFassets(activity, "DEEP_CHANNEL"));
        return info;
    }

    public static void registerLogoutCallBack(OUniLogoutCallBack callBack) {
        DKPSDK.getInstance().registerLogoutCallBack(callBack);
    }

    public static void login(Activity activity, final OUniLoginCallBack callBack) {
        // Wraps the game's callback in a JHLoginCallBack so the channel result can be converted
        // before it reaches the game; cancel and failure pass straight through.
        DKPSDK.getInstance().login(activity, new JHLoginCallBack() {
            @Override
            public void onLoginSuccess(JHUserInfo userInfo) {
                // Each success copies the channel's user fields into a new OUniUserInfo.
                callBack.onLoginSuccess(new OUniUserInfo(userInfo));
            }

            @Override
            public void onLoginCanceled() {
                callBack.onLoginCanceled();
            }

            @Override
            public void onLoginFailed() {
                callBack.onLoginFailed();
            }
        });
    }

    public static void logoutAccount() {
        DKPSDK.getInstance().logoutAccount();
    }

    public static void pay(Activity activity, OUniPayParams params, OUniPayCallBack callBack) {
        DKPSDK.getInstance().pay(activity, params, callBack);
    }

    public static void setUserGameRole(Activity activity, String userName, OUniRoleInfo roleInfo) {
        DKPSDK.getInstance().setUserGameRole(activity, userName, roleInfo);
    }

    public static void exit(Activity activity, OUniExitCallBack callBack) {
        DKPSDK.getInstance().exit(activity, callBack);
    }

    /**
     * Like the other lifecycle hooks this only forwards, so DKPSDK sees exactly the Activity
     * passed here.
     */
    public static void onCreate(Activity activity) {
        DKPSDK.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        DKPSDK.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        DKPSDK.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        DKPSDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        DKPSDK.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        DKPSDK.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        DKPSDK.getInstance().onDestroy(activity);
    }

    public static void onBackPressed() {
        DKPSDK.getInstance().onBackPressed();
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        DKPSDK.getInstance().onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DKPSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DKPSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
