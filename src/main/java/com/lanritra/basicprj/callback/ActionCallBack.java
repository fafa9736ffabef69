package com.lanritra.basicprj.callback;

/**
 * 通用结果回调：1 成功、2 失败、3 取消、4 检测中、5 继续（由 SDK 自行处理）
 */
public interface ActionCallBack {
    void onActionResult(int code, Object data);
}
