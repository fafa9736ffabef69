/*
 * Draws a round shutter-style button and reports taps through its own one-method listener. Touch
 * events set a pressed flag and request a redraw, and onDraw reads that flag to pick the inner
 * circle's size. A release inside the view's bounds goes through performClick, which runs the
 * platform click handling and then calls the listener if one is set.
 */
package com.taltevia.photoalbum_camera.camera1.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形拍照按钮：外圈半透明白色，内圈白色，按下时内圈缩小；在按钮内抬起算一次点击
 */
public class CircleButtonView extends View {

    public interface OnClickListener {
        void onClick();
    }

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickListener mListener;
    private boolean mPressed;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOuterPaint.setColor(Color.parseColor("#80FFFFFF"));
        mInnerPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius follows the shorter side, so a 200x120 view gets a 60-pixel outer circle and
        // an inner circle of 45, or 36 while pressed.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, mOuterPaint);
        canvas.drawCircle(cx, cy, radius * (mPressed ? 0.6f : 0.75f), mInnerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                invalidate();
                // Returning true on down is what makes this view receive the later up and cancel
                // events of the same gesture.
                return true;
            case MotionEvent.ACTION_UP:
                mPressed = false;
                invalidate();
                // Touch coordinates are relative to the view, so a finger dragged off the button
                // and released outside gives no click.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The base call comes first so the platform's own click handling still runs before the
        // listener.
        super.performClick();
        if (mListener != null) {
            mListener.onClick();
        }
        return true;
    }
}
