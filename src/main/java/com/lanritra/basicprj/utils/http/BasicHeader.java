/*
 * A header is the same name/value pair type, so headers and form parameters share equality and
 * string form.
 */
package com.lanritra.basicprj.utils.http;

/**
 * 请求头：名称和值
 */
public class BasicHeader extends BasicNameValuePair {

    public BasicHeader(String name, String value) {
        super(name, value);
    }
}
