/*
 * Holds one process-wide set of channel callbacks (auth, login, logout, exit, pay) so the code
 * that registers them and the code that fires them can meet through the same object. Each setter
 * replaces the stored callback and each getter returns whatever was last set, or null if nothing
 * was set yet.
 */
package com.dranolix.bridgecsdk;

import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * 保存游戏设置的各个回调，CsdkCallBackManager 在事件发生时取用
 */
public class DeepCallBackManager {

    /**
     * Created lazily on the first getInstance call, and every later call returns that same object;
     * the constructor is private, so getInstance is the way to obtain an instance.
     */
    private static DeepCallBackManager instance;

    private JHAuthCallBack authCallBack;
    private JHLoginCallBack loginCallBack;
    private JHLogoutCallBack logoutCallBack;
    private JHExitCallBack exitCallBack;
    private JHPayCallBack payCallBack;

    private DeepCallBackManager() {
    }

    public static DeepCallBackManager getInstance() {
        if (instance == null) {
            instance = new DeepCallBackManager();
        }
        return instance;
    }

    public JHAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public void setAuthCallBack(JHAuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public JHLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(JHLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public JHLogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(JHLogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public JHExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(JHExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public JHPayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(JHPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }
}
