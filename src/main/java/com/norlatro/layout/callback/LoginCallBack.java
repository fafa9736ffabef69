/*
 * Two outcomes only: success with the user data, or cancel with no data.
 */
package com.norlatro.layout.callback;

import com.norlatro.layout.bean.UserInfo;

/**
 * 登录结果，由接入方设置。
 */
public interface LoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();
}
