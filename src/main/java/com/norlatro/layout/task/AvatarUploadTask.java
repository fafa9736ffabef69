/*
 * Runs one BitmapUploadTask at a time. Each upload first cancels an unfinished earlier task, then
 * maps the raw result to 1 with data, 3 on cancel, or 2 for every other outcome.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.task2.BitmapUploadTask;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.OssUploader;

/**
 * 上传图片到对象存储：成功回调 1 和图片地址，失败回调 2，取消回调 3。
 */
public class AvatarUploadTask extends BaseController {
    private BitmapUploadTask uploadTask;

    public AvatarUploadTask(Context context) {
        super(context);
    }

    public void uploadAvatar(Bitmap bitmap, final ActionCallBack callBack) {
        // Cancels any earlier upload that has not finished before the reference is replaced.
        cancelTask();
        uploadTask = new BitmapUploadTask(mContext, bitmap, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (callBack == null) {
                    return;
                }
                // A code of 1 still counts as failure when data is null or equals
                // OssUploader.UPLOAD_FAIL, e.g. (1, "Upload Fail") becomes (2, null).
                if (code == 1 && data != null && !OssUploader.UPLOAD_FAIL.equals(data)) {
                    callBack.onActionResult(1, data);
                } else if (code == 3) {
                    callBack.onActionResult(3, null);
                } else {
                    callBack.onActionResult(2, null);
                }
            }
        });
        // On API 11 and above the task runs on the shared thread pool, so it does not wait in the
        // serial AsyncTask queue.
        if (DeviceInfo.isSecureEnabled()) {
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            uploadTask.execute();
        }
    }

    public void cancelTask() {
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            uploadTask.cancelUpload();
        }
    }
}
