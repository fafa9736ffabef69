/*
 * Holds the encrypted payload string; decryption happens outside this class.
 */
package com.norlatro.layout.bean.response;

/**
 * 服务器返回的外层包装：{"responseData": "<密文>"}
 */
public class ResponseData {
    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
