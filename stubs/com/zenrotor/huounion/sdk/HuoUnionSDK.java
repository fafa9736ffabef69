/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

public class HuoUnionSDK {
    static final String TAG = "HuoUnionSDK";
    private static HuoUnionSDK instance;
    private Activity activity;
    private IHuoUnionSDKCallback callback;

    public static HuoUnionSDK getInstance() {
        if (instance == null) {
            instance = new HuoUnionSDK();
        }
        return instance;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean landscape) {
        this.activity = activity;
        this.callback = callback;
        Log.i(TAG, "init landscape=" + landscape);
        answer(new Runnable() {
            @Override
            public void run() {
                getInstance().callback.onInitResult(1, "init success");
            }
        });
    }

    /** The listener given to init; null before init. */
    public IHuoUnionSDKCallback getCallback() {
        return callback;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Answers on the main thread, after the current call returns. */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
