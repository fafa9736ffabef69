/*
 * Base screen for the SDK's activities, with a fixed setup order in onCreate. On Android 8.0, if
 * the theme is translucent or floating, it first clears the manifest orientation through
 * reflection. After super.onCreate it registers itself with ActivityStackManager, removes floating
 * views, hides the title bar and optionally goes full screen. It then runs the initPreData hook,
 * forces landscape or portrait, inflates the subclass view, binds shared header and empty-state
 * widgets by resource name, and calls initActivity. onDestroy unregisters the activity and may
 * restore floating views on the login activity, and pause and resume are forwarded to
 * CollectManager.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.EmptyLayout;
import com.norlatro.messagecollect.CollectManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Key returned by putActivity at creation and passed back to removeActivity in onDestroy.
     */
    public String activityCurrentName;
    /**
     * Stays null when the layout has no view with that resource name, which is why every
     * empty-state helper checks it first.
     */
    protected EmptyLayout mEmptyLayout;
    public ImageView mImgBack;
    public TextView mTvTitle;
    public TextView mTvRight;
    public ImageView mImgRight;
    public ImageView mIvBackAll;
    /**
     * Set from getContentView; when it is null, initBaseView returns early and every header and
     * empty-state field stays null.
     */
    public View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the platform never sees a fixed orientation for a
        // translucent or floating window on API 26 exactly; other versions skip it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            final boolean result = fixOrientation();
            Logger.i("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, and the returned name is kept for removal on
        // destroy.
        activityCurrentName = ActivityStackManager.getInstance().putActivity(getClass().getName(), this);
        FloatWindowManager.getInstance().removeAllFloatViews();
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (GlobalConfig.isFullScreen) {
            //隐藏状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //设置参数
        try {
            // Any exception from the subclass hook is printed and swallowed, so orientation and
            // content setup still run.
            initPreData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //根据大屏还是竖屏设置横竖屏
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND && isMustLandActivity()) {//横屏
                // The orientation is requested only when the current configuration differs, so an
                // activity already in the right orientation is left alone.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {//竖屏
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflation, widget binding and initActivity share one try, so an exception in
        // getContentView or binding skips initActivity and is only logged.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            // Binding runs after mContentView is assigned and before initActivity, so subclasses
            // can use mImgBack, mTvTitle and the rest inside initActivity.
            initBaseView();
            initActivity();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Like the other header helpers, this does nothing when the widget was not found, and
     * otherwise makes it visible before applying the change.
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        if (mImgBack == null) {
            return;
        }
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(onClickListener);
    }

    public void setTitleText(String title) {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setVisibility(View.VISIBLE);
        // String.valueOf turns a null title into the text "null" instead of throwing.
        mTvTitle.setText(String.valueOf(title));
    }

    public void setRightText(String right) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(right));
    }

    public void setRightTextAndListener(String right, View.OnClickListener onClickListener) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(right));
        mTvRight.setOnClickListener(onClickListener);
    }

    public void setRightImage(String right) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        // The drawable is looked up by its resource name through ReflectResource, not by a
        // resource id.
        mImgRight.setImageDrawable(ReflectResource.getInstance(this).getDrawable(right));
    }

    public void setRightImage(String right, View.OnClickListener onClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(this).getDrawable(right));
        mImgRight.setOnClickListener(onClickListener);
    }

    /**
     * Empty by default; it runs before the orientation request and before any view exists, so
     * overrides must not touch the widget fields.
     */
    public void initPreData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters using the name stored in onCreate.
        ActivityStackManager.getInstance().removeActivity(activityCurrentName);
        // Floating views are redrawn on the login activity only when all of these hold: not every
        // dialog is shown, no activity remains in the stack, and the login activity exists and is
        // neither destroyed nor finishing. This undoes the removeAllFloatViews call made whenever
        // an activity is created.
        if (!DialogManager.getInstance().isShowAllDialog() && !ActivityStackManager.getInstance().isActivityExist() && ActivityStackManager.getInstance().isEmpty() && MixSDK.getLoginActivity() != null
                && !MixSDK.getLoginActivity().isDestroyed() && !MixSDK.getLoginActivity().isFinishing()) {
            FloatWindowManager.getInstance().refreshFloatViews(MixSDK.getLoginActivity());
        }
    }

    /**
     * Returning false keeps a subclass in portrait even when the global screen type is landscape.
     */
    public boolean isMustLandActivity() {
        return true;
    }

    /***
     * 初始化控件
     */
    private void initBaseView() {
        if (mContentView == null) {
            return;
        }
        // Each cast applies to whatever view carries that name; a view of another type throws
        // ClassCastException, which onCreate catches, and initActivity is then skipped.
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_title");
        mTvRight = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_right");
    }

    /**
     * 初始化
     */
    public abstract void initActivity();

    /**
     * 获取主布局
     */
    public abstract View getContentView();

    /**
     * 显示无网络提示
     */
    public void showNoNet() {
        // Both error helpers show the error view first and then set its message.
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("暂无网络\n点击页面重试");
        }
    }

    /**
     * 显示数据加载失败提示
     */
    public void showNetError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
        }
    }

    /**
     * show 无数据 centerImage 图片 msg 内容
     */
    public void showNoData(String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(msg);
        }
    }

    /**
     * show 无数据 centerImage 图片 msg 内容
     */
    public void showNoData(String msg, Drawable drawble) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(msg, drawble);
        }
    }

    /**
     * show 无数据 centerImage 图片 msg 内容
     */
    public void showNoData() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView();
        }
    }

    public void showLoading(String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView(msg);
        }
    }

    public void showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView();
        }
    }

    /**
     * 重试
     */
    public void setRetryListener(EmptyLayout.OnRetryListener mOnemptyListener) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(mOnemptyListener);
        }
    }

    public void hideEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * Forwarded after super so the collector sees the activity already paused or resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CollectManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CollectManager.getInstance().onResume(this);
    }

    /**
     * Android 8.0 静态主题容差
     */
    private boolean fixOrientation() {
        // Reads Activity's private mActivityInfo field and sets its screenOrientation to
        // UNSPECIFIED. It returns true even when the field is null, and false only when reflection
        // throws.
        Field field;
        try {
            field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            if (o != null) {
                o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array, then calls the hidden static
     * ActivityInfo.isTranslucentOrFloating on the resulting TypedArray. Any reflection failure
     * yields false, so the orientation fix is then skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                        TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the lookup or invoke
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
}
