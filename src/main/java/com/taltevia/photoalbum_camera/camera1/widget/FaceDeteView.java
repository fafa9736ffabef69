/*
 * Draws a green outline rectangle for each box handed to setFaces, above whatever lies beneath
 * this view; the boxes must already be in this view's coordinates.
 */
package com.taltevia.photoalbum_camera.camera1.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 盖在预览上的人脸框（坐标已换算成本控件坐标）
 */
public class FaceDeteView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<RectF> mFaces = new ArrayList<>();

    public FaceDeteView(Context context) {
        this(context, null);
    }

    public FaceDeteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 density-independent pixels, for example 9 pixels on a density-3 screen.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setFaces(ArrayList<RectF> faces) {
        // A null list clears the boxes; a given list is kept by reference, not copied.
        mFaces = faces == null ? new ArrayList<RectF>() : faces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF face : mFaces) {
            canvas.drawRect(face, mPaint);
        }
    }
}
