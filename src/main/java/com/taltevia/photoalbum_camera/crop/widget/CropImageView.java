/*
 * Shows one bitmap under a crop frame, lets the user pan and pinch it, then cuts out the framed
 * part on a worker thread. A single matrix holds the bitmap-to-view transform: resetMatrix builds
 * it so the bitmap covers the frame and is centred, gestures post changes onto it, and fixMatrix
 * pulls it back so the frame stays covered. updateFocusRect sizes the frame from the requested
 * size and the view size at the start of each reset. Saving inverts the matrix to find the frame
 * in bitmap pixels, and the mSaving flag blocks gestures and further saves until the result is
 * posted back on the main thread.
 */
package com.taltevia.photoalbum_camera.crop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 裁剪控件：中间是裁剪框（方形或圆形），框外变暗；图片可拖动、双指缩放，但始终盖满裁剪框。
 * saveBitmapToFile 把框内的部分按要求的大小存到目录里，结果在主线程回调。
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    /**
     * Applied through setImageMatrix; it only takes effect because the constructor sets the MATRIX
     * scale type.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Crop frame in view coordinates, recomputed by updateFocusRect.
     */
    private final RectF mFocusRect = new RectF();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector mScaleDetector;
    private Style mStyle = Style.RECTANGLE;
    /**
     * Requested frame size in pixels; the frame actually used is smaller when the view is.
     */
    private int mFocusWidth = 250;
    private int mFocusHeight = 250;
    /**
     * Last finger position, so each move pans by the change since the previous event.
     */
    private float mLastX, mLastY;
    /**
     * True from the start of a save until its result callback has run on the main thread.
     */
    private boolean mSaving;
    private OnBitmapSaveCompleteListener mListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(Color.parseColor("#AF000000"));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so posting it each
                // time builds up the pinch around the fingers' focus point; fixMatrix then undoes
                // any shrink below the frame.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fixMatrix();
                return true;
            }
        });
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        mListener = listener;
    }

    public void setFocusStyle(Style style) {
        mStyle = style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        mFocusWidth = width;
        // Changing the frame size refits the image, which discards any pan or zoom the user made.
        resetMatrix();
    }

    public void setFocusHeight(int height) {
        mFocusHeight = height;
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once layout gives real dimensions, so a bitmap set before layout is fitted again
        // against the actual view size.
        resetMatrix();
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Null for any drawable that is not a BitmapDrawable, which turns the fit, gesture and
        // save paths into no-ops.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private int viewWidth() {
        Bitmap bitmap = getBitmap();
        // Before layout the view width is 0, so this falls back to the bitmap width, and to 0 when
        // there is no bitmap either.
        return getWidth() > 0 ? getWidth() : (bitmap == null ? 0 : bitmap.getWidth());
    }

    private int viewHeight() {
        Bitmap bitmap = getBitmap();
        return getHeight() > 0 ? getHeight() : (bitmap == null ? 0 : bitmap.getHeight());
    }

    /**
     * 裁剪框居中；比控件大时按比例缩小到能放下
     */
    private void updateFocusRect() {
        float width = mFocusWidth;
        float height = mFocusHeight;
        // The ratio is capped at 1, so the frame only ever shrinks: a 250x250 request in a 200x400
        // view gives ratio 0.8 and a 200x200 frame at top 100.
        float ratio = Math.min(1f, Math.min(viewWidth() / width, viewHeight() / height));
        width *= ratio;
        height *= ratio;
        float left = (viewWidth() - width) / 2f;
        float top = (viewHeight() - height) / 2f;
        mFocusRect.set(left, top, left + width, top + height);
    }

    /**
     * 图片缩放到刚好盖满裁剪框并居中
     */
    private void resetMatrix() {
        updateFocusRect();
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // Taking the larger ratio makes the bitmap cover the frame on both axes: a 1000x500 bitmap
        // and a 200x200 frame give max(0.2, 0.4) = 0.4, so it becomes 400x200 and overhangs by 100
        // on each side.
        float scale = Math.max(mFocusRect.width() / bitmap.getWidth(), mFocusRect.height() / bitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Moves the scaled bitmap's centre onto the frame's centre.
        mMatrix.postTranslate(mFocusRect.centerX() - bitmap.getWidth() * scale / 2f, mFocusRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * 缩放、拖动后让图片仍盖满裁剪框
     */
    private void fixMatrix() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        // Maps the bitmap bounds through the current matrix to find where the image sits on
        // screen.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mMatrix.mapRect(image);
        // If a pinch made the image smaller than the frame on either axis, scale it back up about
        // the frame centre and remap the bounds before checking edges.
        if (image.width() < mFocusRect.width() || image.height() < mFocusRect.height()) {
            float scale = Math.max(mFocusRect.width() / image.width(), mFocusRect.height() / image.height());
            mMatrix.postScale(scale, scale, mFocusRect.centerX(), mFocusRect.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mMatrix.mapRect(image);
        }
        float dx = 0, dy = 0;
        // The image now covers the frame in size, so at most one side per axis can leave a gap;
        // that side is shifted back, e.g. frame left 0 and image left 30 give dx = -30.
        if (image.left > mFocusRect.left) {
            dx = mFocusRect.left - image.left;
        } else if (image.right < mFocusRect.right) {
            dx = mFocusRect.right - image.right;
        }
        if (image.top > mFocusRect.top) {
            dy = mFocusRect.top - image.top;
        } else if (image.bottom < mFocusRect.bottom) {
            dy = mFocusRect.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While saving or with no bitmap the matrix is left alone and the base class handles the
        // event.
        if (mSaving || getBitmap() == null) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the scale detector first so it can track pinches; the switch below
        // only handles panning.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and outside a pinch, but the last position is still
                // updated so the next single-finger move does not jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the remaining finger becomes the reference point:
                // pointer 1 if pointer 0 lifted, otherwise pointer 0.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole-view rectangle minus the frame shape is the dimmed area drawn with the mask
        // paint.
        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path focus = new Path();
        if (mStyle == Style.CIRCLE) {
            // A circle uses the shorter side, so a non-square frame shows the largest centred
            // circle that fits inside it.
            focus.addCircle(mFocusRect.centerX(), mFocusRect.centerY(), Math.min(mFocusRect.width(), mFocusRect.height()) / 2f, Path.Direction.CW);
        } else {
            focus.addRect(mFocusRect, Path.Direction.CW);
        }
        path.op(focus, Path.Op.DIFFERENCE);
        canvas.drawPath(path, mMaskPaint);
        canvas.drawPath(focus, mBorderPaint);
    }

    /**
     * 旋转图片，degree 为 0 时原样返回
     */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        // Multiples of 360, including negatives, return the same instance; otherwise a new bitmap
        // is made and the input is not recycled here.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The output grows to hold the rotated bounds, so a 90-degree turn swaps width and height;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 框内部分在原图中的区域
     */
    Rect getCropRect() {
        Bitmap bitmap = getBitmap();
        Matrix inverse = new Matrix();
        // Inverting the bitmap-to-view transform maps the frame back into bitmap pixels: the
        // 1000x500 bitmap fitted to a 200x200 frame at (0,100) maps back to (250,0,750,500).
        mMatrix.invert(inverse);
        RectF src = new RectF(mFocusRect);
        inverse.mapRect(src);
        // Rounding to whole pixels can push an edge just past the bitmap, which the intersect
        // below trims.
        Rect rect = new Rect(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math.round(src.bottom));
        // If the frame and bitmap do not overlap at all, the whole bitmap is used instead.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }

    /**
     * 裁剪并缩放到 expectWidth x expectHeight 存到 folder；圆形裁剪框且不要求存方形时存成圆形 PNG
     */
    public void saveBitmapToFile(File folder, final int expectWidth, final int expectHeight, final boolean isSaveRectangle) {
        final Bitmap bitmap = getBitmap();
        // A save already running or a missing bitmap makes the call return with no callback at
        // all.
        if (mSaving || bitmap == null) {
            return;
        }
        mSaving = true;
        final Rect rect = getCropRect();
        // A circle needs transparency outside the disc, so it is saved as PNG; every other case is
        // saved as JPEG.
        final boolean circle = mStyle == Style.CIRCLE && !isSaveRectangle;
        // The millisecond timestamp keeps saves made within the same second from sharing a name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + (circle ? ".png" : ".jpg");
        final File file = new File(folder, name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                Bitmap result = null;
                try {
                    folder.mkdirs();
                    Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    // The crop is resized to exactly expectWidth x expectHeight, so the output's
                    // aspect ratio follows the requested size rather than the crop's.
                    result = Bitmap.createScaledBitmap(cropped, expectWidth, expectHeight, true);
                    // Both create calls can hand back their input unchanged, so an intermediate is
                    // recycled only when it differs from the next result and from the bitmap still
                    // on screen.
                    if (cropped != result && cropped != bitmap) {
                        cropped.recycle();
                    }
                    if (circle) {
                        Bitmap square = result;
                        result = toCircle(square);
                        if (square != bitmap) {
                            square.recycle();
                        }
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
                        ok = result.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the bitmap made for saving is recycled; the displayed one stays in use.
                    if (result != null && result != bitmap) {
                        result.recycle();
                    }
                }
                final boolean success = ok;
                // Posting to the main looper means the flag reset and listener call run on the UI
                // thread, so listeners can update views directly.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on success and on failure alike so a later save can start.
                        mSaving = false;
                        if (mListener == null) {
                            return;
                        }
                        if (success) {
                            mListener.onBitmapSaveSuccess(file);
                        } else {
                            mListener.onBitmapSaveError(file);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap toCircle(Bitmap source) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels at their own positions, so the circle shows the centre
        // of the source image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(source.getWidth(), source.getHeight()) / 2f;
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, radius, paint);
        return output;
    }

    /**
     * 释放控件上显示的图片
     */
    public void recycleRes() {
        Bitmap bitmap = getBitmap();
        // The drawable is detached before recycling so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
