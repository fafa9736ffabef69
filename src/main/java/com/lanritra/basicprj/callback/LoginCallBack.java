/*
 * The success data is typed Object, so receivers must cast it to UserInfoBean.
 */
package com.lanritra.basicprj.callback;

/**
 * 登录结果回调；成功时 data 为 UserInfoBean
 */
public interface LoginCallBack {
    void loginSuccess(Object data);

    void loginCancel();

    void loginFaild(int code, String msg);
}
