/*
 * Contract for a named string value, read through two getters.
 */
package com.lanritra.basicprj.utils.http;

/**
 * 表单参数：名称和值
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
