/*
 * Reads channel data written into the installed APK at its source path, in two formats. Each
 * reader opens its own ZipFile and closes it in finally. getChannelInfoMap parses the archive
 * comment as a JSON object into a string map and returns null on an empty comment or any failure.
 * getChannelFromApk loads the properties entry and then sets each of the three expected keys to
 * "0" when it is missing or empty, so it never returns null.
 */
package com.raldanor.channel;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息读取：渠道信息由打包工具写入安装包，签名不受影响。
 * 第二代：写在 APK 的 zip 注释里的 JSON（{"ylsdk_introduction":"..","ylsdk_sourceid":"..",..}）。
 * 第一代：写在 META-INF/ylsdk_channel 文件里的 key=value 行。
 */
public class PUDChannelReader {

    /**
     * 第一代渠道文件
     */
    public static final String CHANNEL_FILE = "META-INF/ylsdk_channel";

    /**
     * 第二代渠道信息；APK 中没有时返回 null
     */
    public static Map<String, String> getChannelInfoMap(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = zipFile.getComment();
            if (TextUtils.isEmpty(comment)) {
                return null;
            }
            // trim removes surrounding whitespace before parsing; a comment that is not a JSON
            // object throws, and the method returns null.
            JSONObject json = new JSONObject(comment.trim());
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value, numbers included, into its string form.
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        } finally {
            close(zipFile);
        }
    }

    /**
     * 第一代渠道信息；读不到的项为 "0"，所以总会返回 ylsdk_introduction、ylsdk_sourceid、ylsdk_other
     */
    public static Map<String, String> getChannelFromApk(Context context) {
        Map<String, String> map = new HashMap<>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zipFile.getEntry(CHANNEL_FILE);
            if (entry != null) {
                Properties properties = new Properties();
                InputStream is = zipFile.getInputStream(entry);
                // Read through a UTF-8 reader because the InputStream overload of Properties.load
                // assumes ISO-8859-1. If load throws, the ZipFile is still closed in finally.
                properties.load(new java.io.InputStreamReader(is, "UTF-8"));
                is.close();
                for (String key : properties.stringPropertyNames()) {
                    map.put(key, properties.getProperty(key).trim());
                }
            }
        } catch (Exception e) {
            // On failure the map keeps whatever was read, and the defaults below are still filled
            // in.
            e.printStackTrace();
        } finally {
            close(zipFile);
        }
        String[] keys = {"ylsdk_introduction", "ylsdk_sourceid", "ylsdk_other"};
        for (String key : keys) {
            // For example, a file with only ylsdk_sourceid=12 yields ylsdk_sourceid=12,
            // ylsdk_introduction=0 and ylsdk_other=0.
            if (TextUtils.isEmpty(map.get(key))) {
                map.put(key, "0");
            }
        }
        return map;
    }

    private static void close(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception ignored) {
            }
        }
    }
}
