/*
 * Custom view that draws an adapter's items as a vertical wheel; one item is selected by dragging
 * or flinging. The position is a selected index plus a pixel offset. Drags go through scrollBy,
 * which steps the index each time the offset passes half a row and notifies listeners on every
 * step. A fling or a release animates the remaining distance through the same scrollBy, so the
 * wheel settles on a whole row. Row height and text size come from the adapter's text size. onDraw
 * fades items with distance from the centre and draws two lines around the selected row.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，中间两条线之间为当前项；当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private AbstractWheelTextAdapter adapter;
    /**
     * Rows the measured height is sized for. onDraw paints one extra row beyond each edge.
     */
    private int visibleItems = 5;
    /**
     * Kept within 0..count-1 while the adapter has items. Stays 0 for an empty adapter.
     */
    private int currentItem = 0;
    /**
     * 拖动中当前项相对中线的位移（像素）
     */
    private float scrollOffset = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Non-null only while a settle animation runs. onTouchEvent checks for null to decide whether
     * to snap on release.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch cancels any running settle, so the finger continues from the current
                // offset.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y. Negating it gives a positive
                // offset when the finger moves down, which moves toward earlier items.
                scrollBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 按速度再滚动若干项后停在整项上
                int items = Math.round(-velocityY / 8f / itemHeight());
                // For example, an upward fling at -4000 px/s with 40 px rows gives round(4000 / 8
                // / 40) = 13 items forward. animateTo clamps the target to the list.
                animateTo(currentItem + items);
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // A shorter new adapter lowers the index to its last item without notifying listeners. Any
        // partial offset is dropped.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least one row, so the measured height is never zero rows.
        this.visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 超出范围的值被忽略；值改变时通知监听
     */
    public void setCurrentItem(int index) {
        // Every call is ignored while the adapter is empty. A valid index always cancels the
        // animation and the offset, but listeners hear only a real change.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopAnimation();
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float textSizePx() {
        int sp = adapter == null ? AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE : adapter.getTextSize();
        // Converts sp to pixels with the display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        // For example, 18 sp at a density scale of 2 gives 36 px text and 79.2 px rows.
        return textSizePx() * 2.2f;
    }

    /**
     * 拖动 distance 像素：超过半项时当前项随之移动
     */
    private void scrollBy(float distance) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollOffset += distance;
        float height = itemHeight();
        // A positive offset shows earlier items. Each step past half a row moves the index back
        // one and subtracts a full row. For example, with 40 px rows, a drag of +50 moves one item
        // and leaves 10. At the first or last item the loop stops and the offset keeps growing, so
        // the end item can be dragged past the centre until a release snaps it back.
        while (scrollOffset > height / 2 && currentItem > 0) {
            scrollOffset -= height;
            int old = currentItem;
            currentItem--;
            notifyChanged(old, currentItem);
        }
        while (scrollOffset < -height / 2 && currentItem < count - 1) {
            scrollOffset += height;
            int old = currentItem;
            currentItem++;
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    private void animateTo(int target) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        target = Math.max(0, Math.min(count - 1, target));
        // The pixels from the current drawn position to the target's centre. For example, index 5
        // to target 3 with 40 px rows and offset 10 gives (5 - 3) * 40 - 10 = 70, scrolled over
        // 250 ms.
        final float distance = (currentItem - target) * itemHeight() - scrollOffset;
        stopAnimation();
        animator = ValueAnimator.ofFloat(0, distance);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Running total of the distance already applied. Each frame passes only the increment
            // to scrollBy, so the increments add up to the full distance.
            private float done = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scrollBy(value - done);
                done = value;
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel returns false, so the touch goes to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // No animator at release means no fling started during this gesture. Animating to the
        // current item then removes the leftover offset.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && animator == null) {
            animateTo(currentItem);
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops parent views from taking over the drag once the wheel is touched.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits visibleItems rows plus padding; for example, 5 rows of 79.2 px give 396 px.
        // resolveSize lets an exact or at-most parent spec change it.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSizePx());
        int count = getItemsCount();
        // visibleItems 5 gives half 3, so up to 7 items are drawn and partly scrolled rows at the
        // edges still appear.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(i);
            if (text == null) {
                continue;
            }
            // Every row shifts by the same offset, so the whole wheel moves together while
            // dragging.
            float y = centerY + (i - currentItem) * height + scrollOffset;
            // Distance is measured in units of half rows. One row away with half 3 gives 1/3, so
            // alpha is 170. The floor of 0.2 keeps the farthest rows at alpha 51.
            float distance = Math.abs(y - centerY) / (height * half);
            textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(text.toString(), centerX, y - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
        // The two lines sit half a row above and below the centre, marking the selected row.
        canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, linePaint);
        canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, linePaint);
    }
}
