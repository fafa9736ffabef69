/*
 * Builds the floating ball as an ImageView whose drawable is looked up by name through
 * ReflectResource. After the view exists, it installs a click handler that opens the floating menu
 * activity.
 */
package com.norlatro.layout.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norlatro.layout.base.BaseFloatingView;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.raldanor.resloader.ReflectResource;

/**
 * 悬浮球：可拖动的图标，点击打开悬浮球菜单
 */
public class LogoFloatView extends BaseFloatingView {

    public LogoFloatView(Context baseContext) {
        super(baseContext);
    }

    @Override
    public View onCreateView() {
        ImageView logo = new ImageView(mContext);
        logo.setImageDrawable(ReflectResource.getInstance(mBaseContext).getDrawable("mixsdk_float_logo"));
        return logo;
    }

    @Override
    public void onAfterView() {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBaseContext is cast to Activity, so this view must be built with an Activity
                // context for the click to work.
                TransActivityLauncher.startFloatActivity((Activity) mBaseContext, null);
            }
        };
    }
}
