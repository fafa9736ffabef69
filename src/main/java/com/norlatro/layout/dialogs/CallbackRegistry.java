/*
 * Holds the app-supplied callbacks for auth, page checks, exit, login, logout and pay in one
 * shared object, so code can set them once and fetch them wherever results are delivered. Each
 * setter replaces the earlier callback of that kind, and each getter returns null until one is
 * set.
 */
package com.norlatro.layout.dialogs;

import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.CheckPageCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;

public class CallbackRegistry {
    private static CallbackRegistry instance;
    private AuthCallBack authCallBack;
    private CheckPageCallBack checkPageCallBack;
    private ExitCallBack exitCallBack;
    private LoginCallBack loginCallBack;
    private PayCallBack payCallBack;
    private LogoutAccountCallBack logoutAccountCallBack;

    private CallbackRegistry() {
    }

    /**
     * Created lazily on the first call; the same instance, and whatever callbacks it holds, is
     * returned afterwards.
     */
    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public void setAuthCallBack(AuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public void setCheckPageCallBack(CheckPageCallBack checkPageCallBack) {
        this.checkPageCallBack = checkPageCallBack;
    }

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setLogoutAccountCallBack(LogoutAccountCallBack logoutAccountCallBack) {
        this.logoutAccountCallBack = logoutAccountCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public AuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return this.loginCallBack;
    }

    public LogoutAccountCallBack getLogoutAccountCallBack() {
        return this.logoutAccountCallBack;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public PayCallBack getPayCallBack() {
        return this.payCallBack;
    }

    public CheckPageCallBack getCheckPageCallBack() {
        return this.checkPageCallBack;
    }

    /**
     * Clears five of the six callbacks; checkPageCallBack is left in place and survives a reset.
     */
    public void reset() {
        this.authCallBack = null;
        this.loginCallBack = null;
        this.logoutAccountCallBack = null;
        this.exitCallBack = null;
        this.payCallBack = null;
    }
}
