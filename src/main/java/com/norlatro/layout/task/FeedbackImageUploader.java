/*
 * Uploads a local feedback image through a FileUploadTask and turns the task's result into a
 * public image URL for the caller. The URL combines SessionManager's bucket and endpoint, an MD5
 * of the current user name, and the value the task returned. The inner callback reads the callback
 * field instead of the argument, so results always go to the callback of the latest uploadImage
 * call.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task2.FileUploadTask;
import com.norlatro.layout.util.DeviceInfo;
import com.raldanor.phone.Md5Util;

public class FeedbackImageUploader extends BaseController {
    private FileUploadTask uploadTask;
    /**
     * Last path given to uploadImage, returned by getPath.
     */
    private String path;
    private ActionCallBack callback;

    public FeedbackImageUploader(Context context) {
        super(context);
    }

    public void uploadImage(final String path, final ActionCallBack callback) {
        // The fields are set before the old task is cancelled and the new one is built.
        this.path = path;
        this.callback = callback;
        this.cancelTask();
        this.uploadTask = new FileUploadTask(this.mContext, path, new ActionCallBack() {
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    String uploadResult = (String) data;
                    // The task reports upload failure as resultCode 1 with the literal "Upload
                    // Fail", which is turned into 2 with null data.
                    if ("Upload Fail".equals(uploadResult)) {
                        if (FeedbackImageUploader.this.callback != null) {
                            FeedbackImageUploader.this.callback.onActionResult(2, null);
                        }
                    } else {
                        // For bucket b, endpoint e and returned value 42, the host is b.e and the
                        // file is image_42.jpeg under FeedbackImage/ and the user-name MD5 folder.
                        // This needs SessionManager.getUserInfo() to be non-null.
                        String imageUrl = "https://" + SessionManager.getBucket() + "." + SessionManager.getEndPoint() + "/FeedbackImage/" + Md5Util.MD5(SessionManager.getUserInfo().getUserName()) + "/image_" + uploadResult + ".jpeg";
                        if (FeedbackImageUploader.this.callback != null) {
                            FeedbackImageUploader.this.callback.onActionResult(1, imageUrl);
                        }
                    }
                }

            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.uploadTask.execute();
        }

    }

    public String getPath() {
        return this.path;
    }

    /**
     * Stops an unfinished task through cancelUpload rather than onCancel.
     */
    public void cancelTask() {
        if (this.uploadTask != null && this.uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.uploadTask.cancelUpload();
        }

    }
}
