/*
 * Holds the result of a successful login as handed to the game: user name, account, token and the
 * h5SpeedConfig object, all set through plain setters.
 */
package com.raldanor.juhe.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class JHUserInfo {
    private String userName;
    private String account;
    private String token;
    private H5SpeedConfig h5SpeedConfig;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    @Override
    public String toString() {
        // Lists the user name, account and token; h5SpeedConfig is left out.
        return "JHUserInfo{userName='" + userName + "', account='" + account + "', token='" + token + "'}";
    }
}
