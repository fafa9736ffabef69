package com.norlatro.layout.bean.response;

/**
 * 接口返回的外层，responseData 为密文
 */
public class ResponseData {
    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
