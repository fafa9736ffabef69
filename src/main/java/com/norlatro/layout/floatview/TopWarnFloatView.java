/*
 * Shows a top warning strip: a TextView holding text supplied in a TopContentInfo, which removes
 * itself through FloatWindowManager when tapped.
 */
package com.norlatro.layout.floatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.base.BaseFloatingView;
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.dialogs.FloatWindowManager;

/**
 * 顶部提示条：显示后台下发的提示内容，点击关闭
 */
public class TopWarnFloatView extends BaseFloatingView {

    /**
     * The body reads child 0 right after super returns, relying on the base constructor having
     * added the view from onCreateView. A null info shows empty text.
     */
    public TopWarnFloatView(Context baseContext, TopContentInfo topContentInfo) {
        super(baseContext);
        ((TextView) getChildAt(0)).setText(topContentInfo == null ? "" : topContentInfo.getTopContent());
    }

    @Override
    public View onCreateView() {
        return new TextView(mContext);
    }

    @Override
    public void onAfterView() {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.getInstance().removeTopWarn();
            }
        };
    }
}
