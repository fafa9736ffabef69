/*
 * A checked exception, so callers must catch it or declare it.
 */
package com.norlatro.layout.base;

/**
 * 请求失败，消息为提示给用户的文字。
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
