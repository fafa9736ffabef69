/*
 * Differs from StandardLoginTask only in the state string it returns: "0" instead of "1".
 */
package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * V2 接口的请求，成功状态与 SDK 其他接口一样为 "0"。
 */
public class V2LoginTask extends LoginTask {
    public V2LoginTask(Context ctx, RequestCallBack callback) {
        super(ctx, callback);
    }

    @Override
    public String expectedState() {
        return "0";
    }
}
