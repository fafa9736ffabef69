/*
 * Turns app activation into a server-time fetch through TimeLoader. Register, login, order and
 * purchase events are reported to the backend through EventReporter; the other lifecycle and
 * retention callbacks have empty bodies and record nothing.
 */
package com.norlatro.layout.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.raldanor.log.Logger;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.task.EventReporter;
import com.norlatro.layout.time.TimeLoader;
import com.norlatro.messagecollect.collect.CollectInterface;

public class AnalyticsCollector  implements CollectInterface {

    /**
     * Tag for the platform log in onAppActive only; the callback's message goes through Logger
     * instead.
     */
    private static final String TAG = "motitor_sdk";
    private Context context;

    @Override
    public void init(Context context, String appId) {
        this.context = context;
    }

    /** 每个事件一个上报任务，互不取消 */
    private void report(String eventName, Object... values) {
        new EventReporter(context).reportEvent(eventName, android.text.TextUtils.join("|", values), null);
    }

    @Override
    public void onAppActive(Context context) {
        Log.d(TAG, "KS onAppActive");
        // A new TimeLoader is made on every activation and asked for the server time. The callback
        // logs success whatever resultCode or data it receives, so a failed load is not told apart
        // from a good one here.
        TimeLoader timeLoader = new TimeLoader(context);
        timeLoader.loadServerTime(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                Logger.i("onAppActive success");
            }
        });
    }

    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void setUserUniqueID(String userName) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onEventRegister(String registerWay, boolean success) {
        report("register", registerWay, success);
    }

    @Override
    public void onEventLogin(String loginWay, boolean success) {
        report("login", loginWay, success);
    }

    @Override
    public void onOrderSubmit(int productInfo) {
        report("order", productInfo);
    }

    @Override
    public void onEventPurchase(String productId, String productName, String type, int counts, String currencyType, boolean success, int price) {
        report("purchase", productId, productName, type, counts, currencyType, success, price);
    }

    @Override
    public void onNextDayStay() {
        // 次留
    }

    @Override
    public void on2dayStay() {
        // 2日

    }

    @Override
    public void on3dayStay() {
        // 3日

    }

    @Override
    public void on4dayStay() {
        // 4日

    }

    @Override
    public void on5dayStay() {
        // 5日

    }

    @Override
    public void on6dayStay() {
        // 6日

    }

    @Override
    public void onWeekStay() {
        // 7日

    }

    @Override
    public void on14dayStay() {
        // 14日

    }

    @Override
    public void on30dayStay() {
        // 30日
    }

    @Override
    public void on24hStay() {

    }
}
