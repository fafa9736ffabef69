/*
 * Resizes a view as the soft keyboard opens or closes. After attachKeyboardListener, each global
 * layout pass compares the window's visible height with the root view height. If the hidden part
 * exceeds a quarter of the root, the view's height is set to the visible height, and otherwise
 * back to the full root height. Heights change only when the view has RelativeLayout params, and
 * removeListener detaches the listener.
 */
package com.norlatro.layout.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class KeyboardResizer {
    private View contentView;
    private int lastVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Captured once in the constructor; it is null when the view's params are not RelativeLayout
     * params, and then only requestLayout runs.
     */
    private RelativeLayout.LayoutParams contentParams;

    public KeyboardResizer(View view) {
        this.contentView = view;
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        }
    }

    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // Skips work when the visible height is unchanged, which also keeps the requestLayout
        // below from triggering endless layout passes.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int keypadHeight = rootViewHeight - visibleHeight;
            // For example, a 2000 px root with 1200 visible hides 800, which is above 500, so the
            // height becomes 1200; with 1900 visible only 100 is hidden, so the height returns to
            // 2000.
            if (keypadHeight > rootViewHeight / 4) {
                if (contentParams != null) {
                    contentParams.height = rootViewHeight - keypadHeight;
                }
            } else {
                if (contentParams != null) {
                    contentParams.height = rootViewHeight;
                }
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * Gives the height of the window area not covered by the system bars or the keyboard.
     */
    private int getVisibleHeight() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom - visibleFrame.top;
    }

    public void attachKeyboardListener() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * A second call does nothing, because the field is cleared.
     */
    public void removeListener() {
        if (layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
