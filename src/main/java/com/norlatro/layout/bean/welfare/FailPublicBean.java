/*
 * Failure reason with a code and a message; only the message can be overwritten, through its
 * setter.
 */
package com.norlatro.layout.bean.welfare;

/**
 * 福利提交失败的原因
 */
public class FailPublicBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
