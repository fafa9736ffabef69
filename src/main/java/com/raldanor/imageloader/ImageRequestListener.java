package com.raldanor.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图片加载结果回调（主线程）。返回 true 表示调用者已自行处理，ImageLoader 不再设置图片。
 */
public interface ImageRequestListener {

    /**
     * @param errorDrawable 调用时传入的默认图，可能为 null
     */
    boolean onLoadFailed(Drawable errorDrawable);

    /**
     * @param path   图片的本地缓存文件路径
     * @param bitmap 按控件大小解码的图片
     */
    boolean onResourceReady(String path, Bitmap bitmap);
}
