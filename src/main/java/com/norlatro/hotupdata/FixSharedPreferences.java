/*
 * Process-wide singleton over a private SharedPreferences file that stores hot-update state as
 * string values.
 */
package com.norlatro.hotupdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 热更新补丁的状态：补丁目录、更新状态与补丁对应的 SDK 版本。
 */
public class FixSharedPreferences {
    private static final String FILE_NAME = "MixFix_SY";
    private static FixSharedPreferences instance;
    private final SharedPreferences preferences;

    private FixSharedPreferences(Context context) {
        // Uses the application context, so the singleton does not keep an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the context from
     * the first call is used.
     */
    public static synchronized FixSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new FixSharedPreferences(context);
        }
        return instance;
    }

    public void saveKey(String key, String value) {
        // apply writes to disk asynchronously, but a loadKey made right afterwards already sees
        // the new value in memory.
        preferences.edit().putString(key, value).apply();
    }

    public String loadKey(String key) {
        // A key that was never saved gives an empty string, never null.
        return preferences.getString(key, "");
    }
}
