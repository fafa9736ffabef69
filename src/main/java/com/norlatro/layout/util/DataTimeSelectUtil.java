/*
 * Shows two bottom-sheet picker dialogs, a three-level province/city/area picker and a
 * year-month-day date picker, and reports the chosen text through SelectCallback. The address data
 * must be loaded first. startDataInit posts a message to mHandler, which starts one background
 * thread. That thread reads the bundled province JSON, fills provinces, cities and areas, and
 * posts MSG_INIT_DONE back to set dataReady. requestAddressPicker opens the address dialog only
 * once dataReady is true and otherwise shows a toast, while the date picker needs no preloaded
 * data.
 */
package com.norlatro.layout.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.JsonBean;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.taltevia.pickwheellibrary.pickview.builder.OptionsPickerBuilder;
import com.taltevia.pickwheellibrary.pickview.builder.TimePickerBuilder;
import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnTimeSelectListener;
import com.taltevia.pickwheellibrary.pickview.view.OptionsPickerView;
import com.taltevia.pickwheellibrary.pickview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 选择日期、地址工具类
 */
public class DataTimeSelectUtil {

    /**
     * 初始化地址数据
     */
    private static final int MSG_START_INIT = 1;
    private static final int MSG_INIT_DONE = 2;
    private static final int MSG_INIT_FAILED = 3;
    /**
     * Set only on the handler's thread when MSG_INIT_DONE arrives; requestAddressPicker reads it
     * to decide whether the three lists are complete.
     */
    private boolean dataReady;

    /**
     * The three levels run in parallel: cities.get(p) holds the city names of provinces.get(p),
     * and areas.get(p).get(c) holds the area names of that city, so the outer sizes and each
     * province's city count must stay equal.
     */
    private List<JsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();

    Context mContext;

    /**
     * Receives the results of both pickers; while it is null, a selection is simply dropped.
     */
    SelectCallback selectCallback;

    /**
     * selectAddress receives "province-city-area" text and selectTime receives "yyyy-MM-dd" text.
     */
    public interface SelectCallback {
        void selectAddress(String address);
        void selectTime(String time);
    }

    OptionsPickerView optionsPicker;
    TimePickerView timePicker;

    /**
     * Non-null after the first MSG_START_INIT, so later startDataInit calls do not parse again; a
     * second parse would append to cities and areas and break their index match with provinces.
     */
    private Thread initThread;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper, and all three messages are handled on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_START_INIT:
                    if (initThread == null) {
                        initThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                parseAddressData();
                            }
                        });
                        initThread.start();
                    }
                    break;
                case MSG_INIT_DONE:
                    // Handled on the handler's thread only after the worker has finished writing
                    // all three lists, so the picker never sees half-built data.
                    dataReady = true;
                    break;
                case MSG_INIT_FAILED:
                    ToastUtils.show("(MIXSDK)数据初始化失败！");
                    break;
            }
        }
    };

    /**
     * Only stores the context; nothing is loaded until startDataInit is called.
     */
    public DataTimeSelectUtil(Context context) {
        mContext = context;
    }

    /**
     * 选择城市
     */
    private void showAddressPicker() {
        //自定义布局
        String layoutName = "mixsdk_dialog_select_address_new";
        // Landscape screens use a separate layout, which is looked up by resource name at runtime.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            layoutName = "mixsdk_dialog_select_address_new_land";
        }
        //条件选择器
        optionsPicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            // Joins the three selected names with "-", and an empty level gives an empty part. For
            // example, indices 2,0,1 give provinces[2]-cities[2][0]-areas[2][0][1], and a city
            // without areas gives "P-C-" because its area list holds only "".
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (provinces.size() > 0 ? provinces.get(options1).getPickerViewText() : "")
                        + "-" +
                        (cities.size() > 0 && cities.get(options1).size() > 0 ? cities.get(options1).get(options2) : "")
                        + "-" +
                        (cities.size() > 0 && areas.get(options1).size() > 0 && areas.get(options1).get(options2).size() > 0 ?
                                areas.get(options1).get(options2).get(options3) : "");
                // Without a callback the composed address is discarded.
                if (selectCallback != null) {
                    selectCallback.selectAddress(tx);
                }
            }
        })
                .setLayoutRes(ReflectResource.getInstance(mContext).getLayoutId(layoutName), new CustomListener() {
                    // Finds the confirm and cancel views in the inflated layout by resource name;
                    // the casts assume both are TextViews.
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        final TextView tvSubmit = (TextView) ReflectResource.getInstance(mContext)
                                .getWidgetView(v, "mixsdk_id_btn_confirm");
                        final TextView ivCancel = (TextView) ReflectResource.getInstance(mContext)
                                .getWidgetView(v, "mixsdk_id_btn_cancel");

                        // Confirm pushes the current wheel positions to onOptionsSelect through
                        // returnData and then closes the dialog.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击选择地址结束按钮
                                optionsPicker.returnData();
                                optionsPicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog, so no callback fires.
                                optionsPicker.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setTitleText("城市选择")
                .setLineSpacingMultiplier(2.0F)
                .setDividerColor(0x00000000)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#4D4D4D"))
                .build();

        // Applies only when the picker runs as a dialog. The content is stretched to full width at
        // the bottom with no side margins, and the window gets a slide-in animation, bottom
        // gravity, 30% dim and a hidden soft keyboard.
        Dialog dialog = optionsPicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            optionsPicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(mContext)
                        .getAnimId("mixsdk_anim_pickerview_slide_in_bottom"));//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }

        // The data is set after build and before show; the three lists must stay index-aligned, or
        // a shorter level can be indexed past its end.
        optionsPicker.setPicker(provinces, cities, areas);//添加数据源
        optionsPicker.show();
    }

    /**
     * 解析地址Json数据
     */
    private void parseAddressData() {
        // Runs on the worker thread started by the handler; it reads the JSON stored under this
        // resource name and turns it into JsonBean objects.
        String JsonData = new ResourceReader().readJson(mContext, "mixsdk_province");
        ArrayList<JsonBean> jsonBean = parseJsonBeans(JsonData);//用Gson 转成实体
        // provinces is replaced, while cities and areas are appended to, which is why the handler
        // lets this run only once.
        provinces = jsonBean;

        //添加城市数据
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                // Adds one area list per city, in the same order as CityList, so areas[p][c]
                // belongs to cities[p][c].
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            cities.add(CityList);

            /**
             * 添加地区数据
             */
            areas.add(Province_AreaList);
        }

        // Posts completion back to the handler's thread, where dataReady is set.
        mHandler.sendEmptyMessage(MSG_INIT_DONE);
    }

    /**
     * 解析json数据
     * @param result 需要解析的json字符串
     * @return
     */
    public ArrayList<JsonBean> parseJsonBeans(String result) {
        // Converts the array elements one at a time. On any exception it prints the trace, posts
        // MSG_INIT_FAILED and returns whatever beans were parsed up to that point, which may be
        // none.
        ArrayList<JsonBean> infos = new ArrayList<JsonBean>();
        try {
            //用JSONArray 将String转换
            JSONArray data = new JSONArray(result);
            //利用Gson 将JSONArray转换成指定格式数据
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for a non-object element, so toString throws here and
                // the catch below ends the loop.
                JsonBean infoBean = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                infos.add(infoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_INIT_FAILED);
        }
        return infos;
    }

    /**
     * 选择日期
     * @param time
     */
    public void showTimePicker(String time) {
        //自定义布局
        String layoutName = "mixsdk_dialog_select_time_new";
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            layoutName = "mixsdk_dialog_select_time_new_land";
        }
        // Preselects the wheels at the date parsed from the time argument.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateParser.parseDate(time));
        // Limits the wheels to 1950-01-01 through 2050-12-31; Calendar.set keeps the current time
        // of day, which is ignored because the type flags below show only year, month and day
        // wheels.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1950, Calendar.JANUARY, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2050, Calendar.DECEMBER, 31);

        //时间选择器
        timePicker = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            // Formats the chosen date as yyyy-MM-dd (7 March 2001 becomes "2001-03-07") and passes
            // it on if a callback is set.
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String t = sdf.format(date);
                if (selectCallback != null) {
                    selectCallback.selectTime(t);
                }
            }
        })
                .setDate(calendar)
                .setRangDate(startCalendar, endCalendar)
                .setLayoutRes(ReflectResource.getInstance(mContext).getLayoutId(layoutName), new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        final TextView tvSubmit = (TextView) ReflectResource.getInstance(mContext)
                                .getWidgetView(v, "mixsdk_id_btn_confirm");
                        final TextView ivCancel = (TextView) ReflectResource.getInstance(mContext)
                                .getWidgetView(v, "mixsdk_id_btn_cancel");

                        // Uses the same wiring as the address picker: returnData sends the wheel
                        // date to onTimeSelect, then the dialog closes, while cancel only closes
                        // it.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击选择时间结束按钮
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .isCenterLabel(false)
                .setDividerColor(0x00000000)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#4D4D4D"))
                .build();

        // Applies the same bottom-sheet dialog styling as the address picker.
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(mContext)
                        .getAnimId("mixsdk_anim_pickerview_slide_in_bottom"));//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // Needs no loaded data, so unlike the address picker it is shown at once.
        timePicker.show();
    }

    //设置选择回调
    public void setSelectCallback(SelectCallback callback) {
        // Replaces any earlier callback; passing null stops results from being delivered.
        selectCallback = callback;
    }

    public void destroy() {
        // Drops queued messages so that a pending start or result is not handled later; a parse
        // thread that is already running is not interrupted.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startDataInit() {
        // Only the first call starts parsing, because the handler checks initThread.
        mHandler.sendEmptyMessage(MSG_START_INIT);
    }

    public void requestAddressPicker() {
        // dataReady stays false until MSG_INIT_DONE is handled, so early calls only show a toast.
        if (dataReady) {
            showAddressPicker();
        } else {
            ToastUtils.show("(MIXSDK)数据初始化中，稍后再试！");
        }
    }

}
