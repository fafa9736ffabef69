/*
 * Holds one process-wide pair, the resource package path and its package name, set by init;
 * isDebug and the path getters all derive from the stored path.
 */
package com.raldanor.resloader;

import android.text.TextUtils;

import java.io.File;

/**
 * 资源加载设置：外部资源包的路径和包名。未设置资源包时为调试模式，直接使用应用自身的资源。
 */
public class ResSetting {
    private static final ResSetting mInstance = new ResSetting();
    private String resPath;
    private String resPackageName;

    public static ResSetting getInstance() {
        return mInstance;
    }

    public void init(String resPath, String packageName, String versionCode, boolean isShowToast, String appId, String appSecret) {
        this.resPath = resPath;
        this.resPackageName = packageName;
    }

    public boolean isDebug() {
        // A null or empty path, including before init is called, means debug mode.
        return TextUtils.isEmpty(resPath);
    }

    public String getResPath() {
        return resPath;
    }

    public String getResPackageName() {
        return resPackageName;
    }

    /**
     * 资源包解压后 assets 所在的目录（与资源包同级）
     */
    public String getAssetsPath() {
        // Example: a resPath of /data/x/res.apk gives /data/x/assets; resPath must be set first,
        // since new File(null) throws.
        return new File(resPath).getParent() + File.separator + "assets";
    }

    /**
     * 资源包解压后 so 所在的目录（与资源包同级）
     */
    public String getLibPath() {
        return new File(resPath).getParent() + File.separator + "lib";
    }
}
