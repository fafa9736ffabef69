/*
 * Draws the current image through a BitmapShader, scaled to cover the whole view, centered and
 * cropped, into a rounded rectangle whose corner radius is set in pixels. When no usable bitmap or
 * size is available, it falls back to normal ImageView drawing.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片铺满控件（居中裁切），四角按 setRadius 的像素值裁圆
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Zero draws square corners.
     */
    private int radius = 0;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param radius 圆角半径（像素）
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = CircleImageView.getBitmap(getDrawable());
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Cover scaling takes the larger ratio. A 200x100 view and a 100x100 bitmap give scale 2,
        // so the 200x200 image is shifted up by 50 px and cropped at the top and bottom.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        // CLAMP repeats the edge pixels, which only shows if the scaled image falls short of the
        // view.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * 页面销毁时释放显示的图片
     */
    public void recycle() {
        // The shader still holds the old bitmap, so it is dropped along with the drawable.
        paint.setShader(null);
        setImageDrawable(null);
    }
}
