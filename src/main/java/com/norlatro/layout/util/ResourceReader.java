/*
 * Looks up a raw resource by name and returns its text decoded as UTF-8, or "" when the name is
 * unknown or reading fails.
 */
package com.norlatro.layout.util;

import android.content.Context;

import java.io.InputStream;

/**
 * 读取 raw 资源中的 json 文本。
 */
public class ResourceReader {

    public String readJson(Context context, String rawName) {
        // getIdentifier returns 0 when no raw resource with that name exists in the app package.
        int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (id == 0) {
            return "";
        }
        try (InputStream stream = context.getResources().openRawResource(id)) {
            return StreamTextReader.readText(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
