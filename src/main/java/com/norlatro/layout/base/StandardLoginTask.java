/*
 * Overrides only expectedState, with "1"; all other behavior comes from LoginTask.
 */
package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * 聚合服务的请求，成功状态为 "1"。
 */
public class StandardLoginTask extends LoginTask {
    public StandardLoginTask(Context ctx, RequestCallBack callback) {
        super(ctx, callback);
    }

    @Override
    public String expectedState() {
        return "1";
    }
}
