/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.interfaces;

/** The game's listener for the framework's result codes (101/102 auth, 111/112 login, ...). */
public interface IResultListener {
    void onResult(int code, String msg);
}
