/*
 * A single notification that the exit flow has ended; it carries no result.
 */
package com.raldanor.juhe.callback;

/**
 * 退出游戏回调
 */
public interface JHExitCallBack {
    void onExit();
}
