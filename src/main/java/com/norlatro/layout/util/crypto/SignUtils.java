/*
 * Wraps CryptoUtil with a key and IV read from MmkvStore on every call, so a newly stored key
 * takes effect on the next call. The four decrypt methods share one body, as do the two encrypt
 * methods. sign additionally URL-encodes the ciphertext.
 */
package com.norlatro.layout.util.crypto;

import com.norlatro.layout.util.MmkvStore;

import java.net.URLEncoder;

/**
 * 统一接口的 AES 加解密，密钥与向量是接口地址列表下发的通用密钥
 * （MMKV String_VIPARA_General / String_iv_key_General）。
 */
public class SignUtils {

    private static String key() {
        return MmkvStore.getInstance().decodeString("String_VIPARA_General");
    }

    private static String iv() {
        return MmkvStore.getInstance().decodeString("String_iv_key_General");
    }

    /**
     * 请求数据加密
     */
    public static String encryptConfig(String source) throws Exception {
        return CryptoUtil.encrypt(source, key(), iv());
    }

    /**
     * 返回数据解密
     */
    public static String decryptToken(String encrypted) throws Exception {
        return CryptoUtil.decrypt(encrypted, key(), iv());
    }

    public static String decryptConfig(String encrypted) throws Exception {
        return CryptoUtil.decrypt(encrypted, key(), iv());
    }

    public static String decryptSecret(String encrypted) throws Exception {
        return CryptoUtil.decrypt(encrypted, key(), iv());
    }

    public static String decryptValue(String encrypted) throws Exception {
        return CryptoUtil.decrypt(encrypted, key(), iv());
    }

    public static String encryptValue(String source) throws Exception {
        return CryptoUtil.encrypt(source, key(), iv());
    }

    /**
     * 客服工单页的参数签名：参数加密后放进地址的 sign 参数
     */
    public static String sign(String params) throws Exception {
        // The Base64 result can contain +, / and =, which are percent-encoded so the value
        // survives as a URL parameter.
        return URLEncoder.encode(encryptConfig(params), "UTF-8");
    }
}
