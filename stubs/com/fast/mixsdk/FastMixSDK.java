/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. It does the host's part only: it holds the game's
 * Activity, creates the channel's IUser/IPay from the class names in
 * assets/fast_sdk_config.properties, forwards the game's calls and its Activity's lifecycle to the
 * channel, runs work on the main thread and hands each result code to the game's listener. Its
 * start checks for a patch of its own version (PatchUtil.kt's downLoadPatch).
 */
package com.fast.mixsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fast.mixsdk.interfaces.IActivityCallback;
import com.fast.mixsdk.interfaces.IPay;
import com.fast.mixsdk.interfaces.IResultListener;
import com.fast.mixsdk.interfaces.IUser;
import com.fast.mixsdk.model.SDKParams;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;
import com.fast.mixsdk.patch.PatchUtilKt;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class FastMixSDK {
    private static final String TAG = "FastMixSDK";
    private static final String CONFIG_FILE = "fast_sdk_config.properties";
    /** The framework's own version, the one its patches are made for. */
    private static final String SDK_VERSION = "2.1.0";
    private static FastMixSDK instance;

    private Application application;
    private Activity context;
    private IResultListener listener;
    private IActivityCallback activityCallback;
    private SDKParams sdkParams;
    private IUser user;
    private IPay pay;

    public static FastMixSDK getInstance() {
        if (instance == null) {
            instance = new FastMixSDK();
        }
        return instance;
    }

    // ---- application events, sent by FastApplication through reflection ----

    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public void onAppCreate(Application app) {
        application = app;
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        application = app;
    }

    // ---- called by the game ----

    /**
     * Holds the game Activity, creates the channel's IUser and IPay (IUser's constructor starts the
     * channel) and checks for a patch.
     */
    public void init(Activity activity, IResultListener resultListener) {
        context = activity;
        listener = resultListener;
        Properties values = new Properties();
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            values.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("missing " + CONFIG_FILE, e);
        }
        sdkParams = new SDKParams(values);
        user = (IUser) create(values.getProperty("FAST_USER_CLASS"));
        pay = (IPay) create(values.getProperty("FAST_PAY_CLASS"));
        PatchUtilKt.downLoadPatch(activity, SDK_VERSION);
    }

    public void login() {
        user.login();
    }

    public void logout() {
        user.logout();
    }

    public void submitGameData(FastGameData gameData) {
        user.submitGameData(gameData);
    }

    public void pay(FastPayParams payParams) {
        pay.pay(payParams);
    }

    public void exit() {
        user.exit();
    }

    // ---- called by the channel ----

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public void onResult(final int code, final String msg) {
        Log.i(TAG, "onResult " + code + " " + msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    /** Runs at once on the main thread, else posts to it. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ---- the game Activity's lifecycle, forwarded to the channel ----

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallback != null) activityCallback.onCreate(savedInstanceState);
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onBackPressed() {
        if (activityCallback != null) activityCallback.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallback != null) activityCallback.onWindowFocusChanged(hasFocus);
    }

    private static Object create(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
