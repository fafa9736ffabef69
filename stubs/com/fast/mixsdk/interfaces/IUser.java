/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.interfaces;

import com.fast.mixsdk.model.user.FastGameData;

/** The channel's account side, created by the framework from its class name. */
public interface IUser {
    void dealProductList(String productList);

    void exit();

    String getChannelSubID();

    String getSDKExtension();

    boolean hasMethod(String method);

    void login();

    void logout();

    void notifyNative(int eventID, String eventResult);

    void setLoginExtension(String loginExtension);

    void submitGameData(FastGameData gameData);
}
