/*
 * Opens the payment URL from PayParamsResponse on the main thread, choosing the QR-code page or
 * the web payment page by isQrCode. doInBackground does no work, so the task only serves to run
 * the launch in onPostExecute.
 */
package com.norlatro.layout.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.pay.PayParamsResponse;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.TransActivityLauncher;

/**
 * 支付地址：isQrCode 时打开扫码支付页，否则打开网页支付页。
 */
public class PayUrlTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final PayParamsResponse response;
    private final String payName;
    private final boolean isQrCode;
    private final String order;

    public PayUrlTask(Activity activity, PayParamsResponse response, String payName, boolean isQrCode, String order) {
        this.activity = activity;
        this.response = response;
        this.payName = payName;
        this.isQrCode = isQrCode;
        this.order = order;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The QR page gets no orientation flag; the web page is told portrait only when
        // GlobalConfig.screenType is SCREEN_PORT, and any other screen type passes false.
        if (isQrCode) {
            TransActivityLauncher.startQRWebActivity(activity, payName, response.getPayUrl(), order);
        } else {
            TransActivityLauncher.startWebPayActivity(activity, payName, response.getPayUrl(),
                    GlobalConfig.screenType == ScreenType.SCREEN_PORT, order);
        }
    }
}
