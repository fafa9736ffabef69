/*
 * Stand-in for the mix-SDK host framework's request helper (com.fast.mixsdk.request). Only the
 * members the channel calls.
 */
package com.fast.mixsdk.request;

import org.json.JSONObject;

/** Result of request(): a JSON object or text under "data", or an error message. */
public interface Callback {
    void onSuccess(JSONObject data);

    void onSuccess(String data);

    void onError(String errorMsg);
}
