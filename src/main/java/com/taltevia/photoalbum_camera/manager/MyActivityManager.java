/*
 * Keeps one shared map from a name to an Activity, with the single instance created lazily under a
 * class-level lock. Putting the same name twice replaces the earlier entry, and removing a name
 * drops the reference to that activity.
 */
package com.taltevia.photoalbum_camera.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册、相机、裁剪界面的登记表（按类名），界面创建时登记，销毁时移除
 */
public class MyActivityManager {
    private static MyActivityManager mInstance;
    private final Map<String, Activity> mActivities = new HashMap<>();

    public static synchronized MyActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyActivityManager();
        }
        return mInstance;
    }

    public void putActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }

    public void removeActivity(String name) {
        mActivities.remove(name);
    }
}
