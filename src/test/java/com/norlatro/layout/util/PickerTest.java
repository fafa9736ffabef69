/*
 * Drives the date and address pickers through DataTimeSelectUtil, and a TimePickerView built
 * directly, calling returnData to hand the current selection to the callbacks without scrolling.
 * The range test shows a date outside the allowed range pulled to its nearer end, and the address
 * test reads three-level province, city and district choices by index.
 */
package com.norlatro.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norlatro.layout.main.MixSDKTest.waitFor;

import android.app.Activity;

import com.taltevia.pickwheellibrary.pickview.builder.TimePickerBuilder;
import com.taltevia.pickwheellibrary.pickview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void timePickerReturnsTheChosenDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataTimeSelectUtil util = new DataTimeSelectUtil(activity);
        final String[] chosen = new String[1];
        util.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectAddress(String address) {
            }

            @Override
            public void selectTime(String time) {
                chosen[0] = time;
            }
        });
        // Showing the picker with a date and returning at once gives the same yyyy-MM-dd text
        // back, so parsing and formatting agree.
        util.showTimePicker("1990-05-17");
        assertTrue(util.timePicker.isShowing());
        util.timePicker.returnData();
        assertEquals("1990-05-17", chosen[0]);
    }

    @Test
    public void timeOutsideTheRangeIsClampedToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[1];
        Calendar start = Calendar.getInstance();
        // Calendar months count from 0, so the range runs from 10 February 2000 to 5 January 2001,
        // and the first date is 17 June 1990.
        start.set(2000, 1, 10);
        Calendar end = Calendar.getInstance();
        end.set(2001, 0, 5);
        Calendar date = Calendar.getInstance();
        date.set(1990, 5, 17);
        TimePickerView picker = new TimePickerBuilder(activity, (d, v) -> chosen[0] = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d))
                .setDate(date).setRangDate(start, end).build();
        picker.returnData();
        // 17 June 1990 lies before the range, so the start comes back; 1 August 2005 lies after
        // it, so the end does.
        assertEquals("2000-02-10", chosen[0]);
        date.set(2005, 7, 1);
        // setDate on a built picker is clamped the same way.
        picker.setDate(date);
        picker.returnData();
        assertEquals("2001-01-05", chosen[0]);
    }

    @Test
    public void addressPickerOffersEveryProvinceAndTheDistrictsOfItsCities() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataTimeSelectUtil util = new DataTimeSelectUtil(activity);
        final String[] chosen = new String[1];
        util.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectAddress(String address) {
                chosen[0] = address;
            }

            @Override
            public void selectTime(String time) {
            }
        });
        util.startDataInit();
        // Calling requestAddressPicker on each poll retries it until the data loaded by
        // startDataInit lets it create optionsPicker.
        waitFor(() -> {
            util.requestAddressPicker();
            return util.optionsPicker != null;
        });
        // Indices count from 0 at each level: province 30, its first city and that city's first
        // district.
        util.optionsPicker.setSelectOptions(30, 0, 0);
        util.optionsPicker.returnData();
        assertEquals("新疆维吾尔自治区-乌鲁木齐市-天山区", chosen[0]);
        util.optionsPicker.setSelectOptions(10, 1, 0);
        util.optionsPicker.returnData();
        assertEquals("浙江省-宁波市-海曙区", chosen[0]);
        // 第一级换回北京市后，第二级只剩它的一项
        util.optionsPicker.setSelectOptions(0, 1, 1);
        util.optionsPicker.returnData();
        assertEquals("北京市-市辖区-西城区", chosen[0]);
    }
}
