/*
 * Handles the outcome of a patch download. On success it moves the downloaded file into the app's
 * external patch directory under a name taken from the JSON data; on error it only logs.
 */
package com.fast.mixsdk.patch;

import android.content.Context;
import android.util.Log;

import com.fast.mixsdk.request.DownloadCallback;

import org.json.JSONObject;

import java.io.File;

/**
 * 补丁下载完成后，把下载目录中的文件移入补丁目录（getExternalFilesDir("patch")），同名旧文件被替换
 */
public class DownloadPatchCallback implements DownloadCallback {
    private static final String TAG = "PatchUtil";
    private final JSONObject data;
    private final Context context;

    public DownloadPatchCallback(JSONObject data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void onSuccess(File file) {
        File patchDir = context.getApplicationContext().getExternalFilesDir("patch");
        // Uses the filename field if present, otherwise the download's own name. getName keeps
        // only the last path segment, so "a/b.zip" becomes "b.zip".
        String name = new File(data.optString("filename", file.getName())).getName();
        // An empty name, ".", or ".." would not name a file inside the patch directory, so the
        // file is left where it is.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            Log.e(TAG, "补丁文件名无效: " + file.getAbsolutePath());
            return;
        }
        File target = new File(patchDir, name);
        patchDir.mkdirs();
        // Removes any old file of the same name first, since renameTo may fail when the target
        // already exists.
        target.delete();
        if (file.renameTo(target)) {
            Log.i(TAG, "补丁已下载: " + target.getName());
        } else {
            Log.e(TAG, "补丁移动失败: " + file.getAbsolutePath());
        }
    }

    @Override
    public void onError(String errorMsg) {
        Log.e(TAG, "补丁下载失败: " + errorMsg);
    }
}
