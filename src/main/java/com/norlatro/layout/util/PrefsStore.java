/*
 * Keeps one process-wide wrapper around a private SharedPreferences file and offers typed load and
 * save calls on it. getInstance creates the wrapper lazily with double-checked locking. Every
 * write or removal goes through one shared Editor and is committed synchronously before the call
 * returns.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static String channel = "OTHER";

    private static final String DEFAULT_SP_NAME = "YL_Channel_SY";

    /**
     * volatile, so a thread that sees a non-null instance also sees its initialized fields.
     */
    private static volatile PrefsStore instance;
    protected SharedPreferences mSettings;
    /**
     * One Editor is shared by all writes, so edits made from two threads between a put and its
     * commit can land in the same commit.
     */
    protected SharedPreferences.Editor mEditor;

    private PrefsStore(Context ctx) {
        mSettings = ctx.getSharedPreferences(DEFAULT_SP_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    public static PrefsStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    // Uses the application context, so the singleton does not keep an Activity
                    // alive.
                    instance = new PrefsStore(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    public void clearAll() {
        mEditor.clear();
        // commit writes to disk on the calling thread and blocks until the write finishes.
        mEditor.commit();
    }

    public boolean loadBooleanKey(String key, boolean defaultSetting) {
        return mSettings.getBoolean(key, defaultSetting);
    }

    public int loadIntKey(String key, int defaultSetting) {
        return mSettings.getInt(key, defaultSetting);
    }

    public String loadKey(String key) {
        // A missing key comes back as an empty string, not null.
        String settingID = mSettings.getString(key, "");
        return settingID;
    }

    public long loadLongKey(String key, long defaultValue) {
        return mSettings.getLong(key, defaultValue);
    }

    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void saveBooleanKey(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void saveIntKey(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void saveKey(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void saveLongKey(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

}
