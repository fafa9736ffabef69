/*
 * Covers two actions, logout and account switch, each with success, cancel, and a failure that
 * carries a code and a message.
 */
package com.lanritra.basicprj.callback;

/**
 * 注销与切换账号结果回调
 */
public interface LogoutCallBack {
    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String msg);

    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String msg);
}
