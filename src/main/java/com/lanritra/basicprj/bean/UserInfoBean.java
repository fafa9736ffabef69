/*
 * Mutable holder for the logged-in user, which UserHelper keeps for the current run.
 */
package com.lanritra.basicprj.bean;

import com.raldanor.juhe.bean.H5SpeedConfig;

/**
 * 聚合登录成功后的用户信息
 */
public class UserInfoBean {
    /**
     * UserHelper.isLogin treats a null or empty username as logged out, even when token is set.
     */
    private String username;
    private String account;
    private String token;
    private H5SpeedConfig h5SpeedConfig;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public H5SpeedConfig getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public void setH5SpeedConfig(H5SpeedConfig h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }
}
