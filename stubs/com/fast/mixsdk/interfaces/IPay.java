/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.interfaces;

import com.fast.mixsdk.model.pay.FastPayParams;

/** The channel's pay side, created by the framework from its class name. */
public interface IPay {
    boolean hasMethod(String method);

    void pay(FastPayParams payParams);
}
