/*
 * Reads pre-init settings from asset configuration and pushes them into static holders: the API
 * host into ApiUrls, two key segments into KeyConfig, and the AES keys into CipherUtils, with
 * KeyDecoder initialized in between. Requests and encryption made before preInit see ApiUrls'
 * built-in host and no CipherUtils keys.
 */
package com.lanritra.basicprj.b;

import android.app.Activity;

import com.lanritra.basicprj.common.ApiUrls;
import com.lanritra.basicprj.utils.CipherUtils;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.KeyDecoder;

/**
 * 初始化前的准备：从 YL-CsdkPramsConfig.ini 读入服务器地址、签名私钥的前两段和加解密的密钥
 */
public class SdkPreInitHelper {

    public static void preInit(Activity activity) {
        ApiUrls.setHost(FileUtil.getStrConfigFassets(activity, ApiUrls.HOST_KEY));
        // orEmpty keeps the KeyConfig fields non-null when a key is missing.
        KeyConfig.keyPrefix = orEmpty(FileUtil.getStrConfigFassets(activity, "KEY_PREFIX"));
        KeyConfig.keyMiddle = orEmpty(FileUtil.getStrConfigFassets(activity, "KEY_MIDDLE"));
        KeyDecoder.init(activity.getApplicationContext());
        CipherUtils.setKeys(FileUtil.getStrConfigFassets(activity, "AES_ALL_KEY"),
                FileUtil.getStrConfigFassets(activity, "AES_ALL_IV"),
                FileUtil.getStrConfigFassets(activity, "AES_FIXED_KEY"),
                FileUtil.getStrConfigFassets(activity, "AES_FIXED_IV"));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
