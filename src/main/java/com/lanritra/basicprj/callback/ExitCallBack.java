/*
 * Three outcomes: success, cancel, or failure with a code and a message.
 */
package com.lanritra.basicprj.callback;

/**
 * 退出结果回调
 */
public interface ExitCallBack {
    void exitSuccess();

    void exitCancel();

    void exitFail(int code, String msg);
}
