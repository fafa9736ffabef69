/*
 * Fragment counterpart of the activity base, sharing the same header and empty-state helpers.
 * onCreateView gets the layout from the subclass and takes the context from it unless one is
 * already set. It then binds the shared widgets by resource name and calls initFragment, returning
 * the view. Any exception along this path is printed and null is returned as the fragment view.
 * Each helper silently does nothing when its widget was not found in the layout.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

public abstract class BaseFirstFragment extends Fragment {
    /**
     * Kept if already set; otherwise taken from the content view, so it is non-null whenever the
     * widget fields were bound.
     */
    protected Context mContext;
    protected EmptyLayout mEmptyLayout;
    public ImageView mImgBack;
    public TextView mTvTitle;
    public TextView mTvRight;
    public ImageView mImgRight;
    public ImageView mIvBackAll;

    protected long delayMillis = 1000;

    /**
     * Set to true in onResume; this class never sets it back to false.
     */
    protected boolean resumed = false;

    public View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A null view is returned as is, with no context taken and no widgets bound, though
            // initFragment still runs.
            mContentView = getContentView();
            if (mContentView != null && mContext == null) {
                mContext = mContentView.getContext();
            }
            initBaseView();
            // Runs after binding, so subclasses can use the header and empty-layout fields inside
            // initFragment.
            initFragment();
            return mContentView;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null gives the fragment no view, and the exception is only printed.
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * 从上下文中查找所在的Activity
     *
     * @param context 内容上下文
     * @return 找到的Activity，找不到时为null
     */
    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers recursively until it reaches an Activity. For example, a
        // ContextThemeWrapper around an activity yields that activity, while an application
        // context ends at null.
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }

        return null;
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
        // Uses mContext, which is safe to dereference here because mImgRight is only bound after
        // mContext has been set.
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(right));
    }

    public void setRightImage(String right, View.OnClickListener onClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(right));
        mImgRight.setOnClickListener(onClickListener);
    }


    /**
     * 初始化控件
     */
    private void initBaseView() {
        // Guards binding, so a null layout leaves every widget field null and the helpers become
        // no-ops.
        if (mContentView == null) {
            return;
        }
        // Lookups use mContext rather than the host activity, which matches the context the view
        // was created with.
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
        mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
    }

    /**
     * 初始化样式跟view
     */
    public abstract void initFragment();

    public abstract void initData2();

    public abstract void initListener2();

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
}
