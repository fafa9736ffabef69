/*
 * Game-side login listener that mirrors JHLoginCallBack but delivers OUniUserInfo on success.
 */
package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.model.params.OUniUserInfo;

/**
 * 游戏侧的登录回调，登录成功时给出 OUniUserInfo
 */
public interface OUniLoginCallBack {
    void onLoginSuccess(OUniUserInfo userInfo);

    void onLoginCanceled();

    void onLoginFailed();
}
