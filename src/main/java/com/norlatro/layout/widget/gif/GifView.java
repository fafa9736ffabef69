/*
 * Plays local GIF files with Movie on an ImageView. setGifImageByPath keeps a decoded movie only
 * if its duration is positive; otherwise it shows the file as a bitmap, or the given default
 * drawable if that fails. While a movie is set, measuring uses the movie's own size. Each draw
 * picks the frame from the time since the first draw, fits it centered in the padded area and asks
 * for the next frame until play-once finishes. setDefaultDrawable, or a file that is not animated,
 * clears the movie and returns the view to plain ImageView behavior.
 */
package com.norlatro.layout.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 能播放本地 GIF 的 ImageView；不是动图的文件按普通图片显示，读不出时显示默认图
 */
public class GifView extends ImageView {

    /**
     * 只播放一遍，停在最后一帧
     */
    public static final int PLAY_ONCE = 0;
    /**
     * 循环播放
     */
    public static final int PLAY_LOOP = 1;

    private Movie movie;
    private int playMode = PLAY_LOOP;
    /**
     * Zero means not started; the first onDraw stores the current uptime here.
     */
    private long movieStart = 0;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param path            本地图片路径
     * @param playMode        PLAY_ONCE 或 PLAY_LOOP
     * @param defaultDrawable 文件读不出时显示的图
     */
    public void setGifImageByPath(String path, int playMode, Drawable defaultDrawable) {
        this.playMode = playMode;
        Movie decoded = null;
        try {
            // A decoding error is printed and then treated like a file that is not a movie.
            decoded = path == null ? null : Movie.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decoded != null && decoded.duration() > 0) {
            movie = decoded;
            movieStart = 0;
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setImageDrawable(null);
            // The new movie may have a different size, so a layout pass is requested as well as a
            // redraw.
            requestLayout();
            invalidate();
            return;
        }
        movie = null;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(defaultDrawable);
        }
    }

    public void setDefaultDrawable(Drawable drawable) {
        movie = null;
        setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The natural size is the movie size plus padding, which resolveSize caps or overrides
        // according to the parent's measure spec.
        int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        long elapsed = now - movieStart;
        boolean finished = playMode == PLAY_ONCE && elapsed >= duration;
        // With a duration of 1200 ms and 3000 ms elapsed, loop mode shows frame time 600, while
        // play-once shows 1200, the last frame, from 1200 ms onward.
        movie.setTime(finished ? duration : (int) (elapsed % duration));
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit-center scaling takes the smaller ratio: a 200x100 area and a 100x100 movie give
        // scale 1 and a 50 px left offset.
        float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
        // A view with no room yet draws nothing.
        if (scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2f,
                getPaddingTop() + (height - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Stopping the redraw requests here freezes the last frame.
        if (!finished) {
            postInvalidateOnAnimation();
        }
    }
}
