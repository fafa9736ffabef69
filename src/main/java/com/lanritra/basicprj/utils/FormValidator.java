/*
 * Checks that run before a request is sent; here, whether the device has a network that is active
 * and connected.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 请求前的检查
 */
public class FormValidator {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the device is treated as offline instead of
        // failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network gives null, which also counts as unavailable.
        return info != null && info.isConnected();
    }
}
