/*
 * A single shared Observable: trackEvent passes an event string to each registered Observer.
 */
package com.norlatro.layout.util.event;

import java.util.Observable;

/**
 * 数据变化通知：礼包领取、代金券兑换、客服数据加载成功后通知个人中心刷新。
 */
public class EventTracker extends Observable {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String event) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first.
        setChanged();
        notifyObservers(event);
    }
}
