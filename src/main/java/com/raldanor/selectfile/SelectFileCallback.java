package com.raldanor.selectfile;

import android.net.Uri;

/**
 * 选择图片（拍照、相册）的结果
 */
public interface SelectFileCallback {

    /**
     * @param result 图片文件路径
     * @param uri    图片文件的 Uri
     */
    void succeed(String result, Uri uri);

    void failure(int code, String message);
}
