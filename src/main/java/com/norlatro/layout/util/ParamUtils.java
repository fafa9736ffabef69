/*
 * Builds a query suffix from name/value pairs for a page path.
 */
package com.norlatro.layout.util;

import com.lanritra.basicprj.utils.http.NameValuePair;

import java.util.ArrayList;

/**
 * 拼接小程序页面路径的参数：?a=1&b=2。
 */
public class ParamUtils {

    public static String buildPathQuery(ArrayList<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            // The builder is empty only before the first pair, so its length picks the separator:
            // pairs a=1 and b=2 give "?a=1&b=2". An empty list gives "". Names and values are
            // appended without encoding.
            sb.append(sb.length() == 0 ? "?" : "&").append(pair.getName()).append("=").append(pair.getValue());
        }
        return sb.toString();
    }
}
