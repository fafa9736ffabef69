/*
 * Moves bytes between files, byte arrays and Base64 text. Writing decodes the Base64 with decode
 * and hands the bytes to writeBytesToFile. Reading loads the whole file with readFileBytes and
 * encodes it with encode. Both copy loops work in chunks of BUFFER_SIZE bytes.
 */
package com.norlatro.layout.nav;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * buffer容量
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * 将bytes输出到指定的文件
     *
     * @param bytes    原始字节数组
     * @param filePath 输出文件
     */
    public static void writeBytesToFile(byte[] bytes, String filePath) throws Exception {
        InputStream in = new ByteArrayInputStream(bytes);
        File file = new File(filePath);
        // A path with no parent, such as the bare name "out.bin", returns here without writing
        // anything or throwing.
        if (file.getParentFile() == null) return;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // createNewFile keeps an existing file, and FileOutputStream then truncates it when it
        // opens, so the old contents are replaced.
        file.createNewFile();
        OutputStream out = new FileOutputStream(file);
        try {
            byte buf[] = new byte[BUFFER_SIZE];// 缓冲容量
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
            }
        } finally {
            out.close();
        }
        in.close();
    }

    /**
     * 将Base64文本转换成二进制写入指定文件中
     *
     * @param base64Content 原始Base64文本
     * @param filePath      输出文件
     */
    public static void writeBase64ToFile(String filePath, String base64Content) throws Exception {
        byte[] bytes = FileUtils.decode(base64Content);
        FileUtils.writeBytesToFile(bytes, filePath);
    }

    /**
     * 读取指定文件并转换成Base64文本
     *
     * @param filePath 原始文件路径
     */
    public static String readFileAsBase64(String filePath) throws Exception {
        byte[] bytes = readFileBytes(filePath);
        return FileUtils.encode(bytes);
    }

    /**
     * 读取指定文件并转换成字节数组bytes，文件不存在时返回空数组
     *
     * @param filePath 原始文件路径
     */
    public static byte[] readFileBytes(String filePath) throws Exception {
        byte[] rs = new byte[0];
        File file = new File(filePath);
        // A missing file yields the zero-length array rs rather than an exception; otherwise the
        // whole file is held in memory.
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            try {
                // 初始化容量
                ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
                byte[] buffer = new byte[BUFFER_SIZE];// 缓存容量
                int n = -1;
                while ((n = in.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                    output.flush();
                }
                output.close();
                return output.toByteArray();
            } finally {
                in.close();
            }
        }
        return rs;
    }


    /***
     * Decode a string using Base64 encoding.
     *
     * @param str Base64编码的字符串
     * @return 经过Base64解码的字节数组
     */
    public static byte[] decode(String str) throws Exception {
        // Base64.DEFAULT decoding ignores line breaks, so text produced by encode decodes back to
        // the same bytes.
        return Base64.decode(str.getBytes(), Base64.DEFAULT);
    }

    /***
     * Encode bytes using Base64 encoding.
     *
     * @param bytes 原始字节数组
     * @return Base64文本
     */
    public static String encode(byte[] bytes) throws Exception {
        // DEFAULT output wraps lines every 76 characters and ends with a newline, so callers that
        // compare or embed the text must allow for those breaks.
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }
}
