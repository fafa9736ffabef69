/*
 * Returns the straight-line distance in pixels between the first two touch points of a motion
 * event, or 0 when fewer than two are down.
 */
package com.taltevia.photoalbum_camera.camera1.util;

import android.view.MotionEvent;

/**
 * 相机界面工具
 */
public class SystemUtil {

    /**
     * 前两个触点之间的距离（像素）
     */
    public static float twoPointDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
