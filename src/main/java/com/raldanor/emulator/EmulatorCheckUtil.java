/*
 * Judges whether the device is an emulator from system properties read by reflection and from the
 * sensor list. Either of two strong signs decides on its own: ro.kernel.qemu equal to "1", or a
 * hardware name that contains a listed entry. Five weak signs each add one to a count, and a count
 * of three or more also decides. Each call builds a text report of the values it saw and hands it
 * to the callback before returning the verdict.
 */
package com.raldanor.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 模拟器检测：读取系统属性（build.prop）中模拟器常见的特征并计分。
 * 明确的模拟器特征（qemu 内核、模拟器硬件名）直接判定为模拟器；
 * 其它可疑特征（无基带、主板/平台/渠道包名异常、无光线传感器）累计 3 项及以上判定为模拟器。
 */
public class EmulatorCheckUtil {
    private static volatile EmulatorCheckUtil mInstance;

    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "ttvm", "nox", "android_x86"};

    private EmulatorCheckUtil() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static EmulatorCheckUtil getSingleInstance() {
        if (mInstance == null) {
            synchronized (EmulatorCheckUtil.class) {
                if (mInstance == null) {
                    mInstance = new EmulatorCheckUtil();
                }
            }
        }
        return mInstance;
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        int suspectCount = 0;
        StringBuilder found = new StringBuilder();

        String qemu = getProperty("ro.kernel.qemu");
        String hardware = getProperty("ro.hardware");
        boolean sure = "1".equals(qemu);
        for (String name : EMULATOR_HARDWARE) {
            // For example, hardware "Ranchu" lowercases to "ranchu" and sets sure; the loop keeps
            // going but never clears it.
            if (hardware != null && hardware.toLowerCase().contains(name)) {
                sure = true;
            }
        }
        found.append("qemu = ").append(qemu).append("\nhardware = ").append(hardware);

        // 基带信息，真机一般都有
        String baseBand = getProperty("gsm.version.baseband");
        // Missing and empty both count here, because getProperty turns an empty value into null.
        if (TextUtils.isEmpty(baseBand)) {
            suspectCount++;
        }
        // 渠道
        String buildFlavor = getProperty("ro.build.flavor");
        if (buildFlavor != null && (buildFlavor.contains("vbox") || buildFlavor.contains("sdk_gphone"))) {
            suspectCount++;
        }
        // 主板
        String productBoard = getProperty("ro.product.board");
        if (productBoard != null && (productBoard.contains("android") || productBoard.contains("goldfish"))) {
            suspectCount++;
        }
        // 芯片平台
        String boardPlatform = getProperty("ro.board.platform");
        if (boardPlatform != null && boardPlatform.contains("android")) {
            suspectCount++;
        }
        // 光线传感器
        boolean hasLightSensor = hasLightSensor(context);
        if (!hasLightSensor) {
            suspectCount++;
        }
        found.append("\nbaseBand = ").append(baseBand)
                .append("\nbuildFlavor = ").append(buildFlavor)
                .append("\nproductBoard = ").append(productBoard)
                .append("\nboardPlatform = ").append(boardPlatform)
                .append("\nlightSensor = ").append(hasLightSensor)
                .append("\nsuspectCount = ").append(suspectCount);

        if (callback != null) {
            callback.findEmulator(found.toString());
        }
        // For example, no baseband and no light sensor give 2, which is not enough on its own;
        // adding a board name that contains "android" makes 3 and returns true.
        return sure || suspectCount >= 3;
    }

    private boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    private String getProperty(String key) {
        try {
            // Any failure here, like an empty value, returns null. Callers treat null as an absent
            // value: a sign for the baseband and not a sign for the other properties.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
