/*
 * Opens the payment URL in the web payment page from onPostExecute on the main thread;
 * doInBackground does nothing, so the task only schedules that launch.
 */
package com.norlatro.layout.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.pay.PayParamsResponse;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.TransActivityLauncher;

/**
 * 网页支付：在网页支付页打开支付地址，结果由页面地址回传收银台。
 */
public class PayWebTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final PayParamsResponse response;
    private final String order;
    private final String payName;

    public PayWebTask(Activity activity, PayParamsResponse response, String order, String payName) {
        this.activity = activity;
        this.response = response;
        this.order = order;
        this.payName = payName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The portrait flag is true only when GlobalConfig.screenType is SCREEN_PORT; the URL,
        // page name and order are passed on unchanged.
        TransActivityLauncher.startWebPayActivity(activity, payName, response.getPayUrl(),
                GlobalConfig.screenType == ScreenType.SCREEN_PORT, order);
    }
}
