/*
 * Static entry point that fronts several helper modules: logging, resource loading, channel-info
 * reading, emulator and security checks, permission requests, activity-start hooks and APK
 * installation. The only shared state is the application Context held in mAppContext. initLog,
 * initHook and initResLoader each store context.getApplicationContext() there only while it is
 * still null, so the first of them to run fixes it, whereas setAppContext overwrites it
 * unconditionally. Most methods delegate to a singleton or helper and return its result. The three
 * channel methods share one read-and-fallback sequence, and getChannelInfoByDY then replaces
 * ylsdk_introduction with an encoded channel string.
 */
package com.raldanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.kwai.monitor.payload.TurboHelper;
import com.raldanor.channel.PUDChannelReader;
import com.raldanor.channel.douyin.EncodeUtils;
import com.raldanor.emulator.EmulatorCheckCallback;
import com.raldanor.emulator.EmulatorCheckUtil;
import com.raldanor.hook.HookStartActivityUtil;
import com.raldanor.hook.HookStartActivityUtil28;
import com.raldanor.log.Logger;
import com.raldanor.permission.PUDOnRequestPermissionsResultCallback;
import com.raldanor.permission.Permissioner;
import com.raldanor.resloader.ResSetting;
import com.raldanor.security.SecurityCheckUtil;

import java.io.File;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Api 接口
 */
public class PUDApi {

    /**
     * Application-wide Context; it stays null until setAppContext or one of the init methods runs,
     * so getAppContext can return null before that.
     */
    private static Context mAppContext;

    // 获取Context
    public static Context getAppContext() {
        return mAppContext;
    }

    // 设置Context
    public static void setAppContext(Context context) {
        mAppContext = context;
    }

    // 是否初始化了ResLoader
    public static boolean isInitResLoader() {
        boolean isInit = false;

        // The loader counts as initialized once ResSetting holds a non-empty resource path, which
        // initResLoader supplies; a null or empty path gives false.
        if (!TextUtils.isEmpty(ResSetting.getInstance().getResPath())) {
            isInit = true;
        }

        return isInit;
    }

    /**
     * =============================================================================================
     * PUDUtil
     * =============================================================================================
     */

    /**
     * 读取 build.prop 文件
     */
    public static boolean isSimulator(Context context) {
        // Only the boolean from readSysProperty reaches the caller; the callback body is empty, so
        // any message passed to findEmulator is discarded.
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(context, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String Message) {
            }
        });
    }

    /**
     * =============================================================================================
     * PUDLogger
     * =============================================================================================
     */

    // 初始化日志工具
    public static void initLog(
            Context context
            // 是否启用日志管理
            , boolean isEnalbe
            // 是否记录日志
            , boolean isWriteToFile
    ) {
        // Null is rejected up front because getApplicationContext is called on it next.
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initLog -- Context can't be null !!!");
        }

        // Only the first initializer stores the Context; later calls leave an existing value
        // alone.
        if (PUDApi.getAppContext() == null) {
            PUDApi.setAppContext(context.getApplicationContext());
        }

        Logger.init(context, isEnalbe, isWriteToFile);
    }

    /**
     * =============================================================================================
     * 安装包管理器PackageManager
     * =============================================================================================
     */
    public static void installApk(Context context, String path) {
        // Does nothing when no file exists at path, and also when no activity can handle the built
        // intent.
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction( "android.intent.action.VIEW");
            // setFlags replaces all flags, so the read grant must be set before addFlags adds
            // NEW_TASK; NEW_TASK lets a non-Activity Context start the installer.
            intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = null;
                try
                {
                    // The authority with the .ouni_fileprovider suffix is tried first. If
                    // getUriForFile throws, for example because no provider with that authority is
                    // declared, the .fileprovider suffix is tried, and an exception there
                    // propagates to the caller.
                    contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".ouni_fileprovider", file);
                }catch (Exception e) {
                    contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
                }
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // On O and later, when installs from this app are not yet allowed, the system
                // installer asks the user to allow them and then goes on with the install.
            } else {
                intent.setDataAndType( Uri.parse("file://" +file.toString()), "application/vnd.android.package-archive");
            }
            // Checking for a matching activity first keeps startActivity from throwing
            // ActivityNotFoundException.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }
        }
    }

        /**
     * =============================================================================================
     * 渠道信息工具类
     * =============================================================================================
     */
    // 获取渠道信息
    public static Map<String, String> getChannelInfo(Context context) {

        // 获取渠道信息返回值
        Map<String, String> channelInfoMap = null;

        // The second-generation map is kept only when it has both ylsdk_introduction and
        // ylsdk_sourceid, and a missing ylsdk_other is then set to "0". A null or incomplete map,
        // or any exception while reading it, switches to getChannelFromApk, whose result is
        // returned as it is.
        try {
            // 第二代渠道信息
            channelInfoMap = PUDChannelReader.getChannelInfoMap(context);

            if (channelInfoMap != null && channelInfoMap.containsKey("ylsdk_introduction") && channelInfoMap.containsKey("ylsdk_sourceid")) {
                if (!channelInfoMap.containsKey("ylsdk_other")) {
                    channelInfoMap.put("ylsdk_other", "0");
                }
            } else {
                channelInfoMap = PUDChannelReader.getChannelFromApk(context);
            }
        } catch (Exception e) {
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }

        return channelInfoMap;
    }

    /**
     * 用于兼容抖音接口
     */
    public static Map<String, String> getChannelInfoByDY(Context context) {
        // 获取渠道信息返回值
        Map<String, String> channelInfoMap = null;

        // Same read-and-fallback sequence as getChannelInfo.
        try {
            // 第二代渠道信息
            channelInfoMap = PUDChannelReader.getChannelInfoMap(context);

            if (channelInfoMap != null && channelInfoMap.containsKey("ylsdk_introduction") && channelInfoMap.containsKey("ylsdk_sourceid")) {
                if (!channelInfoMap.containsKey("ylsdk_other")) {
                    channelInfoMap.put("ylsdk_other", "0");
                }
            } else {
                channelInfoMap = PUDChannelReader.getChannelFromApk(context);
            }
        } catch (Exception e) {
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }

        String ylsdk_introduction;
        String channel;
        try {
            // 渠道包新增 ylsdk_introduction 数据
            channel = TurboHelper.getChannel(context);
            // 抖音等渠道需要对渠道信息进行加密
            ylsdk_introduction = URLEncoder.encode(EncodeUtils.openssl_encrypt(channel, "ENCRYPT_KEY_HERE", "1234567812345678"), "UTF-8");
        } catch (Exception e) {
            // If encryption or encoding throws, the plain channel is used instead; an exception
            // from getChannel itself at this point is not caught.
            ylsdk_introduction = TurboHelper.getChannel(context);
        }

        // A null or empty result is stored as "0", the same default used for ylsdk_other.
        if (TextUtils.isEmpty(ylsdk_introduction)) {
            ylsdk_introduction = "0";
        }
        // Overwrites any ylsdk_introduction value that was read from the channel map above.
        channelInfoMap.put("ylsdk_introduction", ylsdk_introduction);

        return channelInfoMap;
    }

    /**
     * Same sequence as getChannelInfo, with no further changes to the map.
     */
    public static Map<String, String> getChannelInfoByGen(Context context) {

        // 获取渠道信息返回值
        Map<String, String> channelInfoMap = null;

        try {
            // 第二代渠道信息
            channelInfoMap = PUDChannelReader.getChannelInfoMap(context);

            if (channelInfoMap != null && channelInfoMap.containsKey("ylsdk_introduction") && channelInfoMap.containsKey("ylsdk_sourceid")) {
                if (!channelInfoMap.containsKey("ylsdk_other")) {
                    channelInfoMap.put("ylsdk_other", "0");
                }
            } else {
                channelInfoMap = PUDChannelReader.getChannelFromApk(context);
            }
        } catch (Exception e) {
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }

        return channelInfoMap;
    }

    /**
     * =============================================================================================
     * 安全防护类
     * =============================================================================================
     */

    /**
     * 检查是否root
     */
    public static boolean checkIsRoot() {
        return SecurityCheckUtil.getSingleInstance().isRoot();
    }

    /**
     * 获取APK签名
     */
    public static String checkSignature (Context mThis) {
        return SecurityCheckUtil.getSingleInstance().getSignature(mThis);
    }


    /**
     * 检测是否存在Xposed
     */
    public static boolean checkIsXposedExist() {
        return SecurityCheckUtil.getSingleInstance().isXposedExistByThrow();
    }

    /**
     * 检测端口号占用
     */
    public static boolean checkIsPortUsing(String ip, int port) {
        try {
            // The lookup result is passed through unchanged.
            return SecurityCheckUtil.getSingleInstance().isPortUsing(ip, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An UnknownHostException while resolving ip is treated as the port being in use, so
            // the method returns true instead of throwing.
            return true;
        }
    }

    /**
     * 检测Java层调试
     */
    public static boolean checkIsBeingTracedByJava() {
        return SecurityCheckUtil.getSingleInstance().readProcStatus();
    }

    /**
     * 检测Xposed是否存在，如果存在，则干掉之
     */
    public static boolean checkXposedExistAndDisableIt() {
        return SecurityCheckUtil.getSingleInstance().tryShutdownXposed();
    }

    public static boolean checkIsDebug(Context context) {
        // True when either the build is a debug version or a debugger is attached; the debugger
        // check is skipped when the first check already holds.
        if (SecurityCheckUtil.getSingleInstance().checkIsDebugVersion(context)
        || SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected())
            return true;
        else return false;
    }

    /**
     * 检测某个SO库是否加载
     */
    public static boolean checkHasLoadSO(String library_name) {
        return SecurityCheckUtil.getSingleInstance().hasReadProcMaps(library_name);
    }

    /**
     * =============================================================================================
     * 权限获取类
     * =============================================================================================
     */

    // 权限管理
    public static Permissioner initPermission(
            // 申请权限组
            String[] permissions
            // 权限集合所在Activity
            , Activity permissionActivity
            // 请求码
            , int requestCode
            // 设置权限回调
            , PUDOnRequestPermissionsResultCallback callback
    ) {
        // Arguments are checked in this order and the first failing check throws
        // IllegalArgumentException, so no Permissioner is built from bad input.
        if (callback == null) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissions can't be null !!!");
        }

        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("PUDApi.initPermission -- The length of the permissions cannot be 0 !!!");
        }

        if (permissionActivity == null) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be null !!!");
        }

        if (permissionActivity.isFinishing() ) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be finishing !!!");
        }

        // isDestroyed exists only from API 17, so on older versions only isFinishing guards the
        // Activity.
        if (Build.VERSION.SDK_INT >= 17 && permissionActivity.isDestroyed()) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be destroyed !!!");
        }

        // The Activity itself must implement OnRequestPermissionsResultCallback, because the
        // system delivers permission results to the Activity.
        if (!(permissionActivity instanceof ActivityCompat.OnRequestPermissionsResultCallback)) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity must be a \"ActivityCompat.OnRequestPermissionsResultCallback\" !!!");
        }

        // Request codes of 10 and below are refused: 11 passes, 10 throws.
        if (requestCode <= 10) {
            throw new IllegalArgumentException("PUDApi.initPermission -- requestCode must not be less than or equal to 10 !!!");
        }

        return new Permissioner(permissions, permissionActivity, requestCode, callback);
    }

    /**
     * =============================================================================================
     * Hook类
     * =============================================================================================
     */

    public static void initHook(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initHook -- Context can't be null !!!");
        }

        if (PUDApi.getAppContext() == null) {
            PUDApi.setAppContext(context.getApplicationContext());
        }

        // Android P and later use the instrumentation-based hook, while earlier versions hook both
        // startActivity and launchActivity. Any exception is printed and swallowed, so a failed
        // hook never reaches the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                new HookStartActivityUtil28().hookActivityThreadInstrumentation(context);
            } else {
                HookStartActivityUtil hookStartActivityUtil = new HookStartActivityUtil(context);

                // hook startActivity
                hookStartActivityUtil.hookStartActivity();

                // hook launchActivity
                hookStartActivityUtil.hookLaunchActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * =============================================================================================
     * 资源动态加载类
     * =============================================================================================
     */

    // 资源加载管理
    public static void initResLoader(
            Context context
            // 远程资源路径
            , String resPath
            // 指定加载的包名
            , String packageName
            // 资源版本号
            , String versionCode
            // 是否显示Toast
            , boolean isShowToast
            // 错误页面上传的appId
            , String appId
            // 错误页面上传的appSecret
            , String appSecret
    ) {
        // Same null check and first-wins Context storage as initLog, then every setting goes to
        // the ResSetting singleton, which isInitResLoader later reads.
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initLog -- Context can't be null !!!");
        }

        if (PUDApi.getAppContext() == null) {
            PUDApi.setAppContext(context.getApplicationContext());
        }

        ResSetting.getInstance().init(resPath, packageName, versionCode, isShowToast, appId, appSecret);
    }
}
