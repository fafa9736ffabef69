/*
 * A JHUserInfo subclass that is built by copying from another instance.
 */
package com.dranolix.gamesdk.model.params;

import com.raldanor.juhe.bean.JHUserInfo;

/**
 * 游戏侧的用户信息，即 JHUserInfo
 */
public class OUniUserInfo extends JHUserInfo {

    /**
     * Copies four fields one by one; any field not listed keeps its default.
     */
    public OUniUserInfo(JHUserInfo info) {
        setUserName(info.getUserName());
        setAccount(info.getAccount());
        setToken(info.getToken());
        setH5SpeedConfig(info.getH5SpeedConfig());
    }
}
