/*
 * Lazy singleton that reads and writes strings in MMKV's default instance. Each call fetches that
 * instance afresh, so the wrapper holds no state of its own.
 */
package com.lanritra.basicprj.utils;

import com.tencent.mmkv.MMKV;

/**
 * MMKV 默认实例上的键值存取（MMKV 由 MainSDK.onAppOnCreate 初始化）
 */
public class MmkvPrefs {
    private static MmkvPrefs instance;

    public static MmkvPrefs getInstance() {
        if (instance == null) {
            instance = new MmkvPrefs();
        }
        return instance;
    }

    public String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    public void put(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
