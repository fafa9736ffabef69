/*
 * A constant holder with no state or behaviour.
 */
package com.norlatro.layout.nav;

/**
 * 配置资源各段之间的分隔符。
 */
public class AxxConstants {
    public static final String SEPARATOR = "&";
}
