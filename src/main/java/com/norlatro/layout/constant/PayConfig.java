package com.norlatro.layout.constant;

/**
 * 支付配置：为 true 时先走深度下单再进入收银台。
 */
public class PayConfig {
    public static boolean useDeepCreate = false;
}
