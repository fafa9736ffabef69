/*
 * Process-wide singleton that passes each analytics event to every registered CollectInterface in
 * registration order. Registration and taking a snapshot of the list are synchronized, and each
 * dispatch loops over a copy, so a channel registered during a dispatch does not disturb the loop.
 * A flag that onTimeCollectStop turns off suppresses only onResume and onPause until onAppActive
 * turns it back on. Every other event is always forwarded.
 */
package com.norlatro.messagecollect;

import android.app.Activity;
import android.content.Context;

import com.norlatro.messagecollect.collect.CollectInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计事件的分发：把每个事件交给已注册的统计渠道。
 * onTimeCollectStop 后不再转发页面的前后台事件，直到下次 onAppActive。
 */
public class CollectManager {
    private static CollectManager instance;
    private final List<CollectInterface> collects = new ArrayList<>();
    /**
     * Starts true, so page events are forwarded before any onAppActive; it is neither volatile nor
     * guarded by the lock.
     */
    private boolean timeCollecting = true;

    public static synchronized CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManager();
        }
        return instance;
    }

    /**
     * 注册统计渠道并初始化
     */
    public synchronized void register(Context context, String appId, CollectInterface collect) {
        // A null or already registered channel is ignored, so init runs at most once for each
        // distinct channel; contains compares with equals.
        if (collect == null || collects.contains(collect)) {
            return;
        }
        collects.add(collect);
        collect.init(context, appId);
    }

    private synchronized List<CollectInterface> collects() {
        // The copy is taken under the lock, so callers loop without holding it and a concurrent
        // register cannot cause a ConcurrentModificationException.
        return new ArrayList<>(collects);
    }

    public void onAppActive(Context context) {
        // Set before the channels are notified, so resume and pause events from this point on
        // reach them again.
        timeCollecting = true;
        for (CollectInterface collect : collects()) {
            collect.onAppActive(context);
        }
    }

    public void setUserUniqueID(String userName) {
        for (CollectInterface collect : collects()) {
            collect.setUserUniqueID(userName);
        }
    }

    public void onResume(Activity activity) {
        if (!timeCollecting) {
            return;
        }
        for (CollectInterface collect : collects()) {
            collect.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (!timeCollecting) {
            return;
        }
        for (CollectInterface collect : collects()) {
            collect.onPause(activity);
        }
    }

    /**
     * 退出游戏时停止时长统计
     */
    public void onTimeCollectStop(Context context) {
        // Only the flag changes; the context is unused and no channel is notified.
        timeCollecting = false;
    }

    public void onEventRegister(String registerWay, boolean success) {
        for (CollectInterface collect : collects()) {
            collect.onEventRegister(registerWay, success);
        }
    }

    public void onEventLogin(String loginWay, boolean success) {
        for (CollectInterface collect : collects()) {
            collect.onEventLogin(loginWay, success);
        }
    }

    public void onOrderSubmit(int productInfo) {
        for (CollectInterface collect : collects()) {
            collect.onOrderSubmit(productInfo);
        }
    }

    public void onEventPurchase(String productId, String productName, String type, int counts, String currencyType, boolean success, int price) {
        for (CollectInterface collect : collects()) {
            collect.onEventPurchase(productId, productName, type, counts, currencyType, success, price);
        }
    }
}
