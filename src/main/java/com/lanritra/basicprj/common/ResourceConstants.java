/*
 * Fixed names for the resource plugin package and the log directory.
 */
package com.lanritra.basicprj.common;

/**
 * 资源插件包与日志目录的名称。资源包从 assets 复制到私有目录后即作为插件加载，所以两个文件名相同。
 */
public class ResourceConstants {
    public static final String resourceAssetName = "ylcsdk_res.apk";
    public static final String resourceFileName = "ylcsdk_res.apk";
    /**
     * Aliases resourceFileName, so renaming the copied file also renames the plugin file;
     * resourceAssetName is a separate literal that changes on its own.
     */
    public static final String pluginFileName = resourceFileName;
    public static final String pluginPackageName = "com.lanritra.ylcsdk.res";
    public static final String rootDirName = "lanritra";
    public static final String logDirName = "log";
}
