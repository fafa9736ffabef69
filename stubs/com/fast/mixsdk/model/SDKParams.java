/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.model;

import java.util.Properties;

/** The framework's parameters for the channel, read from assets/fast_sdk_config.properties. */
public class SDKParams {
    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }
}
