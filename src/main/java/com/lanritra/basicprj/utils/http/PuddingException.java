/*
 * Checked exception that carries only a message and never a cause.
 */
package com.lanritra.basicprj.utils.http;

/**
 * 网络请求失败，消息可直接提示给用户
 */
public class PuddingException extends Exception {

    public PuddingException(String message) {
        super(message);
    }
}
