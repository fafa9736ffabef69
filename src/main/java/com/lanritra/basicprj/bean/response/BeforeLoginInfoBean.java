/*
 * Read-only pair of server user ids, which UserHelper stores through setServerUserInfo.
 */
package com.lanritra.basicprj.bean.response;

/**
 * 登录前准备接口返回的服务器用户标识
 */
public class BeforeLoginInfoBean {
    private String userId;
    private String uid;

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }
}
