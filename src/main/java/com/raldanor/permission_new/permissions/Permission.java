/*
 * Maps Android permission strings to display names in three languages, held in one static table
 * filled once when the class loads. queryName looks a permission up and picks the array slot for
 * the requested language. When the table has no entry, it falls back to the bare permission name.
 */
package com.raldanor.permission_new.permissions;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限名称表：权限 → 给用户看的名称（中文、英文、韩文）
 */
public class Permission {
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;
    public static final int LANGUAGE_KOREAN = 3;

    /**
     * Each value holds three names in fixed order: index 0 Chinese, 1 English, 2 Korean; queryName
     * relies on that order.
     */
    private static final Map<String, String[]> NAMES = new HashMap<>();

    static {
        put("android.permission.READ_EXTERNAL_STORAGE", "读取存储", "Read storage", "저장소 읽기");
        put("android.permission.WRITE_EXTERNAL_STORAGE", "写入存储", "Write storage", "저장소 쓰기");
        put("android.permission.READ_MEDIA_IMAGES", "读取图片", "Read images", "이미지 읽기");
        put("android.permission.CAMERA", "相机", "Camera", "카메라");
        put("android.permission.RECORD_AUDIO", "录音", "Record audio", "녹음");
        put("android.permission.READ_PHONE_STATE", "读取手机状态", "Read phone state", "휴대폰 상태 읽기");
        put("android.permission.ACCESS_FINE_LOCATION", "精确定位", "Precise location", "정확한 위치");
        put("android.permission.ACCESS_COARSE_LOCATION", "大致定位", "Approximate location", "대략적인 위치");
        put("android.permission.POST_NOTIFICATIONS", "通知", "Notifications", "알림");
        put("android.permission.SYSTEM_ALERT_WINDOW", "悬浮窗", "Display over other apps", "다른 앱 위에 표시");
        put("android.permission.WRITE_SETTINGS", "修改系统设置", "Modify system settings", "시스템 설정 수정");
    }

    private static void put(String permission, String chinese, String english, String korean) {
        NAMES.put(permission, new String[]{chinese, english, korean});
    }

    /**
     * 表中没有的权限返回去掉 "android.permission." 的原名
     */
    public static String queryName(String permission, int language) {
        String[] names = NAMES.get(permission);
        if (names == null) {
            // Example: an unlisted android.permission.BLUETOOTH yields BLUETOOTH, and a string
            // without the prefix comes back unchanged; permission must not be null, since
            // startsWith is called on it.
            return permission.startsWith("android.permission.") ? permission.substring("android.permission.".length()) : permission;
        }
        if (language == LANGUAGE_KOREAN) {
            return names[2];
        }
        // Any language code other than 2 or 3, including 0, gets the Chinese name.
        return language == LANGUAGE_ENGLISH ? names[1] : names[0];
    }
}
