/*
 * Replaces the Instrumentation held by the current ActivityThread with a PluginInstrumentation
 * wrapper, so activity launches and creations in the process pass through it.
 * hookActivityThreadInstrumentation must run before the launches it should affect. It reads the
 * private mInstrumentation field by reflection and keeps the previous object as the delegate. On
 * launch the intent goes through HookStartActivityUtil.toProxy before the delegate's
 * execStartActivity runs. On creation HookStartActivityUtil.restore picks the class to
 * instantiate, and the onCreate calls and the two context getters are forwarded to the delegate.
 */
package com.raldanor.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 启动未在宿主清单中注册的插件界面（Android P 及以上）：替换 ActivityThread 的 Instrumentation，
 * 启动时换成已注册的同后缀界面，创建界面时换回真实界面（规则见 HookStartActivityUtil）。
 */
public class HookStartActivityUtil28 {

    public void hookActivityThreadInstrumentation(Context context) throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field field = activityThreadClass.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Instrumentation base = (Instrumentation) field.get(activityThread);
        // Calling the hook twice returns here. Wrapping again would chain two wrappers and convert
        // each intent twice.
        if (base instanceof PluginInstrumentation) {
            return;
        }
        // The application context is kept because the wrapper stays installed for the life of the
        // process. A context whose getApplicationContext is null is used as it is.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        field.set(activityThread, new PluginInstrumentation(appContext, base));
    }

    /**
     * 只改启动和创建两步，其余交给原来的 Instrumentation
     */
    static class PluginInstrumentation extends Instrumentation {
        private final Context mContext;
        private final Instrumentation mBase;

        PluginInstrumentation(Context context, Instrumentation base) {
            this.mContext = context;
            this.mBase = base;
        }

        public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent intent, int requestCode, Bundle options) {
            try {
                Method method = Instrumentation.class.getMethod("execStartActivity", Context.class, IBinder.class,
                        IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
                return (ActivityResult) method.invoke(mBase, who, contextThread, token, target,
                        HookStartActivityUtil.toProxy(mContext, intent), requestCode, options);
            } catch (InvocationTargetException e) {
                // Errors and runtime exceptions thrown by the delegate are rethrown unchanged, so
                // callers see the same exception they would see without the wrapper. Checked
                // causes are wrapped in RuntimeException because this signature declares none.
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (Exception e) {
                // Reflection failures land here, such as a platform without this method signature,
                // so the launch fails with a RuntimeException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Activity newActivity(ClassLoader cl, String className, Intent intent)
                throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            // restore returns null for an intent that was not rewritten, and then the class name
            // chosen by the framework is instantiated unchanged.
            String target = HookStartActivityUtil.restore(intent);
            return mBase.newActivity(cl, target == null ? className : target, intent);
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            mBase.callActivityOnCreate(activity, icicle);
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
            mBase.callActivityOnCreate(activity, icicle, persistentState);
        }

        @Override
        public Context getContext() {
            return mBase.getContext();
        }

        @Override
        public Context getTargetContext() {
            return mBase.getTargetContext();
        }
    }
}
