package com.dranolix.gamesdk.callback;

import com.raldanor.juhe.callback.JHLogoutCallBack;

/**
 * 游戏侧的注销回调，即 JHLogoutCallBack
 */
public interface OUniLogoutCallBack extends JHLogoutCallBack {
}
