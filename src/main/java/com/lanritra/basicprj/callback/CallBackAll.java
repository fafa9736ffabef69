/*
 * One interface holding the auth, login, logout, switch-account, pay and exit result methods, so a
 * single implementer receives every result. Names and parameters match LoginCallBack,
 * LogoutCallBack, PayCallBack and ExitCallBack, except that exit here corresponds to exitSuccess
 * there.
 */
package com.lanritra.basicprj.callback;

/**
 * 渠道 SDK 向 MainSDK 报告所有结果的回调，由 MainSDK 实现
 */
public interface CallBackAll {
    void authSuccess();

    void authFail(int code, String msg);

    void loginSuccess(Object data);

    void loginCancel();

    void loginFaild(int code, String msg);

    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String msg);

    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String msg);

    void paySuccess(String msg);

    void payChecking();

    void payFail(int code, String msg);

    void payCancel();

    void exit();

    void exitCancel();

    void exitFail(int code, String msg);
}
