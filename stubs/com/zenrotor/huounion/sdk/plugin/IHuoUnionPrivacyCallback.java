/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.plugin;

public interface IHuoUnionPrivacyCallback {
    void agreePrivacy();

    void refusePrivacy();
}
