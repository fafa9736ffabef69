/*
 * A custom-drawn single-column picker. setItems turns the data into strings and keeps the selected
 * index in range. onMeasure sizes the view to five rows, where a row is the text size times the
 * line spacing. onDraw paints the rows around mCurrentItem shifted by mOffset, the drag distance
 * in pixels. onTouchEvent moves mCurrentItem by whole rows during a drag, keeps the remainder in
 * mOffset and snaps into place on release. The listener hears only about release or cancel, never
 * about setCurrentItem.
 */
package com.taltevia.pickwheellibrary.pickview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示 5 行，中间一行为选中项（中间颜色），上下为外圈颜色，选中行上下画分隔线。
 * 手指拖动滚动，抬起时对齐到最近的一行并回调 OnItemSelectedListener。
 * 数据项显示 getPickerViewText()（有这个方法时）或 toString()。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint mPaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint();
    private List<String> mItems = new ArrayList<>();
    private int mCurrentItem;
    /**
     * Pixel shift of the rows during a drag; a positive value moves the content down toward
     * earlier items. onTouchEvent keeps it below one row height except when the index is clamped
     * at an end.
     */
    private float mOffset;
    private float mLastY;
    private float mLineSpacingMultiplier = 1.6f;
    private String mLabel;
    private boolean mCenterLabel = true;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        super(context);
        // 18sp converted to pixels; scaledDensity follows the user's font-size setting.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        mPaintOut.setTextSize(textSize);
        mPaintOut.setTextAlign(Paint.Align.CENTER);
        mPaintOut.setColor(Color.parseColor("#A8A8A8"));
        mPaintCenter.setTextSize(textSize);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setColor(Color.parseColor("#2A2A2A"));
        mPaintDivider.setColor(Color.parseColor("#D5D5D5"));
    }

    public void setItems(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(itemText(item));
            }
        }
        mItems = texts;
        // Keeps the previous index when it still fits; for example index 7 with 5 new items
        // becomes 4, and an empty list gives 0.
        setCurrentItem(Math.min(mCurrentItem, Math.max(0, mItems.size() - 1)));
        requestLayout();
    }

    /**
     * 数据项有 getPickerViewText() 时显示它的返回值，否则显示 toString()
     */
    private static String itemText(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // Looks up a public no-argument getPickerViewText by reflection. A missing method, or
            // any failure while calling it, falls back to toString.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public void setCurrentItem(int index) {
        // Clamps the index into [0, size - 1]. For an empty list size - 1 is -1, so max keeps the
        // index at 0. Any drag offset is also dropped.
        mCurrentItem = Math.max(0, Math.min(index, mItems.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setTextColorOut(int color) {
        mPaintOut.setColor(color);
    }

    public void setTextColorCenter(int color) {
        mPaintCenter.setColor(color);
    }

    public void setDividerColor(int color) {
        mPaintDivider.setColor(color);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }

    /**
     * 单位（年、月、日……）；isCenterLabel 为 true 时只在选中行显示
     */
    public void setLabel(String label, boolean isCenterLabel) {
        mLabel = label;
        mCenterLabel = isCenterLabel;
    }

    private float itemHeight() {
        // For example, 36px text with the default 1.6 gives 57.6px rows.
        return mPaintCenter.getTextSize() * mLineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall: with 57.6px rows that is 288px. resolveSize lets an exact parent size
        // win, or a smaller at-most limit.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // The two divider lines sit half a row above and below the centre and frame the selected
        // row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaintDivider);
        // Runs from -3 to 3, one row beyond each visible edge, so a row that is partly scrolled in
        // is still drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + mOffset;
            // During a drag the row nearest the centre gets the centre paint and the label, which
            // is not always mCurrentItem.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            String text = mItems.get(index);
            if (mLabel != null && (!mCenterLabel || center)) {
                text = text + mLabel;
            }
            Paint paint = center ? mPaintCenter : mPaintOut;
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag; returning true
                // claims the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Counts the whole rows crossed so far. For example, 130px over 57.6px rows is 2:
                // index 5 becomes 3 and the offset drops to 14.8px, so the drawn position does not
                // jump. At either end the target is clamped and the offset keeps growing.
                int steps = (int) (mOffset / itemHeight());
                if (steps != 0) {
                    int target = Math.max(0, Math.min(mCurrentItem - steps, mItems.size() - 1));
                    mOffset -= (mCurrentItem - target) * itemHeight();
                    mCurrentItem = target;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest row: with 57.6px rows an offset of 30px rounds to 1 and
                // selects the previous item. setCurrentItem then clamps the result and clears the
                // offset. The listener fires on every release, even a plain tap that did not
                // change the index.
                int index = mCurrentItem - Math.round(mOffset / itemHeight());
                setCurrentItem(index);
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
