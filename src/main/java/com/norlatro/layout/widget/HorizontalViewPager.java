/*
 * A ViewPager that ignores all touch input, so its pages change only through code such as
 * setCurrentItem. Touch events pass on to the child pages and are never consumed here.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向切页、只由代码翻页的 ViewPager：页面是一层层进入的子页面，手指滑动不能越过返回逻辑
 */
public class HorizontalViewPager extends ViewPager {

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every gesture to the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
