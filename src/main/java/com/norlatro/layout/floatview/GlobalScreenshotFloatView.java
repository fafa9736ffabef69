/*
 * Draws a given view into an ARGB bitmap and inserts it into the device gallery through
 * MediaStore. It then tells an optional listener whether a gallery entry was created.
 */
package com.norlatro.layout.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.raldanor.log.Logger;

/**
 * 截图：把界面画成图片存入相册
 */
public class GlobalScreenshotFloatView extends View {

    public interface OverListener {
        void onOver(boolean success);
    }

    public GlobalScreenshotFloatView(Context context) {
        super(context);
    }

    /**
     * 截取 view 并保存到相册，结果回调 listener
     */
    public void takeScreenshot(View view, OverListener listener, boolean statusBarVisible, boolean navBarVisible) {
        boolean success = false;
        try {
            // Each side is clamped to at least 1 because createBitmap rejects zero sizes; a 0×0
            // view that is not laid out yet still gives a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns null when nothing was stored, so success is true only for a real
            // entry. An exception also leaves success false and is logged.
            success = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap,
                    "screenshot_" + System.currentTimeMillis(), null) != null;
        } catch (Exception e) {
            Logger.e("截图保存失败：" + e.getMessage());
        }
        if (listener != null) {
            listener.onOver(success);
        }
    }
}
