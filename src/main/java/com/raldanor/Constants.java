package com.raldanor;

/**
 * SDK 公共常量
 */
public class Constants {

    /**
     * 图片缓存目录名（裁剪结果、网络图片缓存）：拼在 Documents / 外部缓存 / 内部缓存目录之后
     */
    public static final String LOG_PIC_PATH = "MixSDK_Pic";

    /**
     * so 库释放目录名：拼在 files 目录之后
     */
    public static final String JNI_PATH = "MixSDK_Jni";
}
