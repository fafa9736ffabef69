/*
 * Login outcome: success passes the user info, while cancel and failure carry no data.
 */
package com.raldanor.juhe.callback;

import com.raldanor.juhe.bean.JHUserInfo;

/**
 * 登录结果回调
 */
public interface JHLoginCallBack {
    void onLoginSuccess(JHUserInfo userInfo);

    void onLoginCanceled();

    void onLoginFailed();
}
