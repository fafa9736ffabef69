/*
 * Reads the rotation recorded in a photo's Exif orientation tag and converts it to degrees, so a
 * caller can turn the decoded image upright.
 */
package com.taltevia.photoalbum_camera.util;

import android.media.ExifInterface;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 读取照片 Exif 中的旋转角度（0、90、180、270），读不到时为 0
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined, mirrored and transposed orientations all fall here; only the
                // three pure rotations produce a non-zero angle.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, is reported as no rotation
            // instead of being thrown.
            return 0;
        }
    }
}
