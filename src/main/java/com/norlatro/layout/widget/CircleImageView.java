/*
 * Draws its drawable as a centred circle. onDraw turns the drawable into a bitmap, scales it so
 * its shorter side fills the circle, and paints it through a BitmapShader. Without a usable bitmap
 * or space inside the padding, it falls back to normal ImageView drawing. recycle clears the
 * shader and the drawable.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按短边居中裁成圆形显示
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The circle's diameter is the shorter content side, and scale makes the bitmap's shorter
        // side match it. For example, 100x60 content with a 200x400 bitmap gives size 60 and scale
        // 0.3, so the bitmap draws at 60x120.
        float size = Math.min(width, height);
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        matrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre meets the circle's centre. With the numbers
        // above, x moves by 20 plus the left padding, and y moves up by (120-60)/2 = 30.
        matrix.postTranslate(left - (bitmap.getWidth() * scale - size) / 2f, top - (bitmap.getHeight() * scale - size) / 2f);
        // A new shader is built on each draw, so a changed drawable is picked up. The scaled
        // bitmap covers the whole circle, so CLAMP edges are never drawn.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint);
    }

    /**
     * A BitmapDrawable's bitmap is used directly. Other drawables with an intrinsic size are
     * rendered into a new ARGB_8888 bitmap on each call. Drawables without an intrinsic size, such
     * as a plain colour, give null.
     */
    static Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 页面销毁时释放显示的图片（图片可能还在图片缓存里，不回收位图本身）
     */
    public void recycle() {
        paint.setShader(null);
        setImageDrawable(null);
    }
}
