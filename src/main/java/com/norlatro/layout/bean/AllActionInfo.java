/*
 * Response shape for the action list: a name-to-URL map plus two nested groups, one with key
 * material for request encryption and one with the identity-check center's credentials. Every
 * field is getter-only.
 */
package com.norlatro.layout.bean;

import java.util.Map;

/**
 * 接口地址列表：接口名到地址，通用加密密钥与实名认证中心信息
 */
public class AllActionInfo {
    private Map<String,String> urls;
    private PrimaryKey primary_key;
    private AuthCenterInfo authCenterInfo;

    /**
     * Returns the map itself, so changes made through it show up in this object.
     */
    public Map<String,String> getUrls() {
        return urls;
    }

    public PrimaryKey getPrimary_key() {
        return primary_key;
    }

    public AuthCenterInfo getAuthCenterInfo() {
        return authCenterInfo;
    }

    /**
     * Three getter-only strings; nothing here checks that any of them is present.
     */
    public static class PrimaryKey {
        private String rsa;
        private String aes;
        private String iv;

        public String getRsa() {
            return rsa;
        }

        public String getAes() {
            return aes;
        }

        public String getIv() {
            return iv;
        }
    }

    public static class AuthCenterInfo {
        private String appId;
        private String secretKey;

        public String getAppId() {
            return appId;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }
}
