/*
 * Receives the outcome of SDK initialisation: success or failure, with no detail on the cause.
 */
package com.raldanor.juhe.callback;

/**
 * 初始化（授权）结果回调
 */
public interface JHAuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
