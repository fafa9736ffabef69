/*
 * Base class for title-less, full-screen dialogs with a transparent background, whose body a
 * subclass supplies. On first creation, onCreate takes the body from getContentView, installs it,
 * binds the shared header and empty-state widgets by resource name through ReflectResource, and
 * then calls initView3. The public setters and show methods touch only those bound widgets, and
 * each does nothing while its widget is null, so a call made before onCreate has run has no
 * effect. show opens only over a non-finishing Activity and then stretches the window to the whole
 * screen without dimming.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.EmptyLayout;

public abstract class BaseFullScreenDialog extends Dialog {

    /**
     * The Context given to the constructor; every ReflectResource lookup and the finishing check
     * in show use it.
     */
    protected Context mContext;

    /**
     * Handles the loading, error and no-data states; it is null until initBaseView binds it, which
     * is why each state method checks it first.
     */
    protected EmptyLayout mEmptyLayout;
    /**
     * Null until initBaseView runs, and left null when there is no content view; each setter
     * checks its widget before use.
     */
    public ImageView mImgBack,mIvBackAll,mImgTitleRight,mImgRight;
    public TextView mTvTitle, mTvRight;
    public View mContentView;


    /**
     * Throws IllegalArgumentException when context equals its own application context. The dialog
     * can be closed with the back key but not by a touch outside it.
     */
    public BaseFullScreenDialog(Context context) {
        super(context);
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext()))
            throw new IllegalArgumentException("BaseFullScreenDialog of Context can't be ApplicationContext!!!");
        // Window features must be requested before any content is set, which is why this runs here
        // while setContentView waits for onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        else if (context instanceof Activity) {
            return (Activity) context;
        }
        else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Finds each shared widget by its resource name inside mContentView and casts it; a view of
     * the wrong type throws ClassCastException, which the try in onCreate catches.
     */
    private void initBaseView() {
        if(mContentView==null){
            return;
        }
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_tv_title");
        mImgTitleRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_tv_title_right_img");
        mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_img_right");
    }

    /**
     * Called once from onCreate; the returned view becomes the dialog body and is searched for the
     * shared widget ids.
     */
    public abstract View getContentView();

    public void hideEmptyLayout() {

        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

    }

    /**
     * Runs after initBaseView, so subclasses can already use the bound header and empty-state
     * widgets here.
     */
    public abstract void initView3();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception stops the remaining steps; for example, if getContentView throws,
        // initBaseView and initView3 never run. The stack trace is printed only when
        // GlobalConfig2.DEBUG is true.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            initView3();
        } catch (Exception e) {
            if(GlobalConfig2.DEBUG){
            e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes the back image visible and attaches the listener; this does nothing before the widget
     * is bound.
     */
    public void setBackOnClickListener(View.OnClickListener mOnClickListener) {
        if (mImgBack == null) {
            return;
        }
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(mOnClickListener);
    }

    public void setImageLessen(boolean less) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setImageLessen(less);
        }
    }

    public void setRetryListener(com.norlatro.layout.widget.EmptyLayout.OnRetryListener retryListener){
        if(mEmptyLayout!=null) mEmptyLayout.setRetryListener(retryListener);
    }

    public void setRightClickListener(View.OnClickListener mOnClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setOnClickListener(mOnClickListener);
    }

    /**
     * The drawable is looked up by resource name through ReflectResource.
     */
    public void setRightImage(String name) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(name));
    }

    public void setRightImage(String name, View.OnClickListener onClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(name));
        mImgRight.setOnClickListener(onClickListener);
    }

    /**
     * String.valueOf turns a null text into the four characters "null"; the same applies in
     * setRightTextAndListener and setTitleText.
     */
    public void setRightText(String text) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(text));
    }

    public void setRightTextAndListener(String text, View.OnClickListener onClickListener) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(text));
        mTvRight.setOnClickListener(onClickListener);
    }

    public void setTitleText(String text) {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(String.valueOf(text));
    }

    @Override
    public void show() {
        // Opens only when a non-finishing Activity backs the dialog: mContext if it is an
        // Activity, otherwise MixSDK.getContext(). If neither qualifies, nothing is shown.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        } else {
            if (MixSDK.getContext() instanceof Activity && !((Activity) MixSDK.getContext()).isFinishing()) {
                super.show();
            }
        }

        // Runs whether or not super.show ran. MATCH_PARENT in both directions with dimAmount 0
        // fills the screen without darkening what lies behind. Clearing FLAG_NOT_FOCUSABLE and
        // FLAG_ALT_FOCUSABLE_IM lets the window take focus and work with the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE asks to show.
        if(getWindow()!=null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

    /**
     * Each empty-state method below passes through to mEmptyLayout and does nothing while it is
     * unbound.
     */
    public void showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView();
        }
    }

    public void showLoading(String message) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView(message);
        }
    }

    /**
     * Uses the same error view as showNoNet; only the message differs, here saying data failed to
     * load and asking the user to tap the page to retry.
     */
    public void showNetError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
        }
    }

    public void showNoData() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView();
        }
    }

    public void showNoData(String message) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(message);
        }
    }

    public void showNoData(String message, Drawable drawable) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(message, drawable);
        }
    }

    /**
     * Same error view as showNetError, with a message saying there is no network and asking the
     * user to tap the page to retry.
     */
    public void showNoNet() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("暂无网络\n点击页面重试");
        }
    }
}
