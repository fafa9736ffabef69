/*
 * Collects app-level helpers: a hidden tap sequence that turns on log switches,
 * signing-certificate digests, manifest meta-data and ini lookups, hex digests, and the thread
 * marker used by LogUtil. Signature lookups feed the certificate bytes through hexDigest with the
 * chosen algorithm. The tap counter keeps static state shared across calls.
 */
package com.lanritra.basicprj.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.Toast;

import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

@SuppressLint("WrongConstant")
public class Utils {

	private static long lastClickTime = 0;
	private static int clickCount = 0;

	/**
	 * Counts taps that arrive within 2000 ms of the previous one; a slower tap resets the count to
	 * 0 without counting itself. Example: after a pause, 12 more quick taps reach 12, which
	 * enables logcat logging and persists it. Six more reach 18, which enables file logging and
	 * starts over at 0.
	 */
	public static void darkSwitchMenuOfLog(Activity context){
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 2000) {
			lastClickTime = time;
			Utils.clickCount ++;
			if (Utils.clickCount == 12) {
				Toast.makeText(context, "Tips:Click too frequently!", Toast.LENGTH_SHORT).show();
				PreferenceHelper.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, true);
				ChannelConfig.logEnabled = true;
			}else if(Utils.clickCount == 18){
				Toast.makeText(context, "Tips:Click too too frequently!", Toast.LENGTH_SHORT).show();
				PreferenceHelper.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_SDCARD_ONLINE_KEY, true);
				ChannelConfig.sdcardLogEnabled = true;
				Utils.clickCount = 0;
			}
		}else{
			lastClickTime = time;
			Utils.clickCount = 0;
		}
	}

	/**
	 * 获取app签名信息
	 * @param context
	 * @param appPkgName 应用包名
	 * @param algorithm 加密算法(MD5,SHA1,SHA256)
	 * */
	@SuppressLint("PackageManagerGetSignatures")
	public static String getAppSignature(Context context, String appPkgName, String algorithm){
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPkgName, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signing certificate is digested. An unknown package returns an empty
			// string.
			Signature sign = signs[0];
			return hexDigest(sign.toByteArray(), algorithm);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取app的MD5签名信息
	 * @param context
	 * @param appPkgName 应用包名
	 * */
	public static String getAppSignatureMD5(Context context, String appPkgName){
		return Utils.getAppSignature(context, appPkgName, "MD5");
	}

	/**
	 * 获取app的SHA1签名信息
	 * @param context
	 * @param appPkgName 应用包名
	 * */
	public static String getAppSignatureSHA1(Context context, String appPkgName){
		return Utils.getAppSignature(context, appPkgName, "SHA1");
	}

	/**
	 * 获取app的SHA256签名信息
	 * @param context
	 * @param appPkgName 应用包名
	 * */
	public static String getAppSignatureSHA256(Context context, String appPkgName){
		return Utils.getAppSignature(context, appPkgName, "SHA256");
	}

	/**
	 * 从application的meta-data中取值
	 * @param context
	 * @param key meta-data key
	 * @return value
	 * */
	public static String getApplicationMetaData(Context context, String key){
		ApplicationInfo appInfo = null;
		String value = "";
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if(appInfo != null){
			// Returns null when the app has no meta-data or lacks the key, but an empty string
			// when the package lookup itself fails.
			value = (appInfo.metaData == null || appInfo.metaData.get(key)==null)?null:appInfo.metaData.get(key).toString();
		}

		return value;
	}
	
	/**
	 * 从manifest的meta-data中获取配置参数
	 *
	 */
	public static String getMetaDataParam(Activity activity,String key){
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Unlike getApplicationMetaData, a missing key or absent meta-data gives an empty string
		// here.
		Object raw = (appInfo.metaData == null) ? null : appInfo.metaData.get(key);
		String result = (raw == null) ? null : raw.toString();
		if (result==null) {
			return "";
		}else{
			return result;
		}
	}

	/**
	 * 从渠道配置文件中获取PID
	 * return String
	 */
	public static String getPID(Context context){
		String result = "";
		try {
			Properties props = new Properties();
			// Reads a separate ini, which load(InputStream) decodes as ISO-8859-1. Any failure,
			// including a missing PID key, returns an empty string and is logged.
			InputStream in = context.getResources().getAssets().open("AileCSdkConfig.ini");
			try {
				props.load(in);
				result = props.get("PID").toString();
			} finally {
				in.close();
			}
		}catch (Exception e){
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 计算摘要并转为十六进制字符串
	 * @param data
	 * @param algorithm
	 * @return
	 */
	public static String hexDigest(byte[] data, String algorithm) {
		MessageDigest digest = null;
		try {
			// An unsupported algorithm name gives an empty string instead of an exception.
			digest = MessageDigest.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		digest.update(data);
		byte[] digestBytes = digest.digest();
		StringBuffer digestSb = new StringBuffer();
		for (int i = 0; i < digestBytes.length; i++) {
			// Masking with 0xff maps a signed byte to 0..255, and values below 0x10 get a leading
			// zero so each byte takes two hex digits. For example, byte -1 gives ff and byte 10
			// gives 0a. The output is lowercase.
			int digestByte = digestBytes[i] & 0xff;
			if (digestByte < 0x10) {
				digestSb.append("0");
			}
			digestSb.append(Integer.toHexString(digestByte));
		}

		return digestSb.toString();
	}

	/**
	 * @Description: 判断codes是否在正主线程中执行
	 * @return
	 */
	public static String isMainThread(){
		// Decides by comparing the main looper's thread id with the current thread's id.
		return (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId())?"主":"子";
	}
}
