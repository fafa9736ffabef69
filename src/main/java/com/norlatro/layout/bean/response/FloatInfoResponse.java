/*
 * Read-only holder for the floating ball item list, returned directly without copying.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.FloatItemInfo;
import java.util.ArrayList;

/**
 * 悬浮球配置
 */
public class FloatInfoResponse {
    private ArrayList<FloatItemInfo> floatBallAnother;

    public ArrayList<FloatItemInfo> getFloatBallAnother() {
        return floatBallAnother;
    }
}
