/*
 * Reports an advert click as the advert_click event with the slot position as its value, using a
 * new EventReporter for each call and passing the caller's callback through.
 */
package com.norlatro.layout.time;

import android.content.Context;

import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.task.EventReporter;

/**
 * 广告点击统计：上报点击的广告位。
 */
public class AdvertStatistics extends BaseController {
    public static final String EVENT_ADVERT_CLICK = "advert_click";

    public AdvertStatistics(Context context) {
        super(context);
    }

    public void report(ActionCallBack callBack, String position) {
        new EventReporter(mContext).reportEvent(EVENT_ADVERT_CLICK, position, callBack);
    }
}
