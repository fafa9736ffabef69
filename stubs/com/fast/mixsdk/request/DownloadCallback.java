/*
 * Stand-in for the mix-SDK host framework's request helper (com.fast.mixsdk.request). Only the
 * members the channel calls.
 */
package com.fast.mixsdk.request;

import java.io.File;

/** Result of downloadFile(): the written file, or an error message. */
public interface DownloadCallback {
    void onSuccess(File file);

    void onError(String errorMsg);
}
