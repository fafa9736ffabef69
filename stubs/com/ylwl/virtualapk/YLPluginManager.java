/*
 * Stand-in for the plug-in loader (com.ylwl.virtualapk), not served by any registry. It runs the
 * app as a plain app with no plug-in loaded, so every plug-in lookup fails and the SDK falls back to
 * the app's own assets, as its callers do when no plug-in is present.
 */
package com.ylwl.virtualapk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class YLPluginManager {
    private static YLPluginManager instance;

    public static YLPluginManager getInstance() {
        if (instance == null) {
            instance = new YLPluginManager();
        }
        return instance;
    }

    /** The loaded plug-in's assets; none is loaded. */
    public AssetManager getAssets(Context context) throws FileNotFoundException {
        throw new FileNotFoundException("no plug-in loaded");
    }

    /** A config file of the loaded plug-in; none is loaded. */
    public InputStream getAssetsConfigParameter(Context context, String fileName) throws FileNotFoundException {
        throw new FileNotFoundException("no plug-in loaded: " + fileName);
    }
}
