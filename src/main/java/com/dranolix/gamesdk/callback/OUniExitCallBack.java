package com.dranolix.gamesdk.callback;

import com.raldanor.juhe.callback.JHExitCallBack;

/**
 * 游戏侧的退出回调，即 JHExitCallBack
 */
public interface OUniExitCallBack extends JHExitCallBack {
}
