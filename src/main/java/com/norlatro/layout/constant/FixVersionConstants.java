/*
 * The version is a decimal-style string, so it must stay parseable as a number.
 */
package com.norlatro.layout.constant;

/**
 * SDK 版本号，热更新比较版本时按数字解析。
 */
public class FixVersionConstants {
    public static final String SDK_VERSION = "1.0";
}
