/*
 * Routes log messages to logcat and to a daily file, gated by ChannelConfig.logEnabled and
 * ChannelConfig.sdcardLogEnabled, which the private loader and initLog set from the asset ini.
 * Each level method turns null or empty text into an empty string, adds a main or worker thread
 * marker for logcat, and tags the file line with dData, eData, iData or wData.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;

public class LogUtil {
	
	public static final String TAG = "csdk_log";

	/**
	 * parseBoolean yields true only for "true" in any letter case, so an absent key, an unreadable
	 * ini or any other value leaves a switch off.
	 */
	private static void loadChannelSwitches(Context context){
		String tempString = "false";
		try {
			tempString = FileUtil.getStrConfigFassets(context, "CHANNEL_LOG");
			tempString = tempString == null ? "false" : tempString;
		} catch (Exception e) {
		}finally{
			ChannelConfig.logEnabled = Boolean.parseBoolean(tempString == null ? "false" : tempString);
		}
		
		try {
			tempString = FileUtil.getStrConfigFassets(context, "CHANNEL_SDCARD_LOG");
			tempString = tempString == null ? "false" : tempString;
		} catch (Exception e) {
		}finally {
			ChannelConfig.sdcardLogEnabled = Boolean.parseBoolean(tempString == null ? "false" : tempString);
		}
	}

	@Deprecated
	public static void initLog(Context context){
		try {
			// Only the exact strings true or false change the switch, and the chosen value is also
			// stored under LOG_SWITCH_ONLINE_KEY. Any other value leaves both untouched.
			String temp = FileUtil.getStrConfigFassets(context, "CSDK_LOGCAT_SWITCH");
			if ("false".equals(temp) || "true".equals(temp)) {
		    	  ChannelConfig.logEnabled = Boolean.parseBoolean(temp);
		    	  boolean status = ChannelConfig.logEnabled;
		    	  PreferenceHelper.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, status);
			}
		} catch (Exception e) {
		}
	}

	public static void d(String data) {
		data = TextUtils.isEmpty(data)?"":data;	
		if (ChannelConfig.logEnabled) {
			// The message reads ----【主】【text】---- on the main thread, with 子 elsewhere.
			Log.d(TAG, "----【"+Utils.isMainThread()+"】【"+data+"】----");	
		}
		if (ChannelConfig.sdcardLogEnabled){
			// File logging is independent of the logcat switch, so either, both or neither may be
			// on.
			FileUtil.writeCharToLogFile("dData", data);
		}
	}
	
	public static void d(String tag , String data) {
		data = TextUtils.isEmpty(data)?"":data; 
		if (ChannelConfig.logEnabled) {
			Log.d(tag, "----【"+Utils.isMainThread()+"】【"+data+"】----");	
		}
		if (ChannelConfig.sdcardLogEnabled){
			FileUtil.writeCharToLogFile("dData", data);
		}
	}
	
	public static void e(String data) {		
		data = TextUtils.isEmpty(data)?"":data;
		if (ChannelConfig.logEnabled) {
			Log.e(TAG, "----【"+Utils.isMainThread()+"】【"+data+"】----");	
		}
		if (ChannelConfig.sdcardLogEnabled){
			FileUtil.writeCharToLogFile("eData", data);
		}
	}
	
	public static void i(String data) {	
		data = TextUtils.isEmpty(data)?"":data;	
		if (ChannelConfig.logEnabled) {
			Log.i(TAG, "----【"+Utils.isMainThread()+"】【"+data+"】----");	
		}
		if (ChannelConfig.sdcardLogEnabled){
			FileUtil.writeCharToLogFile("iData", data);
		}
	}
	
	public static void w(String data) {	
		data = TextUtils.isEmpty(data)?"":data;	
		if (ChannelConfig.logEnabled) {
			Log.w(TAG, "----【"+Utils.isMainThread()+"】【"+data+"】----");	
		}
		if (ChannelConfig.sdcardLogEnabled){
			FileUtil.writeCharToLogFile("wData", data);
		}
	}
}
