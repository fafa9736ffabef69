/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * UTF-8 bytes and carrying ciphertext as Base64. Both directions go through init, which builds a
 * new Cipher on each call, so no cipher state is kept between calls.
 */
package com.norlatro.layout.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据的 AES/CBC/PKCS5Padding 加解密，密文为 Base64 文本。
 * key 为 16/24/32 个字符，iv 为 16 个字符。
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain, String key, String iv) throws Exception {
        Cipher cipher = init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line. decrypt decodes with DEFAULT, which also accepts
        // line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key, String iv) throws Exception {
        Cipher cipher = init(Cipher.DECRYPT_MODE, key, iv);
        byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher init(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must come to 16, 24 or 32 bytes and the IV to 16 bytes, or init throws. A
        // non-ASCII character takes more than one UTF-8 byte and changes the count.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
