package com.norlatro.hotupdata;

/**
 * 热更新常量。
 */
public class MixFixContants {
    /** 补丁解压目录（应用 files 目录下） */
    public static final String YD_FIX_DIR = "mixfix";
}
