/*
 * Lets activities that are missing from the manifest be started by rewriting their intents twice.
 * hookStartActivity replaces the process's IActivityManager singleton with a dynamic proxy whose
 * startActivity retargets the first Intent argument to a registered activity with the same
 * class-name suffix. The real name is carried in an extra. hookLaunchActivity adds a callback to
 * ActivityThread's handler that puts the real class back before launch. Both hooks are needed: the
 * first alone launches the registered activity, and the second alone never finds the extra.
 */
package com.raldanor.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 启动未在宿主清单中注册的插件界面（Android P 以下）。
 * 插件界面按类名后缀分类（$PortPluginActivity、$TransPluginActivity）：启动时把目标换成清单中已注册的
 * 同后缀界面（窗口样式相同），真实类名放进 Intent；系统启动界面前再换回来。
 */
public class HookStartActivityUtil {
    /**
     * Extra key that carries the real class name from toProxy to restore.
     */
    static final String EXTRA_TARGET = "pud_hook_target_activity";
    /**
     * A target has to end with one of these to be redirected; it goes to a registered activity
     * that ends with the same suffix.
     */
    private static final String[] SUFFIXES = {"$PortPluginActivity", "$TransPluginActivity"};
    /**
     * Compared with msg.what; every other message passes through unchanged.
     */
    private static final int LAUNCH_ACTIVITY = 100;

    private final Context mContext;

    public HookStartActivityUtil(Context context) {
        // Uses the application context when there is one, so the proxy held for the process does
        // not keep an activity alive.
        this.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * 替换 IActivityManager 单例，拦截 startActivity
     */
    public void hookStartActivity() throws Exception {
        // Tries ActivityManagerNative.gDefault first and falls back to
        // ActivityManager.IActivityManagerSingleton. Only a missing field triggers the fallback; a
        // missing class throws out of the method.
        Field singletonField;
        try {
            singletonField = Class.forName("android.app.ActivityManagerNative").getDeclaredField("gDefault");
        } catch (NoSuchFieldException e) {
            singletonField = Class.forName("android.app.ActivityManager").getDeclaredField("IActivityManagerSingleton");
        }
        singletonField.setAccessible(true);
        Object singleton = singletonField.get(null);
        Field instanceField = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
        instanceField.setAccessible(true);
        // Read once; the proxy forwards every call to this original instance.
        final Object activityManager = instanceField.get(singleton);
        Class<?> iActivityManager = Class.forName("android.app.IActivityManager");
        Object proxy = Proxy.newProxyInstance(iActivityManager.getClassLoader(), new Class[]{iActivityManager},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                        // Only the first Intent argument is replaced, and every other call keeps
                        // its arguments.
                        if ("startActivity".equals(method.getName()) && args != null) {
                            for (int i = 0; i < args.length; i++) {
                                if (args[i] instanceof Intent) {
                                    args[i] = toProxy(mContext, (Intent) args[i]);
                                    break;
                                }
                            }
                        }
                        try {
                            return method.invoke(activityManager, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper, so callers get the exception the
                            // real service threw.
                            throw e.getCause() != null ? e.getCause() : e;
                        }
                    }
                });
        // From this point every call through this singleton in the process goes through the proxy.
        instanceField.set(singleton, proxy);
    }

    /**
     * 给 ActivityThread 的 mH 加回调，在 LAUNCH_ACTIVITY 时换回真实界面
     */
    public void hookLaunchActivity() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field mHField = activityThreadClass.getDeclaredField("mH");
        mHField.setAccessible(true);
        final Handler mH = (Handler) mHField.get(activityThread);
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // Overwrites whatever mCallback the handler already had.
        callbackField.set(mH, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == LAUNCH_ACTIVITY) {
                    try {
                        // The message object's class is not public, so its intent field is read by
                        // reflection and the intent is changed in place.
                        Field intentField = msg.obj.getClass().getDeclaredField("intent");
                        intentField.setAccessible(true);
                        restore((Intent) intentField.get(msg.obj));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets the handler continue to its own handleMessage, which then
                // launches the restored class.
                return false;
            }
        });
    }

    /**
     * 目标界面未注册且有同后缀的已注册界面时，返回指向已注册界面的 Intent；否则原样返回
     */
    static Intent toProxy(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents with no explicit component, and targets already in the manifest, are returned as
        // they are.
        if (component == null || isRegistered(context, component.getClassName())) {
            return intent;
        }
        for (String suffix : SUFFIXES) {
            if (component.getClassName().endsWith(suffix)) {
                String proxy = findRegistered(context, suffix);
                if (proxy != null) {
                    // The copy keeps the caller's extras and flags. Only the class changes, within
                    // this app's package, and the real name is added. For example,
                    // "a.Game$PortPluginActivity" is sent to the first registered activity ending
                    // in "$PortPluginActivity".
                    Intent proxyIntent = new Intent(intent);
                    proxyIntent.setClassName(context.getPackageName(), proxy);
                    proxyIntent.putExtra(EXTRA_TARGET, component.getClassName());
                    return proxyIntent;
                }
            }
        }
        // Also reached when no registered activity ends with the matching suffix.
        return intent;
    }

    /**
     * 取出并返回真实界面类名（没有时返回 null），并把 Intent 指回真实界面
     */
    static String restore(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TARGET)) {
            return null;
        }
        String target = intent.getStringExtra(EXTRA_TARGET);
        // Removed so the launched activity does not see it, and a second restore on the same
        // intent returns null.
        intent.removeExtra(EXTRA_TARGET);
        // Keeps the package that toProxy set, which is this app's package.
        intent.setComponent(new ComponentName(intent.getComponent().getPackageName(), target));
        return target;
    }

    private static ActivityInfo[] activities(Context context) {
        try {
            // Queried on every lookup. Any failure gives an empty array, so nothing counts as
            // registered and toProxy returns the intent as it is.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return info.activities == null ? new ActivityInfo[0] : info.activities;
        } catch (Exception e) {
            return new ActivityInfo[0];
        }
    }

    private static boolean isRegistered(Context context, String className) {
        for (ActivityInfo activityInfo : activities(context)) {
            if (activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static String findRegistered(Context context, String suffix) {
        for (ActivityInfo activityInfo : activities(context)) {
            // When several registered activities share a suffix, the first in the order the
            // package manager returns is used.
            if (activityInfo.name.endsWith(suffix)) {
                return activityInfo.name;
            }
        }
        return null;
    }
}
