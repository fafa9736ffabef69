/*
 * Bundles independent runtime environment checks behind one lazily created singleton: root
 * indicators, the signing certificate hash, Xposed frames in the call stack, whether a port
 * accepts connections, tracer and debugger state, and whether a library is mapped into the
 * process. The methods share no state, so they can be called in any order. The /proc readers
 * report false when the file cannot be read or parsed, and getSignature reports an empty string.
 */
package com.raldanor.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;

/**
 * 安全检测：root、签名、Xposed、端口占用、调试状态、已加载的 so。
 */
public class SecurityCheckUtil {
    /**
     * volatile lets the double-checked locking in getSingleInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile SecurityCheckUtil mInstance;

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * Checked in order, and the first existing path makes isRoot true; the last entry is an APK
     * rather than a binary.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        if (mInstance == null) {
            synchronized (SecurityCheckUtil.class) {
                if (mInstance == null) {
                    mInstance = new SecurityCheckUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 测试签名的系统或存在 su 文件即视为 root
     */
    public boolean isRoot() {
        // The null check keeps contains from throwing when the build reports no tags.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * APK 签名的 SHA1（大写十六进制）；取不到时返回空串
     */
    public String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed; the 20-byte SHA1 becomes 40 uppercase hex
            // digits, with %02X padding so a byte 0x0A prints as 0A.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 抛出一个异常，Xposed 注入后调用栈中会出现 XposedBridge
     */
    public boolean isXposedExistByThrow() {
        try {
            // The exception exists only to capture the current call stack, whose frames are then
            // searched by class name.
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 能加载到 XposedBridge 时关闭它的 hook 开关；关闭成功返回 true
     */
    public boolean tryShutdownXposed() {
        try {
            // The bridge must be visible to the system class loader; any failure, including a
            // missing class or field, returns false.
            Class<?> bridge = ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE);
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            // The null target is used because disableHooks is set as a static field.
            disableHooks.set(null, true);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 端口能连上即视为被占用
     */
    public boolean isPortUsing(String host, int port) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(host);
        Socket socket = new Socket();
        try {
            // Waits at most 1000 ms, and a refused or timed-out connection counts as free; host
            // lookup failures are not caught and reach the caller as UnknownHostException.
            socket.connect(new InetSocketAddress(address, port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // The socket is closed on both paths, so a successful probe does not leave a
                // connection open.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * /proc/self/status 中 TracerPid 不为 0 说明正被跟踪（调试）
     */
    public boolean readProcStatus() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    // Example: TracerPid followed by 1234 returns true, and 0 returns false; a
                    // non-numeric value throws, is caught below, and ends in false.
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim()) != 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when the file is unreadable or has no TracerPid line.
        return false;
    }

    public boolean checkIsDebugVersion(Context context) {
        // Reflects the debuggable flag of the installed app, not whether a debugger is attached;
        // checkIsDebuggerConnected covers that.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean checkIsDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * /proc/self/maps 中出现该 so 名即已加载
     */
    public boolean hasReadProcMaps(String libraryName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A plain substring match on each mapping line, so a short name also matches
                // longer library names or paths that contain it.
                if (line.contains(libraryName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
