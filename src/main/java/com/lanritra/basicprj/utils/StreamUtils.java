/*
 * Reads an entire input stream into memory and returns it as one UTF-8 string.
 */
package com.lanritra.basicprj.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamUtils {

    /**
     * 读出流的全部内容（UTF-8 文本）
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Stops when read returns -1 at the end of the stream. The caller still owns the stream
        // and must close it.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Decodes only after all bytes are collected, so a multi-byte character split across two
        // chunks stays intact.
        return out.toString("UTF-8");
    }
}
