/*
 * Base Android Application that hands three app-level events (base context attach, configuration
 * change, creation) on to the FastMixSDK singleton by reflection, each only after the parent
 * Application's own handling has run.
 */
package com.fast.mixsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.fast.mixsdk.utils.ReflectUtils;

/**
 * 继承游戏Application，并在AndroidManifest.xml文件中修改应用自定义Application名为:
 * com.fast.mixsdk.FastApplication
 * [注意]不允许修改此类声明包和类名称
 */
public class FastApplication extends YaoLingApplication {

    /**
     * Fully qualified name used for the runtime lookup, so this class needs no compile-time
     * reference to FastMixSDK.
     */
    private static final String CLASS_NAME = "com.fast.mixsdk.FastMixSDK";

    public FastApplication() {
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first, so the parent's setup is complete before FastMixSDK.getInstance()
        // receives onAppAttachBaseContext with this application and the raw base context.
        ReflectUtils.reflect(CLASS_NAME).method("getInstance").method("onAppAttachBaseContext", this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReflectUtils.reflect(CLASS_NAME).method("getInstance").method("onAppConfigurationChanged", this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReflectUtils.reflect(CLASS_NAME).method("getInstance").method("onAppCreate", this);
    }
}
