/*
 * Keeps one shared registry of SDK activities in the order they were registered, keyed by class
 * name plus identity hash. Callers can use it to ask whether any registered activity is still
 * running, to find the newest instance of a class or the newest overall, and to finish them all.
 * putActivity returns the key, and that same key must later be passed to removeActivity.
 * closeAllActivity finishes every entry and empties the map.
 */
package com.norlatro.layout.dialogs;

import android.app.Activity;

import com.norlatro.layout.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 自身 Activity 的栈：BaseActivity 创建时登记、销毁时移除，按类名查找。
 */
public class ActivityStackManager {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ActivityStackManager instance;

    /**
     * 按登记顺序保存，最后一个是最新打开的 Activity
     */
    private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 登记一个 Activity，返回移除时要用的键（同一类可同时存在多个实例）
     */
    public String putActivity(String className, BaseActivity activity) {
        // The identity hash lets several instances of one class coexist, e.g.
        // "pkg.LoginActivity@1234" and "pkg.LoginActivity@5678". Putting the same instance again
        // replaces its value but keeps its first position, because LinkedHashMap keeps insertion
        // order on re-put.
        String key = className + "@" + System.identityHashCode(activity);
        activities.put(key, activity);
        return key;
    }

    public void removeActivity(String key) {
        if (key != null) {
            activities.remove(key);
        }
    }

    /**
     * 是否还有未结束的 Activity
     */
    public boolean isActivityExist() {
        for (Activity activity : activities.values()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * 返回该类最近登记的实例，没有时为 null
     */
    public Activity getActivity(String className) {
        // The loop does not stop at the first match, so the last match in insertion order wins,
        // which is the newest instance. Names are compared exactly, so a subclass never matches
        // its parent's name.
        Activity found = null;
        for (Activity activity : activities.values()) {
            if (activity.getClass().getName().equals(className)) {
                found = activity;
            }
        }
        return found;
    }

    public Activity getLastActivity() {
        Activity last = null;
        for (Map.Entry<String, Activity> entry : activities.entrySet()) {
            last = entry.getValue();
        }
        return last;
    }

    /**
     * 结束所有登记的 Activity 并清空
     */
    public void closeAllActivity() {
        // Iterates over a copy of the values so the map can change while activities finish. The
        // map is cleared afterwards whether or not each entry was removed through its key.
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
