/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid): the OAID is a device identifier
 * that a phone's vendor service gives. Here the device is the host: its ANDROID_ID stands for the
 * OAID, and OAID counts as supported when the host has one.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceID {

    public static boolean supportedOAID(Context context) {
        return !TextUtils.isEmpty(read(context));
    }

    public static void getOAID(Context context, IGetter getter) {
        String oaid = read(context);
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new IllegalStateException("OAID unsupported"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }

    static String read(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
