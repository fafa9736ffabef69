/*
 * The data is untyped, so receivers must cast it according to the code.
 */
package com.norlatro.layout.callback.function;

/**
 * 异步操作的结果回调：code 1 成功，其余为失败或取消，data 为结果或提示文字。
 */
public interface ActionCallBack {
    void onActionResult(int code, Object data);
}
