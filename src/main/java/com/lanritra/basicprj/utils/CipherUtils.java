/*
 * Offers encrypt and decrypt pairs for three key sets, all of which go through one AES routine.
 * Super keys are looked up in MmkvPrefs on every call, while All and Fixed keys are the statics
 * set by setKeys. A missing key or IV makes cipher throw IllegalStateException before any work is
 * done.
 */
package com.lanritra.basicprj.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与返回数据的 AES/CBC/PKCS5Padding 加解密，密文为 Base64（不换行）。
 * Super：服务器下发的密钥（MMKV String_VIPARA_General_Super / String_iv_key_General_Super）；
 * All：sdk基本信息接口的密钥；Fixed：渠道类型 7、9 的固定密钥。后两者来自设置。
 */
public class CipherUtils {
    private static String allKey;
    private static String allIv;
    private static String fixedKey;
    private static String fixedIv;

    /**
     * Replaces all four keys at once; passing null for a key or IV makes the methods that use it
     * throw until it is set again.
     */
    public static void setKeys(String allKey, String allIv, String fixedKey, String fixedIv) {
        CipherUtils.allKey = allKey;
        CipherUtils.allIv = allIv;
        CipherUtils.fixedKey = fixedKey;
        CipherUtils.fixedIv = fixedIv;
    }

    public static String encryptSuper(String input) throws Exception {
        return encrypt(input, superKey(), superIv());
    }

    public static String decryptSuper(String input) throws Exception {
        return decrypt(input, superKey(), superIv());
    }

    public static String encryptAll(String input) throws Exception {
        return encrypt(input, allKey, allIv);
    }

    public static String decryptAll(String input) throws Exception {
        return decrypt(input, allKey, allIv);
    }

    public static String encryptFixed(String input) throws Exception {
        return encrypt(input, fixedKey, fixedIv);
    }

    public static String decryptFixed(String input) throws Exception {
        return decrypt(input, fixedKey, fixedIv);
    }

    private static String superKey() {
        // Read fresh on each call, so a new server key takes effect on the next request without
        // calling setKeys.
        return MmkvPrefs.getInstance().getString("String_VIPARA_General_Super");
    }

    private static String superIv() {
        return MmkvPrefs.getInstance().getString("String_iv_key_General_Super");
    }

    private static String encrypt(String input, String key, String iv) throws Exception {
        // The input text is UTF-8 encoded. NO_WRAP keeps the Base64 on one line: 20 input bytes
        // pad to 32 bytes of ciphertext, which become 44 Base64 characters.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(input.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String decrypt(String input, String key, String iv) throws Exception {
        // DEFAULT decoding tolerates line breaks, so both wrapped and unwrapped Base64 are
        // accepted.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(input, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        if (key == null || iv == null) {
            throw new IllegalStateException("AES key not set");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the raw UTF-8 bytes of the texts. A 16-character ASCII key selects
        // AES-128 and a 32-character one AES-256, and the IV must be 16 bytes or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
