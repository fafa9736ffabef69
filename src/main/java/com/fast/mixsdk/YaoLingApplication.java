/*
 * Forwards three Application callbacks to DKPSDK, each after the framework's own handling.
 */
package com.fast.mixsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dranolix.bridgecsdk.DKPSDK;

/**
 * 渠道的 Application：把 Application 的 attach、create 与配置变更交给 DKPSDK
 */
public class YaoLingApplication extends Application {

    /**
     * @param flags 子类传入的标记，目前不使用
     */
    public YaoLingApplication(int flags) {
        super();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first, so the base context is attached and this Application has a usable
        // context before DKPSDK receives it.
        DKPSDK.getInstance().appAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Following the platform's callback order, DKPSDK gets onAppCreate after
        // appAttachBaseContext.
        DKPSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DKPSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
