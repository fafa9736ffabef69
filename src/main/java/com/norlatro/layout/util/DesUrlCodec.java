/*
 * Turns a string into a hex token and back. urlEncrypt URL-encodes the text as UTF-8, encrypts
 * those bytes with DES in CBC mode with PKCS5 padding, and writes the cipher bytes as lowercase
 * hex. urlDecrypt undoes the same steps in reverse order. Both directions use the same fixed key
 * text, so a token round-trips only through this class.
 */
package com.norlatro.layout.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUrlCodec {

    private static final String PAD_PREFIX = "3a75";

    /**
     * Throws on malformed hex, a wrong key or bad padding, and the exception reaches the caller
     * unchanged.
     */
    public static String urlDecrypt(String string) throws Exception {
        string = desDecrypt(string, "changeme");
        string = URLDecoder.decode(string, "utf-8");
        return string;
    }

    public static String urlEncrypt(String string) throws Exception {
        string = URLEncoder.encode(string, "utf-8");
        string = bytesToHex(desEncrypt(string, "changeme"));
        return string;
    }

    /**
     * Reads two hex digits per byte, so "a0ff" gives {-96, -1}; a trailing odd digit is ignored,
     * and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(String str) throws Exception {
        byte[] bytes;
        bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] desEncrypt(String string, String tokenKey) throws Exception {
        byte[] bytes;
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key text, and the IV built from the same text
        // must be exactly 8 bytes for DES CBC, so the key text must encode to 8 UTF-8 bytes.
        DESKeySpec desKeySpec = new DESKeySpec(tokenKey.getBytes(StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(tokenKey.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        bytes = cipher.doFinal(string.getBytes(StandardCharsets.UTF_8));
        return bytes;
    }

    private static String bytesToHex(byte[] bytes) throws Exception {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            // Masks each byte to 0..255 and left-pads it to two digits, so -1 gives "ff" and 10
            // gives "0a".
            String num = Integer.toHexString(aByte & 0xFF);
            if (num.length() < 2) {
                num = '0' + num;
            }
            buf.append(num);
        }
        return buf.toString();
    }

    private static String desDecrypt(String string, String tokenKey) throws Exception {
        byte[] byteMi = hexToBytes(string);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(tokenKey.getBytes(StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(tokenKey.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byteMi = cipher.doFinal(byteMi);
        // The decrypted bytes are the URL-encoded form, which is plain ASCII, and urlDecrypt then
        // turns the %XX escapes back into UTF-8 text.
        return new String(byteMi);
    }

}
