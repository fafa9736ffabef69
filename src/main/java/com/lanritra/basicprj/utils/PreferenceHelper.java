package com.lanritra.basicprj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over one SharedPreferences file. It also holds the log switches written by
 * LogUtil and Utils.
 */
public class PreferenceHelper {

	private static volatile PreferenceHelper instance = null;
	
	public static String channel="OTHER";
	
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	/**
	 * 构造函数，初始化和应用相关的数据
	 * 
	 * @param context
	 */
	private PreferenceHelper(Context context) {
		// 0x0000 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences("YL_Channel_SY", 0x0000);
		// One editor is shared by all writers. Every write below commits at once.
		editor = preferences.edit();
	}

	public static PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PreferenceHelper.class) {
				if (instance == null) {
					// Only the application context is kept, so no Activity is retained. Contexts
					// passed on later calls are ignored.
					instance = new PreferenceHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 从preferences中清除所有的数据
	 */
	public void clear() {
		// Removes every key in this file, the persisted log switches included.
		editor.clear();
		editor.commit();
	}

	/**
	 * 判断preferences中是否包含key对应的值
	 * 
	 * @param key
	 *            关键字
	 * @return 返回是是否包含关键字
	 */
	public boolean contains(String key) {
		return preferences.contains(key);
	}

	/**
	 * 从preferences对应的关键字中提取一个布尔值,这个布尔值不存在的情况下
	 * ,返回默认的值defvalue
	 * 
	 * @param strKey
	 *            关键字
	 * @param bDefaultValue
	 *            默认值
	 * @return 返回布尔值
	 */
	public boolean getBoolean(String strKey, boolean bDefaultValue) {
		return preferences.getBoolean(strKey, bDefaultValue);
	}

	/**
	 * 从preferences中提取一个整型数字，这个数字不存在的情况下，返回默认的数字nDefault
	 * 
	 * @param strKey
	 *            关键字
	 * @param nDefault
	 *            默认值
	 * @return 返回数字
	 */
	public int getInt(String strKey, int nDefault) {
		return preferences.getInt(strKey, nDefault);
	}

	/**
	 * 从preferences中提取一个字符串，这个字符串对应的关键字不存在的情况下，返回空
	 * 
	 * @param strKey
	 *            关键字
	 * @return 返回字符串值
	 */
	public String getString(String strKey) {
		// An absent key gives "", never null.
		return preferences.getString(strKey, "");
	}

	/**
	 * 从preferences中提取一个长整型数字，在关键字不存在的情况下，返回默认值
	 * 
	 * @param strKey
	 *            关键字
	 * @param nDefault
	 *            默认值
	 * @return 长整型数字值
	 */
	public long getLong(String strKey, long nDefault) {
		return preferences.getLong(strKey, nDefault);
	}

	/**
	 * 移除指定关键字
	 * 
	 * @param strKey
	 *            关键字
	 */
	public void remove(String strKey) {
		editor.remove(strKey);
		editor.commit();
	}

	/**
	 * 设置对应关键字的布尔值
	 * 
	 * @param strKey
	 *            关键字
	 * @param bValue
	 *            关键字对应的布尔值
	 */
	public void putBoolean(String strKey, boolean bValue) {
		editor.putBoolean(strKey, bValue);
		// commit writes to disk before returning and blocks the calling thread, including the main
		// thread.
		editor.commit();
	}

	/**
	 * 设置对应关键字的数字
	 * 
	 * @param strKey
	 *            关键字
	 * @param nValue
	 *            关键字对应的数字值
	 */
	public void putInt(String strKey, int nValue) {
		editor.putInt(strKey, nValue);
		editor.commit();
	}
	
	/**
	 * 设置对应关键字的字符串值
	 * 
	 * @param strKey
	 *            关键字
	 * @param strValue
	 *            关键字对应的字符串值
	 */
	public void putString(String strKey, String strValue) {
		editor.putString(strKey, strValue);
		editor.commit();
	}

	/**
	 * 设置对应关键字的长整型数字值
	 * 
	 * @param strKey
	 *            关键字
	 * @param nValue
	 *            关键字对应的长整型数字对象
	 */
	public void putLong(String strKey, long nValue) {
		editor.putLong(strKey, nValue);
		editor.commit();
	}
}
