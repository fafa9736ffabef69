/*
 * Works out the pixel size a bitmap should be decoded to for an ImageView, and the matching
 * BitmapFactory inSampleSize. getImageViewSize supplies the target size. caculateInSampleSize
 * compares that size with the bounds read by a first decode pass.
 */
package com.raldanor.imageloader;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按控件大小计算图片的解码尺寸
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 控件的实际宽高；还没布局时依次取布局参数、最大宽高，最后取屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they fall through to the next
        // source.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // getMaxWidth returns Integer.MAX_VALUE when no maximum is set, and that value is treated
        // as unknown.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * 宽高都大于要求时按较大的比例缩小，例如 1000x800 的图、要求 200x200 时为 5
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
            // Ratios are rounded rather than floored. For a 300x300 image and a 200x200 target,
            // round(1.5) gives 2.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            // The result need not be a power of two, and the decoder may round it down to one.
            inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
        }
        return inSampleSize;
    }
}
