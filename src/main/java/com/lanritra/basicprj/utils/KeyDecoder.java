/*
 * Maps an encoded key to its configured value through FileUtil's asset config lookup. The lookup
 * uses a Context that init must store first.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;

/**
 * 代码中隐藏的字符串不在此解码：每个编码串的取值由设置给出（YL-CsdkPramsConfig.ini 中以编码串为键），
 * 没有设置时抛出异常。
 */
public class KeyDecoder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String decode(String encoded) {
        // Before init, or after init with null, the lookup is skipped and the call throws. A
        // missing setting also throws, so callers never receive null.
        String value = context == null ? null : FileUtil.getStrConfigFassets(context, encoded);
        if (value == null) {
            throw new IllegalStateException("no setting for encoded value");
        }
        return value;
    }
}
