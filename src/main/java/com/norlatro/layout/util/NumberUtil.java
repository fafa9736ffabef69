/*
 * Does arithmetic on doubles through BigDecimal built from their decimal strings, so a value like
 * 0.1 keeps its written form instead of its binary approximation.
 */
package com.norlatro.layout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * 金额与尺寸计算，按十进制计算避免浮点误差。
 */
public class NumberUtil {
    private static final int DIV_SCALE = 10;

    public static double div(double v1, double v2) {
        // Division keeps 10 decimal places with HALF_UP, e.g. 1 / 3 gives 0.3333333333; a v2 of 0
        // throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // Double.toString(0.1) is "0.1", so mul(0.1, 3) gives exactly 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * [min, max) 之间的随机数
     */
    public static double randomBetween(double min, double max) {
        return min + new Random().nextDouble() * (max - min);
    }
}
