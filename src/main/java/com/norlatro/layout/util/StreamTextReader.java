/*
 * Reads whole streams into UTF-8 strings, sums file and folder sizes, formats byte counts, and
 * picks a cache directory.
 */
package com.norlatro.layout.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文本读取与缓存文件大小。
 */
public class StreamTextReader {

    /**
     * Reads to the end in 4 KB chunks and decodes once at the end, so multibyte characters split
     * across chunks stay intact. The caller closes the stream.
     */
    public static String readText(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = stream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public static long getFolderSize(File folder) {
        long size = 0;
        // listFiles returns null for a non-directory or an unreadable folder, which yields 0.
        // Subfolders are summed recursively.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024 and show two decimals: 1023 gives "1023B" and 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /**
     * 图片缓存目录，外部缓存不可用时用内部缓存
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead. The result of mkdirs is not checked.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
