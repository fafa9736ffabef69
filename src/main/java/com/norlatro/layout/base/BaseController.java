/*
 * Subclasses read the stored mContext directly; nothing here copies or checks it.
 */
package com.norlatro.layout.base;

import android.content.Context;

/**
 * 所有请求控制器的基类，持有发起请求的上下文。
 */
public abstract class BaseController {
    protected Context mContext;

    public BaseController(Context context) {
        this.mContext = context;
    }
}
