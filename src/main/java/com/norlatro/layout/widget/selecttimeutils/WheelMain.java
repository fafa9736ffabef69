/*
 * Runs a year/month/day picker made of three wheels found by resource id in the given view.
 * initDateTimePicker does the setup: it installs number adapters, selects the clamped starting
 * date, and registers one listener on the year and month wheels. That listener rebuilds the day
 * wheel so its length matches the selected month. Wheel indexes are offsets: years from 1900,
 * months from 0 and days from 1. getTime turns the three indexes back into a string. Set
 * screenheight before calling initDateTimePicker, because it is read only there.
 */
package com.norlatro.layout.widget.selecttimeutils;

import android.content.Context;
import android.view.View;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.selectzoneutils.AbstractWheelTextAdapter;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择（滚轮在布局中的 id：mixsdk_id_year / mixsdk_id_month / mixsdk_id_day），
 * 日的个数随年月变化；getTime 返回“年-月-日”，月从 1 开始，如 "2020-5-17"。
 */
public class WheelMain {

    /**
     * Year index 0 is this year, so a year equals START_YEAR + index.
     */
    private static final int START_YEAR = 1900;

    /**
     * 屏幕高度（像素），决定滚轮文字大小
     */
    public int screenheight;

    private final Context context;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final int endYear;

    public WheelMain(View view, Context context) {
        this.context = context;
        ReflectResource resource = ReflectResource.getInstance(context);
        yearWheel = resource.getWidgetView(view, "mixsdk_id_year");
        monthWheel = resource.getWidgetView(view, "mixsdk_id_month");
        dayWheel = resource.getWidgetView(view, "mixsdk_id_day");
        // The max keeps the range non-empty even if the clock reads earlier than 1900.
        endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), START_YEAR);
    }

    /**
     * @param year  年
     * @param month 月，从 0 开始
     * @param day   日
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Text size is one hundredth of the screen height, kept between 12 and 20 sp. For example,
        // 1920 gives 19, 2400 gives 24 capped to 20, and 800 gives 8 raised to 12. Zero or unset
        // uses the adapter default.
        int textSize = screenheight > 0 ? Math.max(12, Math.min(20, screenheight / 100)) : AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE;
        yearWheel.setViewAdapter(new NumberAdapter(context, START_YEAR, endYear, "年", textSize));
        monthWheel.setViewAdapter(new NumberAdapter(context, 1, 12, "月", textSize));
        // Converts the year to an index: 2020 becomes 120. Years out of range are clamped to 1900
        // or to the current year.
        yearWheel.setCurrentItem(clamp(year, START_YEAR, endYear) - START_YEAR);
        // The month is zero-based, as in Calendar, so the given month is used directly as the
        // index.
        monthWheel.setCurrentItem(clamp(month, 0, 11));
        // Days are rebuilt only after year and month are selected, because daysOfMonth reads those
        // two wheels.
        updateDays(textSize);
        // The day is clamped to the month's length. For example, day 31 in month 1 of 2021 becomes
        // 28, which is index 27.
        dayWheel.setCurrentItem(clamp(day, 1, daysOfMonth()) - 1);

        // A final copy so the anonymous listener can capture it.
        final int size = textSize;
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(size);
            }
        };
        // Registered after the initial selection, so setting up the date fires no rebuild. Every
        // later year or month step resizes the day wheel.
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
    }

    private void updateDays(int textSize) {
        // The current day is kept, or lowered to the new last day. For example, index 30 (the
        // 31st) becomes 29 when April is selected.
        int current = dayWheel.getCurrentItem();
        int days = daysOfMonth();
        dayWheel.setViewAdapter(new NumberAdapter(context, 1, days, "日", textSize));
        dayWheel.setCurrentItem(Math.min(current, days - 1));
    }

    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() removes time fields, so the calendar holds day 1 of the selected month, and
        // getActualMaximum gives that month's length including leap Februaries.
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public String getTime() {
        // Adds one to the month and day indexes. For example, indexes 120, 4 and 16 give
        // "2020-5-17".
        return (START_YEAR + yearWheel.getCurrentItem()) + "-" + (monthWheel.getCurrentItem() + 1) + "-" + (dayWheel.getCurrentItem() + 1);
    }

    /**
     * min..max 的数字，带单位显示
     */
    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int min;
        private final int max;
        private final String unit;

        NumberAdapter(Context context, int min, int max, String unit, int textSize) {
            super(context);
            this.min = min;
            this.max = max;
            this.unit = unit;
            setTextSize(textSize);
        }

        @Override
        public int getItemsCount() {
            // Inclusive count: 1..12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public CharSequence getItemText(int index) {
            // For example, index 0 of the year adapter gives "1900年".
            return (min + index) + unit;
        }
    }
}
