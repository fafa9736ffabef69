/*
 * Pay listener that adds a fourth outcome with no data.
 */
package com.dranolix.gamesdk.callback;

import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * 游戏侧的支付回调：JHPayCallBack 加上支付结果确认中
 */
public interface OUniPayCallBack extends JHPayCallBack {
    void onPayChecking();
}
