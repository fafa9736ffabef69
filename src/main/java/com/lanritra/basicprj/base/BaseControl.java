/*
 * Base for control classes, holding the Context passed at construction for subclasses to use.
 */
package com.lanritra.basicprj.base;

import android.content.Context;

/**
 * 各个接口控制类的基类，保存发起请求的 Context
 */
public class BaseControl {
    protected Context context;

    public BaseControl(Context context) {
        this.context = context;
    }
}
