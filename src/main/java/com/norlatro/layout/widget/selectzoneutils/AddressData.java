/*
 * Loads province, city and county names once, in the static initializer: a JSON resource is parsed
 * with Gson into JsonBean lists and flattened into three parallel arrays indexed by province, then
 * city, then county. A missing context, a read or parse failure, or a null parse result all give
 * empty arrays instead of an exception. A city with a null or empty area list gets one
 * empty-string county, so each COUNTIES[p][c] has at least one entry.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.JsonBean;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.ResourceReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县名称，读自地址资源 mixsdk_province（与地址选择器同一份数据），首次使用时读取。
 * CITIES[省] 是该省的城市，COUNTIES[省][市] 是该市的区县；没有区县的城市给一个空字符串。
 */
public class AddressData {

    public static final String[] PROVINCES;
    public static final String[][] CITIES;
    public static final String[][][] COUNTIES;

    static {
        // Runs on first use of the class, so a context must be available by then. Otherwise the
        // arrays stay empty for as long as the class is loaded.
        List<JsonBean> provinces = read();
        PROVINCES = new String[provinces.size()];
        CITIES = new String[provinces.size()][];
        COUNTIES = new String[provinces.size()][][];
        for (int p = 0; p < provinces.size(); p++) {
            JsonBean province = provinces.get(p);
            PROVINCES[p] = province.getPickerViewText();
            // A null city list is treated as empty, giving that province zero cities.
            List<JsonBean.CityBean> cities = province.getCityList() == null ? new ArrayList<JsonBean.CityBean>() : province.getCityList();
            CITIES[p] = new String[cities.size()];
            COUNTIES[p] = new String[cities.size()][];
            for (int c = 0; c < cities.size(); c++) {
                CITIES[p][c] = cities.get(c).getName();
                List<String> areas = cities.get(c).getArea();
                COUNTIES[p][c] = areas == null || areas.isEmpty() ? new String[]{""} : areas.toArray(new String[0]);
            }
        }
    }

    private static List<JsonBean> read() {
        // Prefers the application context and falls back to the other context.
        Context context = MixSDK.getApplicationContext() != null ? MixSDK.getApplicationContext() : MixSDK.getContext();
        if (context == null) {
            return new ArrayList<>();
        }
        try {
            String json = new ResourceReader().readJson(context, "mixsdk_province");
            List<JsonBean> list = new Gson().fromJson(json, new TypeToken<List<JsonBean>>() {
            }.getType());
            return list == null ? new ArrayList<JsonBean>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
