/*
 * A single-line TextView that draws its own text at a moving offset when the text is wider than
 * the padded content area. It requests another frame after each draw and wraps the text around
 * once it leaves one side. Short text, or speed 0, uses normal TextView drawing.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动文字（走马灯）：文字比控件宽时每帧移动 speed 像素，负数向左、正数向右，循环滚动
 */
public class ScrollTextView extends TextView {

    /**
     * Pixels moved per frame; the default of -1 moves the text left by one pixel each frame.
     */
    private int speed = -1;
    private float offset = 0;

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // Restarting from offset 0 puts the text back at the left padding edge.
        offset = 0;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        offset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textWidth = paint.measureText(text);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (textWidth <= width || speed == 0) {
            super.onDraw(canvas);
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centers the text vertically: with height 40, top -30 and bottom 8, the baseline is (40 -
        // 8 + 30) / 2 = 31.
        float baseline = (getHeight() - metrics.bottom - metrics.top) / 2f;
        canvas.save();
        // Clipping to the padded area hides the parts of the text that have scrolled past either
        // edge.
        canvas.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());
        float x = getPaddingLeft() + offset;
        canvas.drawText(text, x, baseline, paint);
        canvas.restore();
        offset += speed;
        // 整段文字移出一侧后从另一侧重新进入
        if (speed < 0 && offset < -textWidth) {
            offset = width;
        } else if (speed > 0 && offset > width) {
            offset = -textWidth;
        }
        // Each draw schedules the next one, so scrolling continues for as long as the view keeps
        // being drawn.
        postInvalidateOnAnimation();
    }
}
