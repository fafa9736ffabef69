/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed load and save
 * helpers, plus the key names stored in that file. The first getInstance call opens the file
 * through the application context, and every later call returns that same object. All writes go
 * through one shared editor and are committed synchronously before the method returns.
 */
package com.norlatro.layout.nav;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preference
 */
public class ChannelSettings {
    private static final String SettingFile = "NorlaTroSDK_Channel_SY";
    public static final String INTRODUCTION_KEY = "INTRODUCTION";
    public static final String SOURCE_ID_KEY = "SOURCEID";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ChannelSettings instance;
    private Context mContext;
    private SharedPreferences mSettings;
    private SharedPreferences.Editor mEditor;

    private ChannelSettings(Context context) {
        mContext = context;
        mSettings = context.getSharedPreferences(SettingFile,
                Context.MODE_PRIVATE);
        // One editor is kept for the object's whole life and is reused by every save, remove and
        // clear call.
        mEditor = mSettings.edit();
    }

    public static ChannelSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelSettings.class) {
                if (instance == null) {
                    // Only the application context is kept, so the instance can outlive the
                    // activity or service that was passed in.
                    instance = new ChannelSettings(context.
                            getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void clearkeys() {
        // Removes every key in this file, including all the keys named by the constants below.
        mEditor.clear();
        mEditor.commit();
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return mSettings.getBoolean(key, defValue);
    }

    public int loadIntKey(String key, int defValue) {
        return mSettings.getInt(key, defValue);
    }

    public String loadKey(String key) {
        // Returns the empty string, not null, when the key is absent.
        return mSettings.getString(key, "");
    }

    public long loadLongKey(String key, long defValue) {
        return mSettings.getLong(key, defValue);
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

    /**
     * The string values, not the field names, are the keys written to the file, so changing one
     * leaves values saved earlier under the old key.
     */
    public static String LAST_LOGIN_NAME_KEY = "LAST_LGOIN_NAME";

    public static String IS_AUTO_LOGIN_KEY = "IS_AUTO_LOGIN";

    public static String CHANNEL_OTHER = "OTHER";

    public static String APP_RESOURCE_INIT_KEY = "APP_RESOURCE_INIT_STATUS";

    public static String REQUEST_PERMISSION_KEY = "REQUEST_PERMISSION_STATUS";

    public static String REQUEST_FLOAT_KEY = "REQUEST_FLOAT_STATUS";

    public static String LAST_SELECT_SERVER_ROLE_KEY = "LAST_SELECT_SERVER_ROLE";

    public static String AGREE_PERSONAL_INFO_KEY = "AGREE_PERSONAL_INFO_GUIDE";
}
