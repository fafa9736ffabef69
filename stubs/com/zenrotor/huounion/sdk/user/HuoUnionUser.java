/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.user;

import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

public class HuoUnionUser {
    private static HuoUnionUser instance;

    public static HuoUnionUser getInstance() {
        if (instance == null) {
            instance = new HuoUnionUser();
        }
        return instance;
    }

    public void submitRoleEvent(HuoUnionUserInfo info) {
        final IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getCallback();
        Log.i("HuoUnionSDK", "submitRoleEvent " + info);
        HuoUnionSDK.answer(new Runnable() {
            @Override
            public void run() {
                callback.submitRoleEventResult(1, "ok");
            }
        });
    }
}
