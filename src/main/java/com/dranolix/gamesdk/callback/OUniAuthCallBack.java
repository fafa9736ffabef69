package com.dranolix.gamesdk.callback;

import com.raldanor.juhe.callback.JHAuthCallBack;

/**
 * 游戏侧的初始化回调，即 JHAuthCallBack
 */
public interface OUniAuthCallBack extends JHAuthCallBack {
}
