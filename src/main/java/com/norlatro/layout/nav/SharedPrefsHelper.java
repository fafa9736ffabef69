/*
 * Saves and reads ints, strings and booleans in one private SharedPreferences file through a
 * lazily created singleton. Each save opens the file through getEditor, which also stores the
 * SharedPreferences in the preferences field. The getters read only that field, so they return
 * their defaults until a save or clearAll call has run.
 */
package com.norlatro.layout.nav;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlatro.layout.constant.GlobalConfig2;

/**
 * 说明: SharedPreferences
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    SharedPreferences preferences;

    private SharedPrefsHelper() {}

    public static SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    public void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putInt(key, value);
        edit.commit();
    }

    public void saveString(Context context, String key, String value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(key, value);
        edit.commit();
    }

    public void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public SharedPreferences.Editor getEditor(Context context) {
        // Reopens the file on every call and stores it in preferences, which is what makes the
        // getters usable.
        preferences = context.getSharedPreferences("norlatro_Shared191205DB_interface", Context.MODE_PRIVATE);
        return preferences.edit();
    }

    /**
     * 清除出缓存
     */
    public void clearAll(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

    public boolean getBoolean(String key) {
        boolean value = false;
        if (preferences != null) {
            value = preferences.getBoolean(key, false);
        }
        return value;
    }

    public int getInteger(String key) {
        // -123 is returned both when the file has not been opened yet and when the key is absent.
        int value = -123;
        if (preferences != null) {
            value = preferences.getInt(key, -123);
        }
        return value;
    }

    public String getString(String key) {
        if (preferences != null) {
            if (GlobalConfig2.urlMode == 2) {
                String httpStr = preferences.getString(key, "default");
                if (httpStr.toLowerCase().startsWith("https://")) {
                    httpStr = "http://" + httpStr.substring(8);
                    return httpStr;
                } else {
                    return preferences.getString(key, "default");
                }
            } else {
                return preferences.getString(key, "default");
            }
        } else {
            return "default";
        }
    }
}
