/*
 * Extracts two native libraries from the APK assets into a private files subdirectory, loads them
 * with System.load, and then calls the native setHook. init runs these steps in a fixed order:
 * libsubstrate.so first, then libAcceleHelper.so, and setHook only after both loads. Each step
 * prints and swallows its own errors, and init also catches UnsatisfiedLinkError, so a missing
 * library never reaches the caller. setSpeed is the other native entry, and the Activity given to
 * init is kept in the static ACTIVITY field.
 */
package com.raldanor.accele;

import android.app.Activity;
import android.content.Context;

import com.raldanor.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AcceleHelper {

    /**
     * Copies an asset under the same relative name into the directory from getFileDirection,
     * replacing any existing file. Errors are printed, not thrown, and a partially written file
     * is removed.
     */
    public static void copyFromAssetsToPackage(Context context, String filename) {
        // Target is <filesDir>/<JNI_PATH>/<filename>; getFileDirection creates the directory.
        String direction = getFileDirection(context);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);

            File outFile = new File(direction + filename);
            if (!outFile.getParentFile().exists()) {
                //做一下判断，不然三级以上目录文件就没办法创建了
                outFile.getParentFile().mkdirs();
            }
            outFile.createNewFile();

            // Passing false for append truncates any existing file, so an older copy is fully
            // replaced; data moves in 100 KB chunks until read returns -1.
            fos = new FileOutputStream(direction + filename, false);
            byte buf[] = new byte[1024 * 100];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The file is deleted only once the output stream was opened, i.e. when copying may
            // have started.
            if (fos != null) new File(direction + filename).delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an absolute path that always ends in '/', e.g. /data/user/0/pkg/files/<JNI_PATH>/,
     * so callers can append a file name directly; mkdirs creates the subdirectory on first use.
     */
    public static String getFileDirection(Context context) {
        String direction;
        direction = context.getFilesDir().getAbsolutePath();
        if(!direction.endsWith("/")) direction = direction + "/";
        File file = new File(direction + Constants.JNI_PATH + '/');
        if (!file.exists()) file.mkdirs();
        direction = file.getAbsolutePath();
        if(!direction.endsWith("/")) direction = direction + "/";
        return direction;
    }

    /**
     * Last Activity passed to init, held in a static field until the next call replaces it.
     */
    public static Activity ACTIVITY;

    public static void init(Activity activity) {
        try {
            ACTIVITY = activity;
            loadAssistFile_subs(ACTIVITY);
            loadAssistFile_Acc(ACTIVITY);
            setHook();
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void loadAssistFile_Acc(Context mContext) {
        try {
            // The library is copied only while the file is absent, and then its length is 0. The
            // copy therefore happens whenever the asset reports a non-zero available() count, and
            // an existing file is loaded as it is.
            File apkFile = new File(getFileDirection(mContext) + "libAcceleHelper.so");
            if(!apkFile.exists()){
                InputStream open = mContext.getAssets().open("libAcceleHelper.so");
                int i = open.available();
                open.close();
                if (i != apkFile.length()) {
                    copyFromAssetsToPackage(mContext, "libAcceleHelper.so");
                }
            }
            // Loads by absolute path; if the copy failed, System.load throws UnsatisfiedLinkError,
            // which is caught below.
            System.load(getFileDirection(mContext) + "libAcceleHelper.so");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void loadAssistFile_subs(Context mContext) {
        try {
            // Same extract-then-load steps as loadAssistFile_Acc, applied to libsubstrate.so.
            File apkFile = new File(getFileDirection(mContext) + "libsubstrate.so");
            if(!apkFile.exists()){
                InputStream open = mContext.getAssets().open("libsubstrate.so");
                int i = open.available();
                open.close();
                if (i != apkFile.length()) {
                    copyFromAssetsToPackage(mContext, "libsubstrate.so");
                }
            }
            System.load(getFileDirection(mContext) + "libsubstrate.so");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in native code; calling it before any loaded library provides it throws
     * UnsatisfiedLinkError.
     */
    public static native void setSpeed(float speed);

    public static native int setHook();
}
