/*
 * Produces a device identifier that stays the same across calls, plus a language code and raw
 * hardware readings. getDevID tries its sources in a fixed order: a stored device ID in
 * PUDSharedPreferences, a stored OAID, a freshly requested OAID, a UUID file in the app's private
 * files directory, and finally an MD5 of a hardware fingerprint. Whichever source answers first is
 * written back under the device ID key, so later calls stop at the first step. register and
 * getSynOAID run early to register the OAID SDK and store an OAID, and isSupportOaid caches its
 * answer for the life of the process.
 */
package com.raldanor.phone;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.raldanor.log.Logger;
import com.raldanor.permission.PUDSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    // 存储设备ID的SharedPreferences key
    private static final String SP_KEY_DEVICE_ID = "device_id";

    // 存储位置
    private static final String STORAGE_DIR = "system_config";
    /**
     * Name of the file under getFilesDir() that holds the fallback ID; it is in internal storage,
     * so it is removed along with the app's data.
     */
    private static final String UUID_FILE_NAME = "system_file_cpu_m567yde8r5l"; // 隐藏文件名

    // 每次启动内存缓存
    private static volatile boolean isOaidInit = false;
    /**
     * Tri-state cache for isSupportOaid: null means not yet checked, after which it holds true or
     * false for the rest of the process.
     */
    private static Boolean sOaidSupportedCache = null;


    /**
     * 构造硬件指纹原始字符串
     */
    private static String buildHardwareFingerprint(Context context) {
        // Fields are joined with no separator, so the string is only useful as hash input; the
        // order must stay fixed or getDevIDFallback would produce a different ID for the same
        // device.
        StringBuilder sb = new StringBuilder();

        // 1. 设备制造与规格
        sb.append(safeStr(Build.FINGERPRINT))
                .append(safeStr(Build.BOARD))
                .append(safeStr(Build.BRAND))
                .append(safeStr(Build.DEVICE))
                .append(safeStr(Build.DISPLAY))
                .append(safeStr(Build.HOST))
                .append(safeStr(Build.ID))
                .append(safeStr(Build.MANUFACTURER))
                .append(safeStr(Build.MODEL))
                .append(safeStr(Build.PRODUCT))
                .append(safeStr(Build.TYPE))
                .append(safeStr(Build.HARDWARE));


        // 2. Android ID（排除无效值）、MAC 地址、蓝牙地址
        String andriod_id = getAndroid_Id(context);
        // An empty or placeholder Android ID is left out, but the MAC and Bluetooth parts are
        // appended even when they are empty strings.
        if(!TextUtils.isEmpty(andriod_id) && !isFakeAndroidId(andriod_id)){
            sb.append(andriod_id);
        }
        sb.append(getMac());
        sb.append(getBluetooth());
        return sb.toString();
    }

    private static boolean isFakeAndroidId(String androidId) {
        if (androidId == null) return true;
        // The input is lowercased before the lookup, so "UNKNOWN" also matches; a null ID counts
        // as fake.
        List<String> fakeIds = Arrays.asList(
                "9774d56d682e549c",
                "0000000000000000",
                "0123456789abcdef",
                "unknown"
        );
        return fakeIds.contains(androidId.toLowerCase());
    }

    public static String getAndroid_Id(Context context) {
        // May return null; callers check the result with TextUtils.isEmpty.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBluetooth() {
        // From API 30 on, the constant is returned without touching the adapter, so every such
        // device adds the same text to the fingerprint.
        if (Build.VERSION.SDK_INT >= 30) {
            return "02:00:00:00:00:00";
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return "";

            // Below API 23 the public getAddress call is used; a null address becomes an empty
            // string.
            if (Build.VERSION.SDK_INT < 23) {
                String addr = adapter.getAddress();
                return addr != null ? addr : "";
            }

            // On API 23 to 29 the adapter's private mService field is read by reflection and
            // getAddress is invoked on it; a missing field or method, or a failed call, lands in
            // the catch and yields "".
            Field field = adapter.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            Object binder = field.get(adapter);
            if (binder == null) return "";

            Method getAddr = binder.getClass().getMethod("getAddress");
            Object result = getAddr.invoke(binder);
            // The constant address is rejected, so it is treated the same as having no address.
            if (result instanceof String && !"02:00:00:00:00:00".equals(result)) {
                return (String) result;
            }
        } catch (Exception e) {
                Log.w(TAG, "getBluetooth failed: " + e.getMessage());
        }
        return "";
    }

    public static String getDevID(Context context) {
        // Without a context nothing can be read or stored, so a new random UUID is returned and
        // each such call gives a different value.
        if (context == null) {
            return UUID.randomUUID().toString();
        }
        // 1. 首选方案：从SP（SharedPreferences）读取设备ID
        String storedDeviceId = PUDSharedPreferences.getInstance(context).loadKey("device_id");
        if (!TextUtils.isEmpty(storedDeviceId)) {
            return storedDeviceId;
        }

        // 2. 次选方案：从SP读取OAID
        String storedOaid = PUDSharedPreferences.getInstance(context).loadKey(SP_KEY_OAID);
        if (!TextUtils.isEmpty(storedOaid)) {
            // 同步OAID到device_id字段，保证数据一致性
            PUDSharedPreferences.getInstance(context).saveKey("device_id", storedOaid);
            return storedOaid;
        }

        // 3. 三次选方案：执行OAID核心获取逻辑
        String oaid = getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            PUDSharedPreferences.getInstance(context).saveKey("device_id", oaid);
            return oaid;
        }

        // 4. 四级方案：从私有文件读取UUID
        String storedUuid = readUuidFromPrivateStorage(context);
        if (!TextUtils.isEmpty(storedUuid)) {
            PUDSharedPreferences.getInstance(context).saveKey("device_id", storedUuid);
            return storedUuid;
        }

        // 5. 五级兜底方案：由硬件指纹生成新ID并存储
        String newUuid = getDevIDFallback(context);
        // 存储到私有目录
        writeUuidToPrivateStorage(context, newUuid);
        PUDSharedPreferences.getInstance(context).saveKey("device_id", newUuid);
        return newUuid;
    }

    /**
     * 兜底策略：优先使用硬件指纹的 MD5，失败时使用随机 UUID 的 MD5
     * @param context Context
     * @return 设备 ID
     */
    private static String getDevIDFallback(Context context) {
        // Identical Build fields, Android ID, MAC and Bluetooth values always hash to the
        // identical MD5, so this step repeats its ID while those readings stay the same.
        String raw = buildHardwareFingerprint(context);
        String id = Md5Util.MD5(raw);
        if (!TextUtils.isEmpty(id)) {
            PUDSharedPreferences.getInstance(context).saveKey("device_id", id);
            return id;
        }

        Logger.e("getDevIDFallback: 所有方式均失败");
        // Only reached when the hash is empty; the MD5 of a random UUID differs on every call.
        return Md5Util.MD5(UUID.randomUUID().toString());
    }

    /**
     * 获取系统语言
     *
     * @param context
     * @return 0,简体;1,繁体;2,英文;3,韩语
     */
    public static int getLanguage(Context context) {
        // Returns 0 for simplified Chinese and for anything unmatched, 1 for traditional Chinese,
        // 2 for English and 3 for Korean. The locale is the default one when there is no context,
        // the first LocaleList entry on API 24+, or the configuration locale on older versions.
        String language = "";
        String country = "";
        Locale locale = null;
        if (context == null) {
            locale = Locale.getDefault();
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            // The loop only logs each entry; the decision always uses entry 0.
            for (int i = 0; i < localeList.size(); i++) {
                locale = localeList.get(i);
                Log.i("DeviceUtil", "系统语言列表：language=" + locale.getLanguage() + "&country=" + locale.getCountry());
            }
            locale = localeList.get(0);
            language = localeList.get(0).getLanguage();
            country = localeList.get(0).getCountry();

        } else {
            locale = context.getResources().getConfiguration().locale;
            language = context.getResources().getConfiguration().locale.getLanguage();
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // A locale missing either its language or its country returns 0, so a bare "en" locale
        // gives 0, not 2.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            return 0;
        }
        Logger.i("系统语言情况：language=" + language + "&context=" + context);
        if ("zh".equals(language.toLowerCase())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The script subtag decides first: "zh-Hans-HK" gives 0 and "zh-Hant-CN" gives 1.
                // Without a script, the country decides: zh-CN and zh-SG give 0, while zh-TW or
                // zh-HK give 1.
                if (locale.toLanguageTag().contains("zh-Hans")) {//简体
                    return 0;
                } else if (locale.toLanguageTag().contains("zh-Hant")) {//繁体
                    return 1;
                }

            }
            if (!TextUtils.isEmpty(country) && ("CN".equals(country.toUpperCase()) || "SG".equals(country.toUpperCase()))) {//中国和新加坡使用简体
                return 0;
            } else {
                return 1;
            }
        } else if ("en".equals(language.toLowerCase())) {
            return 2;
        } else if ("ko".equals(language.toLowerCase())) {
            return 3;
        }
        return 0;
    }

    public static String getMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read; if there is none, the loop ends and ""
                // is returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) return "";
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed afterwards, so bytes 0x0A and 0x1B give "0A:1B".
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getMac failed: " + e.getMessage());
        }
        return "";
    }

    /****************************************OAID相关****************************************/
    // 预初始化OAID SDK（在Application中调用）
    public static void register(Application context) {
        // Registration happens at most once, and never when OAID is unsupported.
        if (context == null) {
            return;
        }
        if (!isOaidInit && isSupportOaid(context)) {
            // 仅在支持OAID时注册
            DeviceIdentifier.register(context);
            Log.i(TAG, "OAID SDK registered");
            isOaidInit = true;
        }
    }

    public static void getSynOAID(final Context context) {
        if (context == null) {
            return;
        }
        // Returns nothing; the OAID reaches getDevID only after the callback has stored it under
        // SP_KEY_OAID. Empty results are not stored, and errors are only logged.
        if (isSupportOaid(context)) {
            // 异步获取OAID（避免主线程阻塞）
            if (DeviceID.supportedOAID(context)) {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        if (!TextUtils.isEmpty(oaid)) {
                            // 将OAID存储到SharedPreferences
                            PUDSharedPreferences.getInstance(context).saveKey(SP_KEY_OAID, oaid);
                            Log.d(TAG, "OAID async: " + oaid);
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        Log.w(TAG, "OAID async error: " + error.getMessage());
                    }
                });
            }
        }
    }


    // 存储OAID的SharedPreferences key
    private static final String SP_KEY_OAID = "MIX_OAID";

    private static String getOAID(Context context) {
        if (context == null) {
            return "";
        }
        if (!isSupportOaid(context)) {
            return "";
        }

        try {
            // 同步获取OAID
            String oaid = DeviceIdentifier.getOAID(context);
            if (!TextUtils.isEmpty(oaid)) {
                // 将OAID存储到SharedPreferences
                PUDSharedPreferences.getInstance(context).saveKey(SP_KEY_OAID, oaid);
                return oaid;
            }
        } catch (Exception e) {
            Log.e(TAG, "Sync OAID error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 获取唯一设备ID（统一入口）
     */
    public static String getUniqueDeviceId(Context context) {
        // 直接复用getDevID的逻辑
        return getDevID(context);
    }

    public static boolean isSupportOaid(Context context) {
        // The first call fixes the answer, so later calls with a different context get the same
        // result.
        if (sOaidSupportedCache != null) {
            return sOaidSupportedCache;
        }
        try {
            // 检查OAID SDK是否存在
            Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
            sOaidSupportedCache = DeviceID.supportedOAID(context);
            Log.d(TAG, "OAID supported: " + sOaidSupportedCache);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "OAID library not found");
            sOaidSupportedCache = false;
        }
        return sOaidSupportedCache;
    }


    /**
     * 从私有目录读取UUID
     */
    private static String readUuidFromPrivateStorage(Context context) {
        // Returns null when the file is missing, empty or unreadable; the content is trimmed.
        File file = new File(context.getFilesDir(), UUID_FILE_NAME);
        if (!file.exists()) return null;
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled by one read call; only the bytes
            // that call returns are used.
            byte[] buffer = new byte[(int) file.length()];
            int len = fis.read(buffer);
            if (len > 0) return new String(buffer, 0, len).trim();
        } catch (IOException e) {
            Log.e(TAG, "Read UUID from private storage failed", e);
        }
        return null;
    }

    private static void writeUuidToPrivateStorage(Context context, String uuid) {

        // Overwrites any existing file; failures are logged and ignored, leaving preferences as
        // the only store.
        File file = new File(context.getFilesDir(), UUID_FILE_NAME);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes and the read side's new String both use the platform default charset, so
            // the text round-trips.
            fos.write(uuid.getBytes());
            fos.flush();
            Log.d(TAG, "UUID persisted to private storage: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "Write UUID to private storage failed", e);
        }
    }

    /**
     * Turns a null Build field into "", so append never writes the text "null".
     */
    private static String safeStr(String s) {
        return s == null ? "" : s;
    }
}
