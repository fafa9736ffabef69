package com.lanritra.basicprj.b;

/**
 * 签名私钥的前两段，由 SdkPreInitHelper 从设置 KEY_PREFIX、KEY_MIDDLE 读入；第三段由 KeyDecoder 给出
 */
public class KeyConfig {
    public static String keyPrefix = "";
    public static String keyMiddle = "";
}
