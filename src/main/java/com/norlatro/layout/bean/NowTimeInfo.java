/*
 * Getter-only bundle of settings returned with the server time: status strings for identity
 * checks, payment limits and verification, plus URLs, a logo, a coin name, a scene and storage
 * settings. Only the two bind-phone booleans have setters, so they are the only values that can
 * change after parsing.
 */
package com.norlatro.layout.bean;

/**
 * 服务器时间接口返回的会话配置
 */
public class NowTimeInfo {
    /** 服务器当前时间（毫秒） */
    private long nowTime;
    /**
     * These statuses are strings, not booleans; the values they may take are not checked here.
     */
    private String certificationsStatus;
    private String payRestrictStatus;
    private String authTiming;
    /**
     * Nested group of four storage strings, read only through its getters.
     */
    private AliOSSData aliOSSData;
    private String appUrl;
    private String boxLoginStatus;
    private String logo;
    private String payCancelUrl;
    private String paySuccessUrl;
    private String pfmCoinName;
    private String scene;
    private String vaptchaUrl;
    private String verificationStatus;
    /**
     * Primitive booleans, so a missing value reads as false.
     */
    private boolean forceBindPhoneByLogin;
    private boolean forceBindPhoneByRegister;

    /**
     * Returns the raw long unchanged; no unit conversion happens here.
     */
    public long getNowTime() {
        return nowTime;
    }

    public String getCertificationsStatus() {
        return certificationsStatus;
    }

    public String getPayRestrictStatus() {
        return payRestrictStatus;
    }

    public String getAuthTiming() {
        return authTiming;
    }

    public AliOSSData getAliOSSData() {
        return aliOSSData;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getBoxLoginStatus() {
        return boxLoginStatus;
    }

    public String getLogo() {
        return logo;
    }

    public String getPayCancelUrl() {
        return payCancelUrl;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public String getPfmCoinName() {
        return pfmCoinName;
    }

    public String getScene() {
        return scene;
    }

    public String getVaptchaUrl() {
        return vaptchaUrl;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public boolean isForceBindPhoneByLogin() {
        return forceBindPhoneByLogin;
    }

    public void setForceBindPhoneByLogin(boolean forceBindPhoneByLogin) {
        this.forceBindPhoneByLogin = forceBindPhoneByLogin;
    }

    public boolean isForceBindPhoneByRegister() {
        return forceBindPhoneByRegister;
    }

    public void setForceBindPhoneByRegister(boolean forceBindPhoneByRegister) {
        this.forceBindPhoneByRegister = forceBindPhoneByRegister;
    }

    /**
     * Four getter-only strings, so an instance cannot be changed after it is built.
     */
    public static class AliOSSData {
        private String accesKey;
        private String bucket;
        private String endPoint;
        private String serectKey;

        public String getAccesKey() {
            return accesKey;
        }

        public String getBucket() {
            return bucket;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getSerectKey() {
            return serectKey;
        }
    }
}
