/*
 * User plugin that binds FastMixSDK's user calls to the shared YaoLingChannel. Building it starts
 * channel init. Login, logout and role submission are posted to the main thread, while exit and
 * notifications run on the calling thread. It also returns fixed values for the channel sub-ID and
 * the SDK extension.
 */
package com.fast.mixsdk;

import com.fast.mixsdk.interfaces.IUser;
import com.fast.mixsdk.model.user.FastGameData;
import com.fast.mixsdk.utils.FastUtils;

public class YaoLingUser implements IUser {

    /**
     * Creating this plugin runs channel auth and the listener setup, so FastMixSDK's activity
     * context must already be set.
     */
    public YaoLingUser() {
        YaoLingChannel.getIntance().init();

    }

    @Override
    public void dealProductList(String dealProductList) {
        FastMixSDK.getInstance().runOnMainThread(() -> {
            // The product list is passed straight back as result 1501, on the main thread, without
            // going to the channel.
            FastMixSDK.getInstance().onResult(1501, dealProductList);
        });
    }

    @Override
    public void exit() {
        YaoLingChannel.getIntance().exit();
    }

    @Override
    public String getChannelSubID() {
        // Always "0".
        return "0";
    }

    @Override
    public String getSDKExtension() {
        // Always an empty JSON object.
        return "{}";
    }
    /**
     * Only these four names are reported as supported. Methods that are implemented here, such as
     * dealProductList, still give false from hasMethod.
     */
    private final String[] supportMethods = new String[]{
            "login",
            "submitGameData",
            "logout",
            "exit"
    };
    @Override
    public boolean hasMethod(String method) {
        return FastUtils.contain(supportMethods, method);
    }


    @Override
    public void login() {
        FastMixSDK.getInstance().runOnMainThread(()->{
            YaoLingChannel.getIntance().login();
        });
    }

    @Override
    public void logout() {
        FastMixSDK.getInstance().runOnMainThread(()->{
            YaoLingChannel.getIntance().logout();
        });

    }

    @Override
    public void notifyNative(int eventID, String eventResult) {
        // Runs on the caller's thread and is only logged by the channel.
        YaoLingChannel.getIntance().notifyNative(eventID,eventResult);
    }

    @Override
    public void setLoginExtension(String loginExtension) {
        YaoLingChannel.getIntance().setLoginExtension(loginExtension);
    }

    @Override
    public void submitGameData(FastGameData fastGameData) {
        FastMixSDK.getInstance().runOnMainThread(()->{
            YaoLingChannel.getIntance().submitGameData(fastGameData);
        });
    }
}
