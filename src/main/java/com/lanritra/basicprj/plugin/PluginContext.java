/*
 * A ContextWrapper that, outside debug mode, serves classes, assets, resources, a theme and a
 * layout inflater from a plugin file in the app's files directory instead of the host's. The
 * constructor builds a DexClassLoader and an AssetManager pointed at that file, and from them a
 * Resources object that uses the host's display metrics and configuration. In debug mode every
 * override passes straight through to the base context. In plugin mode each override falls back to
 * the base context when its plugin object could not be built. getPackageName reports the plugin
 * package name, so getIdentifier lookups made through this context resolve against the plugin.
 */
package com.lanritra.basicprj.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import com.lanritra.basicprj.common.ResourceConstants;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PluginContext extends ContextWrapper {
    private AssetManager assetManager;
    private boolean debug=true;
    private Resources resources;
    private Resources.Theme theme;

    /**
     * 插件的ClassLoader
     */
    public DexClassLoader classLoader;

    /**
     * 非调试模式下从插件文件加载类与资源
     */
    public PluginContext(Context mContext, boolean isDebug) {
        super(mContext);
        // In debug mode nothing is built, so classLoader, assetManager, resources and theme all
        // stay null.
        debug=isDebug;
        if (!isDebug) {
            String pluginpath = mContext.getApplicationContext()
                    .getFilesDir().getAbsolutePath()+ File.separator+ ResourceConstants.pluginFileName;

            // Newer platform levels refuse to load dynamic code from a writable file, so the
            // plugin file is made read-only before the class loader opens it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                File pluginFile = new File(pluginpath);
                try {
                    pluginFile.setReadOnly();
                }catch (Exception e){
                    e.getMessage();
                }
            }

            // The files directory doubles as the optimized-code directory. The host class loader
            // is the parent, so a class found in both places resolves from the host first.
            this.classLoader=new DexClassLoader(pluginpath,
                    mContext.getApplicationContext().getFilesDir().getAbsolutePath(),
                    null, mContext.getClassLoader());

            try {
                // addAssetPath is not public API, so it is reached through reflection. If any step
                // fails, assetManager becomes null, resources is never built, and getAssets and
                // getResources fall back to the host.
                this.assetManager=(AssetManager)AssetManager.class.newInstance();
                Method method=this.assetManager.getClass().getMethod("addAssetPath", new Class[] { String.class });
                method.invoke(this.assetManager, new Object[] { pluginpath });
            }
            catch (Exception e) {
                e.printStackTrace();
                this.assetManager=null;
            }
            Resources properties= mContext.getApplicationContext().getResources();
            if (this.assetManager!=null) {
                this.resources=new Resources(this.assetManager, properties.getDisplayMetrics(), properties.getConfiguration());
            }
        }
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * 取得Assets
     */
    @Override
    public AssetManager getAssets() {
        if (this.debug) {
            return super.getAssets();
        }
        return this.assetManager==null ? super.getAssets() : this.assetManager;
    }

    /**
     * 取得ClassLoader
     */
    @Override
    public ClassLoader getClassLoader() {
        if (this.debug) {
            return super.getClassLoader();
        }
        return this.classLoader==null ? super.getClassLoader() : this.classLoader;
    }

    /**
     * 取得包名
     */
    @Override
    public String getPackageName() {
        if (this.debug) {
            return super.getPackageName();
        }
        return ResourceConstants.pluginPackageName;
    }

    /**
     * 取得Resources
     */
    @Override
    public Resources getResources() {
        if (this.debug) {
            return super.getResources();
        }
        return this.resources==null ? super.getResources() : this.resources;
    }

    /**
     * 取得服务
     */
    @Override
    public Object getSystemService(String mServiceName) {
        if (this.debug) {
            return super.getSystemService(mServiceName);
        }
        try {
            // The returned inflater is bound to this context, so inflated views see plugin
            // resources and classes. Each platform range reaches that inflater in its own way.
            if (mServiceName.equals("layout_inflater")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return LayoutInflater.from(getBaseContext()).cloneInContext(this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Class layoutInflateClass = Class.forName("com.android.internal.policy.PhoneLayoutInflater");
                    Constructor constructor = layoutInflateClass.getConstructor(new Class[] { Context.class });
                    return (LayoutInflater) constructor.newInstance(new Object[] { this });
                }else {
                    Class policyManager_Class = Class.forName("com.android.internal.policy.PolicyManager");
                    Method m = policyManager_Class.getMethod("makeNewLayoutInflater", new Class[] { Context.class });
                    return (LayoutInflater) m.invoke(null, new Object[] { this });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for every other service, and also when the reflective inflater lookup throws.
        return super.getSystemService(mServiceName);
    }

    /**
     * 取得Theme
     */
    @Override
    public Resources.Theme getTheme() {
        if (this.debug) {
            return super.getTheme();
        }
        // The first call builds a theme from plugin resources, copying the base context's
        // theme attributes when it has one.
        if (this.theme==null) {
            // getResources returns the plugin resources, or the host's when they were not built.
            // The base theme's attributes are then copied in so host-defined theme values still
            // resolve.
            this.theme=getResources().newTheme();
            Resources.Theme theme2=((Context)getBaseContext()).getTheme();
            if (theme2!=null) {
                this.theme.setTo(theme2);
            }
        }
        return this.theme==null ? super.getTheme():this.theme;
    }
}
