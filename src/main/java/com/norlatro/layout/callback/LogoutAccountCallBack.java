/*
 * A single no-argument hook for account logout that carries no account data.
 */
package com.norlatro.layout.callback;

public interface LogoutAccountCallBack {
    void onLogout();
}
