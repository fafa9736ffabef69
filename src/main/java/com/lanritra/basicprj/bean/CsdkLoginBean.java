/*
 * Mutable holder for a channel login result; only token and openId have both a getter and a
 * setter.
 */
package com.lanritra.basicprj.bean;

/**
 * 渠道登录结果：渠道 token 与用户标识；需要先换取 UID 的渠道另给 getUidMsg
 */
public class CsdkLoginBean {
    private String token;
    private String openId;
    private String userId;
    private String logintime;
    private boolean needGetUid;
    private String getUidMsg;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * userId can be set but has no getter; it is visible only through toString.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLogintime() {
        return logintime;
    }

    /**
     * needGetUid, getUidMsg and logintime have no setters in this class, so an object built
     * through setters keeps needGetUid false and the other two null.
     */
    public boolean isNeedGetUid() {
        return needGetUid;
    }

    public String getGetUidMsg() {
        return getUidMsg;
    }

    @Override
    public String toString() {
        // Leaves out token and getUidMsg.
        return "CsdkLoginBean{openId='" + openId + "', userId='" + userId + "', logintime='" + logintime + "', needGetUid=" + needGetUid + "}";
    }

}
