/*
 * A single no-argument hook that carries no result or reason for the exit.
 */
package com.norlatro.layout.callback;

public interface ExitCallBack {
    void onExit();
}
