/*
 * Uploads one bitmap on an AsyncTask background thread through a new OssUploader built from the
 * session's keys, endpoint and bucket. It then reports on the UI thread: code 1 with the
 * uploader's returned string, or 3 with null once cancelUpload has been called.
 */
package com.norlatro.layout.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.OssUploader;

public class BitmapUploadTask extends AsyncTask<Void, Integer, String> {
    private boolean cancelled = false;

    private ActionCallBack callBack;
    private Bitmap bitmap;

    private Context mContext;

    public BitmapUploadTask(Context context, Bitmap bitmap, ActionCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        this.bitmap = bitmap;
    }

    /**
     * A fresh uploader is created and initClient is called before each upload; whatever string it
     * returns, null included, goes straight to the callback with code 1.
     */
    private String uploadBitmap(Bitmap bitmap) {
        OssUploader uploader = new OssUploader(mContext.getApplicationContext(), SessionManager.getAccesKey(), SessionManager.getSerectKey(), SessionManager.getEndPoint(), SessionManager.getBucket());
        uploader.initClient();
        return uploader.uploadBitmap(mContext.getApplicationContext(), bitmap);
    }

    protected String uploadInBackground(Void... param) {
        // The flag is only checked before the upload starts; onPostExecute then reports 3.
        if (this.cancelled) {
            return null;
        } else {
            return uploadBitmap(this.bitmap);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return uploadInBackground(voids);
    }

    /**
     * Only sets the flag and never calls AsyncTask.cancel, so onPostExecute still runs and reports
     * 3; set after the upload finished, it still discards that result.
     */
    public void cancelUpload() {
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.cancelled) {
            if (callBack != null) {
                this.callBack.onActionResult(3, null);
            }
        } else {
            if (callBack != null) {
                this.callBack.onActionResult(1, result);
            }
        }
    }
}
