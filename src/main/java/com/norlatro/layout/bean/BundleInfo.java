/*
 * Mutable record of one hot-update bundle: state, version, download URL, checksum and a local
 * path, each with a getter and a setter. Unlike HotUpdataResponse, every field here can be set, so
 * an instance can be filled in one field at a time.
 */
package com.norlatro.layout.bean;

/**
 * 热更新包信息（本地使用）
 */
public class BundleInfo {
    private String updataState;
    private String sdkVersion;
    private String downLoadUrl;
    /**
     * Stored as given; nothing here compares it with a downloaded file.
     */
    private String md5;
    private String path;

    public String getUpdataState() {
        return updataState;
    }

    public void setUpdataState(String updataState) {
        this.updataState = updataState;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
