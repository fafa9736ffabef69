/*
 * Sends one event with the given type and an empty value through a fresh EventReporter, after
 * cancelling the previous reporter; no callback is passed.
 */
package com.norlatro.layout.task;

import android.content.Context;

import com.norlatro.layout.base.BaseController;

/**
 * 上报一个页面事件（只有事件类型）。
 */
public class ExtraActionTaskA extends BaseController {
    private EventReporter reporter;

    public ExtraActionTaskA(Context context) {
        super(context);
    }

    public void start(String type) {
        cancelTask();
        reporter = new EventReporter(mContext);
        reporter.reportEvent(type, "", null);
    }

    public void cancelTask() {
        if (reporter != null) {
            reporter.cancelTask();
        }
    }
}
