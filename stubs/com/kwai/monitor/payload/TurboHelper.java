/*
 * Stand-in for the attribution SDK's channel reader (com.kwai.monitor.payload.TurboHelper), which is
 * not served by any registry here. Like the real one it reads the channel that the packing tool wrote
 * into the installed APK: here the text of the entry META-INF/turbo_channel. No entry gives null.
 */
package com.kwai.monitor.payload;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TurboHelper {

    public static String getChannel(Context context) {
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zipFile.getEntry("META-INF/turbo_channel");
            if (entry == null) {
                return null;
            }
            try (InputStream is = zipFile.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                return out.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
