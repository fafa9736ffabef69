/*
 * Hashes the UTF-8 bytes of text with MD5 into 32 lowercase hex characters.
 */
package com.raldanor.phone;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 小写十六进制 MD5，失败时返回空串。
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives a value in 0..255, so a byte of -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
