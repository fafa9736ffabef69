/*
 * Static helpers that read the app's signing-certificate MD5, label, package and version from
 * PackageManager, plus device fields from Build. Lookups that can fail return an empty string, or
 * 0 for the version code, instead of throwing.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;

/**
 * 应用与设备信息。
 */
public class AppUtils {

    /**
     * 应用签名证书的 MD5，深度登录时作为应用标识上传
     */
    public static String getAppKey(Context context, String packageName) {
        try {
            // GET_SIGNATURES returns the signing certificates; only the first one is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                StringBuilder sb = new StringBuilder();
                for (byte b : md.digest(info.signatures[0].toByteArray())) {
                    // Digest bytes become lower-case hex pairs, giving 32 characters; an unknown
                    // package or an empty signature list gives "".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is also what comes back when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package info, which already holds the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
