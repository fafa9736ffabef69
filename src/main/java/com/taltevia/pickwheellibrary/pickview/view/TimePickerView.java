/*
 * Keeps six wheels in step with a single Calendar value that stays inside the range. setTime
 * clamps a time into the range and rebuilds every column from year to second. A column's bounds
 * are narrowed only while all earlier columns sit on the start or the end value. getTime reads the
 * wheels back through mFirst. Every wheel's listener passes getTime to setTime, so any scroll
 * re-clamps the whole value and refreshes later columns, such as the day count after a month
 * change. Hidden columns still take part.
 */
package com.taltevia.pickwheellibrary.pickview.view;

import com.taltevia.pickwheellibrary.pickview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器：年、月、日、时、分、秒六列，setType 决定显示哪几列；
 * 可选范围由 setRangDate 限定（默认 1900 ~ 2100 年），年、月变化时日的天数随之变化。
 */
public class TimePickerView extends BasePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    /**
     * Calendar fields in column order. The loops in setTime and getTime depend on this
     * year-to-second order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] mWheels = new WheelView[6];
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * 各列第一项对应的数值
     */
    private final int[] mFirst = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        // Copies of the builder's bounds, so later changes to those Calendars do not move this
        // picker's range.
        mStart = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1);
        mEnd = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31);
        for (int i = 0; i < 6; i++) {
            mWheels[i] = addWheel();
            mWheels[i].setLabel(LABELS[i], options.isCenterLabel);
            // options.type must have at least six entries.
            mWheels[i].setVisibility(options.type[i] ? android.view.View.VISIBLE : android.view.View.GONE);
            mWheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // index is not used: the whole time is read back from the wheels and applied
                    // again.
                    setTime(getTime());
                }
            });
        }
        // The given date is not cloned here, but setTime clones it before changing anything.
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        setTime(date);
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() leaves hour, minute and second at 0, so the default bounds fall at midnight.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * 把时间限定在范围内，重建各列的可选值并选中：
     * 前面各列都在范围起点（终点）时，本列从起点（到终点）的值开始（为止），否则为该列的整个取值范围
     */
    private void setTime(Calendar time) {
        // Works on a copy so the caller's Calendar is left unchanged.
        Calendar value = (Calendar) time.clone();
        if (value.before(mStart)) {
            value = (Calendar) mStart.clone();
        } else if (value.after(mEnd)) {
            value = (Calendar) mEnd.clone();
        }
        // 逐列填入：c 只含前面各列的值（其余为最小值），日的上限按已选的年月算
        Calendar c = Calendar.getInstance();
        // Starts cleared so that only the fields already chosen affect getActualMaximum; for
        // example, with a non-leap year and February set, the day maximum is 28.
        c.clear();
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            // Example: the range starts in March of year Y, and the value is in May of Y. The year
            // column keeps atStart because its value equals the start year. The month minimum is
            // then March's 0-based value 2, so May (4) sits at index 2. That clears atStart, so
            // the day column uses May's full range of 1 to 31.
            int min = atStart ? mStart.get(FIELDS[i]) : c.getActualMinimum(FIELDS[i]);
            int max = atEnd ? mEnd.get(FIELDS[i]) : c.getActualMaximum(FIELDS[i]);
            int current = Math.max(min, Math.min(value.get(FIELDS[i]), max));
            c.set(FIELDS[i], current);
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                // Calendar.MONTH is 0-based, so the labels show v + 1, while mFirst and the wheel
                // indexes keep the 0-based value.
                items.add(String.valueOf(i == 1 ? v + 1 : v));
            }
            mFirst[i] = min;
            mWheels[i].setItems(items);
            // setItems has already clamped the old index to the new list; this then selects
            // current's position.
            mWheels[i].setCurrentItem(current - min);
            // Once a column moves off the bound value, every later column is free to use its full
            // range.
            atStart = atStart && current == mStart.get(FIELDS[i]);
            atEnd = atEnd && current == mEnd.get(FIELDS[i]);
        }
    }

    /**
     * 滚轮当前选中的时间
     */
    public Calendar getTime() {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, mFirst[0] + mWheels[0].getCurrentItem());
        time.set(Calendar.MONTH, mFirst[1] + mWheels[1].getCurrentItem());
        // Year and month are set before the day so the month length is known. The day is capped
        // because the day wheel may still be on 31 after a switch to a shorter month, and a
        // lenient Calendar would roll that day into the next month.
        int maxDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        time.set(Calendar.DAY_OF_MONTH, Math.min(mFirst[2] + mWheels[2].getCurrentItem(), maxDay));
        for (int i = 3; i < 6; i++) {
            time.set(FIELDS[i], mFirst[i] + mWheels[i].getCurrentItem());
        }
        return time;
    }

    public void setDate(Calendar date) {
        setTime(date);
    }

    @Override
    public void returnData() {
        if (mOptions.timeSelectListener != null) {
            // getTime().getTime() turns the Calendar into a Date. Every wheel change has already
            // passed through setTime, so the value is inside the range.
            mOptions.timeSelectListener.onTimeSelect(getTime().getTime(), getClickView());
        }
    }
}
