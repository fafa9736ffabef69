/*
 * Contract for an analytics channel. CollectManager calls init once when the channel is registered
 * and then forwards app, page, user, registration, login, order and purchase events to it. It
 * skips onResume and onPause while time collection is stopped.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.content.Context;

/**
 * 数据统计渠道：由 CollectManager 转发每个统计事件。
 */
public interface CollectInterface {
    void init(Context context, String appId);

    void onAppActive(Context context);

    void onAppCreate(Context context);

    void setUserUniqueID(String userName);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onEventRegister(String registerWay, boolean success);

    void onEventLogin(String loginWay, boolean success);

    void onOrderSubmit(int productInfo);

    void onEventPurchase(String productId, String productName, String type, int counts, String currencyType, boolean success, int price);

    void onNextDayStay();

    void on2dayStay();

    void on3dayStay();

    void on4dayStay();

    void on5dayStay();

    void on6dayStay();

    void onWeekStay();

    void on14dayStay();

    void on30dayStay();

    void on24hStay();
}
