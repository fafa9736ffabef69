/*
 * Sends one event with the page type and duration through a fresh EventReporter, after cancelling
 * the previous reporter; no callback is passed, so the result is ignored.
 */
package com.norlatro.layout.task;

import android.content.Context;

import com.norlatro.layout.base.BaseController;

/**
 * 上报页面停留时长：页面类型与停留时间。
 */
public class ExtraActionTaskB extends BaseController {
    private EventReporter reporter;

    public ExtraActionTaskB(Context context) {
        super(context);
    }

    public void start(String type, String duration) {
        cancelTask();
        reporter = new EventReporter(mContext);
        reporter.reportEvent(type, duration, null);
    }

    public void cancelTask() {
        if (reporter != null) {
            reporter.cancelTask();
        }
    }
}
