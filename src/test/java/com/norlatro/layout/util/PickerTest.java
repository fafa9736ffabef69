package com.norlatro.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltevia.pickwheellibrary.pickview.builder.OptionsPickerBuilder;
import com.taltevia.pickwheellibrary.pickview.builder.TimePickerBuilder;
import com.taltevia.pickwheellibrary.pickview.view.OptionsPickerView;
import com.taltevia.pickwheellibrary.pickview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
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
        start.set(2000, 1, 10);
        Calendar end = Calendar.getInstance();
        end.set(2001, 0, 5);
        Calendar date = Calendar.getInstance();
        date.set(1990, 5, 17);
        TimePickerView picker = new TimePickerBuilder(activity, (d, v) -> chosen[0] = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d))
                .setDate(date).setRangDate(start, end).build();
        picker.returnData();
        assertEquals("2000-02-10", chosen[0]);
        date.set(2005, 7, 1);
        picker.setDate(date);
        picker.returnData();
        assertEquals("2001-01-05", chosen[0]);
    }

    @Test
    public void optionsPickerReturnsLinkedPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = new int[3];
        OptionsPickerView picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> {
            chosen[0] = o1;
            chosen[1] = o2;
            chosen[2] = o3;
        }).isDialog(true).setTitleText("城市选择").build();
        List<String> provinces = Arrays.asList("A", "B");
        List<List<String>> cities = Arrays.asList(Arrays.asList("A1"), Arrays.asList("B1", "B2"));
        List<List<List<String>>> areas = Arrays.asList(
                Arrays.asList(Arrays.asList("a")),
                Arrays.asList(Arrays.asList("b1"), Arrays.asList("b2x", "b2y")));
        picker.setPicker(provinces, cities, areas);
        picker.setSelectOptions(1, 1, 1);
        picker.returnData();
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(chosen[0], chosen[1], chosen[2]));
        // 第一级换回 A 后，第二、三级只剩 A 的一项
        picker.setSelectOptions(0, 1, 1);
        picker.returnData();
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(chosen[0], chosen[1], chosen[2]));
    }
}
