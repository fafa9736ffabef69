/*
 * Carries a login result (user name, token and H5 speed settings) on top of the raw ResultWrapper
 * fields.
 */
package com.norlatro.layout.bean.response;

import com.raldanor.juhe.bean.H5SpeedConfig;

public class DeepLoginResponse extends ResultWrapper{
    /**
     * These are the same three values that UserInfo.getUserInfoByJH keeps from a full UserInfo.
     */
    private H5SpeedConfig h5SpeedConfig;
    private String token;
    private String username;

    public H5SpeedConfig getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setH5SpeedConfig(H5SpeedConfig h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
