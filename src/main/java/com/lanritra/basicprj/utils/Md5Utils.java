/*
 * Computes MD5 digests. Strings are encoded as UTF-8 and handed to Utils.hexDigest. Files are
 * streamed through an 8 KB buffer, so a large file is never held in memory whole.
 */
package com.lanritra.basicprj.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要：md5 给出小写十六进制，md5File 给出大写十六进制
 */
public class Md5Utils {

    public static String md5(String text) {
        return Utils.hexDigest(text.getBytes(StandardCharsets.UTF_8), "MD5");
    }

    public static String md5File(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Keeps reading while read returns a positive count; -1 marks the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closed in finally, so the stream is released even when reading throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff makes the byte unsigned before formatting, and %02X pads it to two
            // digits. For example, 0x0A becomes "0A", so the 16-byte digest always gives 32
            // characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
