/*
 * Runs a 60-second countdown on the main thread. starRun saves the current text, disables the view
 * and posts a one-second tick that rewrites the label until it reaches zero. stopRun then restores
 * the saved text and re-enables the view, and detaching from the window also stops the count.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：starRun 后 60 秒倒计时、不可点击，结束或 stopRun 后恢复原文字
 */
public class TimeTextView extends TextView {

    private static final int SECONDS = 60;

    /**
     * Bound to the main looper so ticks run on the UI thread and may call setText.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence originalText;
    private int remaining;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            // Starting from 60, ticks 1 to 59 show 59s down to 1s, and tick 60 reaches 0 and
            // stops.
            if (remaining <= 0) {
                stopRun();
            } else {
                setText(remaining + "s后重新获取");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void starRun() {
        // A second call while counting is ignored, so the saved original text is not overwritten
        // by the countdown label.
        if (running) {
            return;
        }
        running = true;
        originalText = getText();
        remaining = SECONDS;
        setEnabled(false);
        setText(remaining + "s后重新获取");
        handler.postDelayed(tick, 1000);
    }

    public void stopRun() {
        // Pending ticks are removed before the running check, so a leftover callback is cleared
        // even when the view is idle.
        handler.removeCallbacks(tick);
        if (!running) {
            return;
        }
        running = false;
        setText(originalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRun();
    }
}
