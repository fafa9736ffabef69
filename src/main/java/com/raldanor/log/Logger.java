/*
 * Static logger that prints to logcat under one tag. When init turns on file output, it also
 * appends each line with a timestamp to files/log/Log.txt. Before init is called, logging is on
 * and goes to logcat only.
 */
package com.raldanor.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：输出到 logcat，开启记录时追加到 files/log/Log.txt。
 */
public class Logger {
    private static final String TAG = "PUDLogger";
    private static boolean isEnable = true;
    private static File logFile;

    public static void init(Context context, boolean enable, boolean writeToFile) {
        isEnable = enable;
        // Passing false clears any earlier file, so later lines go to logcat only.
        logFile = writeToFile ? new File(context.getFilesDir(), "log" + File.separator + "Log.txt") : null;
    }

    public static void v(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    private static void print(int level, String msg) {
        if (!isEnable) {
            return;
        }
        // String.valueOf turns a null message into the text "null", which Log.println would
        // otherwise reject.
        Log.println(level, TAG, String.valueOf(msg));
        // Read once into a local, so a concurrent init cannot change the file between the null
        // check and the write.
        File file = logFile;
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        // The file is opened in append mode for each line and closed by try-with-resources. Write
        // errors are reported only to logcat.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                    + " " + msg + "\n");
        } catch (Exception e) {
            Log.e(TAG, "write log failed: " + e.getMessage());
        }
    }
}
