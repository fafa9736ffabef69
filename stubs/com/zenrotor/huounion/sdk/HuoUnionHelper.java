/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionPrivacyCallback;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.security.MessageDigest;

public class HuoUnionHelper {
    private static final String TAG = HuoUnionSDK.TAG;
    /** The privacy prompt is answered (agreed) this long after it is shown, as a player reading it would. */
    public static final long PRIVACY_READ_MS = 1000;
    private static HuoUnionHelper instance;

    public static HuoUnionHelper getInstance() {
        if (instance == null) {
            instance = new HuoUnionHelper();
        }
        return instance;
    }

    public void showPrivacy(Activity activity, final IHuoUnionPrivacyCallback callback) {
        Log.i(TAG, "showPrivacy");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.agreePrivacy();
            }
        }, PRIVACY_READ_MS);
    }

    /** Signs in the stand-in's own account: member id from the app's package, token from the id and the time. */
    public void login() {
        final IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getCallback();
        if (callback == null) {
            Log.e(TAG, "login before init");
            return;
        }
        String packageName = HuoUnionSDK.getInstance().getActivity().getPackageName();
        final UserToken token = new UserToken();
        token.cp_mem_id = "huo" + md5(packageName).substring(0, 10);
        token.cp_user_token = md5(token.cp_mem_id + ":" + System.currentTimeMillis());
        Log.i(TAG, "login " + token);
        HuoUnionSDK.answer(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(token);
            }
        });
    }

    public void logout() {
        final IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getCallback();
        Log.i(TAG, "logout");
        HuoUnionSDK.answer(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutFinished(1);
            }
        });
    }

    public void switchLogin() {
        logout();
        login();
    }

    /** Billing is not available here: every order answers unpaid. */
    public void pay(final Order order) {
        final IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getCallback();
        Log.i(TAG, "pay " + order);
        HuoUnionSDK.answer(new Runnable() {
            @Override
            public void run() {
                callback.onPayFail(-1, "unpaid");
            }
        });
    }

    /** The player confirms leaving the game. */
    public void exitGame() {
        final IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getCallback();
        Log.i(TAG, "exitGame");
        HuoUnionSDK.answer(new Runnable() {
            @Override
            public void run() {
                callback.onExitGameResult(1);
            }
        });
    }

    public void showDefaultExitUI() {
        exitGame();
    }

    public void showFloatButton() {
        Log.i(TAG, "float button shown");
    }

    public void hideFloatButton() {
        Log.i(TAG, "float button hidden");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
