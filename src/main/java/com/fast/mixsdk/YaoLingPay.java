/*
 * Payment plugin that accepts only "pay" and runs each pay request on the main thread through the
 * shared YaoLingChannel.
 */
package com.fast.mixsdk;

import android.util.Log;

import com.fast.mixsdk.interfaces.IPay;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.utils.FastUtils;

class YaoLingPay implements IPay {
    /**
     * Method names that hasMethod reports as supported; any other name gives false.
     */
    private final String[] supportMethods = new String[]{
            "pay"
    };
    private static final String TAG = "YaoLingChannel";

    @Override
    public boolean hasMethod(String method) {
        return FastUtils.contain(supportMethods, method);
    }


    @Override
    public void pay(FastPayParams fastPayParams) {
        // The channel pay call is posted to the main thread, so this method returns before the
        // payment starts.
        FastMixSDK.getInstance().runOnMainThread(() -> {
            Log.d(TAG, "pay: runOnMainThread");
            // 渠道SDK发起支付
            YaoLingChannel.getIntance().pay(fastPayParams);
        });
    }
}
