/*
 * Stores app settings in a private SharedPreferences file that the whole process reaches through
 * one lazily created instance. Every write goes through a single shared editor and is committed
 * synchronously before the method returns.
 */
package com.raldanor.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包名: com.raldanor.permission.PUDSharedPreferences
 *
 * 文件用处: 读写配置用
 */
public class PUDSharedPreferences {
  /**
   * Marked volatile so the double-checked locking in getInstance never hands another thread a
   * partly built instance.
   */
  private static volatile PUDSharedPreferences mInstance = null;
  protected SharedPreferences mSettings;
  protected SharedPreferences.Editor mEditor;

  /**
   * The context is used only by the first call that creates the instance, and every later call
   * ignores the argument.
   */
  public static PUDSharedPreferences getInstance(Context c) {
    if (mInstance == null) {
      synchronized (PUDSharedPreferences.class) {
        if (mInstance == null) {
          mInstance = new PUDSharedPreferences(c);
        }
      }
    }
    return mInstance;
  }

  private PUDSharedPreferences(Context context) {
    String SESSIONID_PREF_FILE = "QPRequestPermissionInfo";
    this.mSettings = context.getSharedPreferences(SESSIONID_PREF_FILE,
            Context.MODE_PRIVATE);
    // One editor serves all save and remove calls. Each of them commits straight away, so no edit
    // stays pending between calls.
    this.mEditor = this.mSettings.edit();
  }

  public void clearkeys() {
    this.mEditor.clear();
    this.mEditor.commit();
  }

  public boolean contains(String key) {
    return this.mSettings.contains(key);
  }

  public boolean loadBooleanKey(String key, boolean defValue) {
    return this.mSettings.getBoolean(key, defValue);
  }

  public int loadIntKey(String key, int defValue) {
    return this.mSettings.getInt(key, defValue);
  }

  public String loadKey(String key) {
    // Unlike the other loaders, this takes no default and returns an empty string for a missing
    // key.
    return this.mSettings.getString(key, "");
  }

  public long loadLongKey(String key, long defValue) {
    return this.mSettings.getLong(key, defValue);
  }

  public void removeKey(String key) {
    this.mEditor.remove(key);
    this.mEditor.commit();
  }

  public void saveBooleanKey(String key, boolean value) {
    this.mEditor.putBoolean(key, value);
    this.mEditor.commit();
  }

  public void saveIntKey(String key, int value) {
    this.mEditor.putInt(key, value);
    this.mEditor.commit();
  }

  public void saveKey(String key, String value) {
    this.mEditor.putString(key, value);
    this.mEditor.commit();
  }

  public void saveLongKey(String key, long value) {
    this.mEditor.putLong(key, value);
    this.mEditor.commit();
  }
}
