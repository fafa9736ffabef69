/*
 * Two-level tree: each province holds its cities, and each city a list of area names.
 */
package com.norlatro.layout.bean;

import java.util.List;

/**
 * 省份及其城市、区县
 */
public class JsonBean {
    private String name;
    private List<CityBean> cityList;

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The province name is only reachable through getPickerViewText, while cities expose theirs
     * through getName.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
