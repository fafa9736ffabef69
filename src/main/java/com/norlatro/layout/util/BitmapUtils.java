/*
 * Re-encodes a bitmap as JPEG at falling quality until it fits the limit, then decodes the result
 * into a new Bitmap.
 */
package com.norlatro.layout.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩。
 */
public class BitmapUtils {

    /**
     * 按 JPEG 质量压缩到不超过 maxKb，质量最低到 10
     */
    public static Bitmap compress(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 and stops at 10 even if the image is still too large; sizes
        // are whole KB, so 1023 bytes counts as 0 KB.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
