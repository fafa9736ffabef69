/*
 * Logout outcome, plus a separate notice when the account is switched.
 */
package com.raldanor.juhe.callback;

/**
 * 注销与切换账号回调
 */
public interface JHLogoutCallBack {
    void onLogoutSuccess();

    void onLogoutFail();

    void onSwitch();
}
