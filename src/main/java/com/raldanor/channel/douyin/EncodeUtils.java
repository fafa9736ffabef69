/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the result as Base64
 * without line breaks.
 */
package com.raldanor.channel.douyin;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 抖音等渠道的渠道信息加密：与服务端 openssl_encrypt(data, "AES-128-CBC", key, 0, iv) 相同，
 * AES/CBC/PKCS5Padding，结果为 Base64（不换行）。
 */
public class EncodeUtils {

    public static String openssl_encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the UTF-8 bytes of the given strings, so a 16-byte key selects
        // AES-128, and an IV that is not 16 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
