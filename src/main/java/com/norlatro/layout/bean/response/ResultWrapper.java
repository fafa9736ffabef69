/*
 * Generic container for a server reply: two code fields, two message fields, a typed payload, a
 * second payload of the same type, and a few extra text values. DeepCreateResponse and
 * DeepLoginResponse add their own fields on top, and clone gives a shallow copy.
 */
package com.norlatro.layout.bean.response;

/**
 * HTTP响应结果包装类.
 */

public class ResultWrapper<T> implements Cloneable {
    /**
     * 返回码
     */
    private String error_code;
    /**
     * 返回码
     */
    private String state;
    /**
     * errMsg and errcMsg are separate fields; this class never fills one from the other.
     */
    private String errMsg;
    private String errcMsg;
    /**
     * data and download_notice_data share the type parameter T, so for a given wrapper both hold
     * the same type.
     */
    private T data;
    private T download_notice_data;
    private String inLimit;
    private String localHostURL;
    /**
     * accessToken and account are plain text values returned alongside the payload, independent of
     * data.
     */
    private String accessToken;
    private String account;

    /**
     * Shallow copy: the copy and the original share the same data and download_notice_data
     * objects. Fields declared in subclasses are copied too, since Object.clone copies the whole
     * object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public T getData() {
        return data;
    }

    public T getDownload_notice_data() {
        return download_notice_data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrcMsg() {
        return errcMsg;
    }

    public String getError_code() {
        return error_code;
    }

    public String getInLimit() {
        return inLimit;
    }

    public String getLocalHostURL() {
        return localHostURL;
    }

    public String getState() {
        return state;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDownload_notice_data(T download_notice_data) {
        this.download_notice_data = download_notice_data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrcMsg(String errcMsg) {
        this.errcMsg = errcMsg;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setInLimit(String inLimit) {
        this.inLimit = inLimit;
    }

    public void setLocalHostURL(String localHostURL) {
        this.localHostURL = localHostURL;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Omits download_notice_data; data is printed through its own toString.
        return "ResultWrapper{" +
                "error_code='" + error_code + '\'' +
                ", state='" + state + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", errcMsg='" + errcMsg + '\'' +
                ", data=" + data +
                ", inLimit='" + inLimit + '\'' +
                ", localHostURL='" + localHostURL + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
