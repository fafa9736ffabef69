/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onInitResult(int stateCode, String message);

    void onExitGameResult(int result);

    void submitRoleEventResult(int code, String msg);

    void onLogoutFinished(int code);

    void onLoginFail(int code, String errorMsg);

    void onPaySuccess();

    void onPayFail(int code, String msg);

    void onLoginSuccess(UserToken userToken);
}
