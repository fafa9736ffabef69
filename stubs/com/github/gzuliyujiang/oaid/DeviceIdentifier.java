/*
 * Stand-in for the OAID library's synchronous entry (com.github.gzuliyujiang.oaid): register keeps
 * the application, getOAID reads the identifier that DeviceID reads.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    public static String getOAID(Context context) {
        return DeviceID.read(context != null ? context : application);
    }
}
