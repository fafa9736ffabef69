/*
 * Wraps a Context so that, outside debug mode, class loading, assets, resources, theme, layout
 * inflater and package name all come from an external APK whose path and package name ResSetting
 * supplies. The constructor builds a DexClassLoader and an AssetManager for that APK, then wraps
 * the AssetManager in a Resources that uses the host's display metrics and configuration. Each
 * override falls back to the base context when debug is true or when its own field is null.
 * ReflectResource holds one instance and reads everything through it.
 */
package com.raldanor.resloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ProxyContextImpl extends ContextWrapper {
    /**
     * Its parent is the base context's class loader, so classes the host can load are found there
     * before the APK is searched.
     */
    public DexClassLoader classLoader;
    private boolean debug = true;
    private Resources mResources;
    private AssetManager mAssetManager;
    private Resources.Theme mTheme;

    public ProxyContextImpl(Context base, boolean debug) {
        super(base);
        this.debug = debug;
        if(!debug) {
            String mApkPath = ResSetting.getInstance().getResPath();
            String optimizedDir;
            // Only on API 34 and later; earlier versions load the file without changing its
            // permissions, and a failure here is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                File apkFile = new File(mApkPath);
                try {
                    apkFile.setReadOnly(); // 必须在加载前设为只读，否则异常
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Optimized dex output goes to the app's internal files directory.
            optimizedDir = base.getApplicationContext().getFilesDir().getAbsolutePath();
            classLoader = new DexClassLoader(mApkPath, optimizedDir, null, base.getClassLoader());

            try {
                // The AssetManager is created and given the APK path by reflection; a failure is
                // printed and leaves mAssetManager and mResources null, so getAssets and
                // getResources fall back to the base context.
                mAssetManager = AssetManager.class.newInstance();
                mAssetManager.getClass().getMethod("addAssetPath", String.class).invoke(mAssetManager, mApkPath);
            } catch (Exception e) {
                e.printStackTrace();
                mAssetManager = null;
            }
            Resources rr = base.getApplicationContext().getResources();
            if (mAssetManager != null) {
                mResources = new Resources(mAssetManager, rr.getDisplayMetrics(), rr.getConfiguration());
            }
        }
    }



    @Override
    public ClassLoader getClassLoader() {
        if (!debug) {
            return classLoader == null ? super.getClassLoader() : classLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public AssetManager getAssets() {
        if (!debug) {
            return mAssetManager == null ? super.getAssets() : mAssetManager;
        }
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        if (!debug) {
            return mResources == null ? super.getResources() : mResources;
        }
        return super.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        if (!debug) {
            try {
                // Only the layout inflater is replaced, and it is bound to this wrapper, so
                // inflated views take their resources and classes from the APK. API 29+ clones the
                // base inflater, API 23–28 builds PhoneLayoutInflater, and older versions ask
                // PolicyManager; any exception falls through to the base service.
                if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        return LayoutInflater.from(getBaseContext()).cloneInContext(this);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.android.internal.policy" + ".PhoneLayoutInflater");
                        Constructor constructor = clazz.getConstructor(Context.class);
                        return (LayoutInflater) constructor.newInstance(this);

                    } else {
                        @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.android.internal.policy" + ".PolicyManager");
                        Method method = clazz.getMethod("makeNewLayoutInflater", Context.class);
                        return (LayoutInflater) method.invoke(null, this);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getSystemService(name);
    }

    @Override
    public String getPackageName() {
        if (!debug) {
            // Returning the APK's package name makes the getIdentifier lookups in ReflectResource
            // search that package.
            return ResSetting.getInstance().getResPackageName();
        }
        return super.getPackageName();
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public Resources.Theme getTheme() {
        if (!debug) {
            // The first call creates a new Theme from the APK resources and, when the base context has
            // a theme, copies its attributes into it.
            if (mTheme == null) {
                this.mTheme = getResources().newTheme();
                Resources.Theme bst = getBaseContext().getTheme();
                if (bst != null) {
                    mTheme.setTo(bst);
                }
            }
            return mTheme == null ? super.getTheme() : mTheme;
        }
        return super.getTheme();
    }
}
