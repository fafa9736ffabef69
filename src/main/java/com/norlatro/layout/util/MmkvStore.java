/*
 * A lazily created singleton that forwards string and boolean reads and writes to the MMKV default
 * instance, so MMKV must be initialised before any call.
 */
package com.norlatro.layout.util;

import com.tencent.mmkv.MMKV;

/**
 * 接口密钥等数据的键值存储（MMKV 默认实例）。
 */
public class MmkvStore {
    private static MmkvStore instance;

    public static synchronized MmkvStore getInstance() {
        if (instance == null) {
            instance = new MmkvStore();
        }
        return instance;
    }

    public void put(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public void put(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public String decodeString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }
}
