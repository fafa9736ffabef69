/*
 * Base for second-level screens that supply their own layout and share a title bar and EmptyLayout
 * state view. onCreateView takes the root from getContentView, binds the common widgets inside it
 * by resource name, then calls initFragment, so subclass setup can already use the title and state
 * helpers. Each helper does nothing while its widget is null, including before the view exists.
 * The given Context is unwrapped to its Activity, which serves every ReflectResource lookup.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

/**
 * 二级界面基类
 * 现在包括topbar的title区域，右侧按钮，返回按钮，各种类型界面如没有网络、查询为空等
 *
 */
public abstract class BaseSecondFragment extends Fragment {

	/**
	 * Root view from getContentView; the widget fields below stay null until it has been searched
	 * in onCreateView.
	 */
	public View mContentView;// fragment view 根View

	public ImageView mImgBack;// 返回icon
	public ImageView mIvBackAll;// 外层返回
	public TextView mTvTitle;// 标题
	public TextView mTvRight;// 右侧text icon
	public ImageView mImgRight;// 右侧icon
	protected EmptyLayout mEmptyLayout;// 空白布局
	/**
	 * Activity found by findActivity, or null when the context chain contains none.
	 */
	protected Context mContext;

	public BaseSecondFragment(Context context) {
		super();

		// A context equal to its application context is rejected with IllegalArgumentException, as
		// it would not unwrap to an Activity.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext()))
			throw new IllegalArgumentException("BaseSecondFragment of Context can't be ApplicationContext!!!");
		mContext = findActivity(context);
	}

	/**
	 * Unwraps ContextWrapper base contexts recursively; Activity is tested first because it is
	 * itself a ContextWrapper. Returns null when no Activity is found.
	 */
	private Activity findActivity(Context context) {
		if (context == null) return null;

		if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return findActivity(((ContextWrapper) context).getBaseContext());

		return null;
	}

	/**
	 * 子类在getContentView（）中初始化UI控件
	 */
	abstract public View getContentView();

	/**
	 * 子类在initFragment（）中初始化各个需要的方法
	 */
	public abstract void initFragment();

	/**
	 * 从mContentView中初始化通用控件
	 */
	private void initBaseView() {
		if (mContentView == null) return;

		// Looked up by resource name in mContentView; the null checks in the setters cover any
		// widget that stays unset.
		mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
		mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
		mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
		mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
		mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
		mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
	}

	/**
	 * 隐藏空白布局
	 */
	public void hideEmptyLayout() {
		if (mEmptyLayout != null)
			mEmptyLayout.hide();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Common widgets are bound before initFragment so the subclass can use them there; any
			// exception leaves the fragment with a null view.
			mContentView = getContentView();
			initBaseView();
			initFragment();
			return mContentView;
		} catch (Exception e) {
			Log.e("BaseSecondFragment", "onCreateView failed", e);
			return null;
		}
	}

	/**
	 * Shows the back icon and attaches the listener; returns without effect if the icon was not
	 * bound.
	 */
	public void setBackOnClickListener(View.OnClickListener onClickListener) {
		if (mImgBack == null) return;
		mImgBack.setVisibility(View.VISIBLE);
		mImgBack.setOnClickListener(onClickListener);
	}

	/**
	 * 用于处理刷新重试时重新执行加载目标操作的方法的回调
	 *
	 */
	public void setRetryListener(EmptyLayout.OnRetryListener retryListener) {
		if (mEmptyLayout != null) {
			mEmptyLayout.setRetryListener(retryListener);
		}
	}

	public void setRightImage(String img) {
		if (mImgRight == null) return;
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(img));
	}

	public void setRightImage(String img, View.OnClickListener onClickListener) {
		if (mImgRight == null) return;
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(img));
		mImgRight.setOnClickListener(onClickListener);
	}

	public void setRightText(String text) {
		if (mTvRight == null) return;
		mTvRight.setVisibility(View.VISIBLE);
		// String.valueOf shows a null text as the literal "null".
		mTvRight.setText(String.valueOf(text));
	}

	public void setRightTextAndListener(String text, View.OnClickListener onClickListener) {
		if (mTvRight == null) return;
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(String.valueOf(text));
		mTvRight.setOnClickListener(onClickListener);
	}

	public void setTitleText(String text) {
		if (mTvTitle == null) return;
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(String.valueOf(text));
	}

	public void showLoading() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showLoadingView();
		}
	}


	/**
	 * 设置加载文案
	 */
	public void showLoading(String msgString) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showLoadingView(msgString);
		}
	}


	/**
	 * 显示重新加载界面
	 */
	public void showNetError() {
		if (mEmptyLayout != null) {
			// Same error view as showNoNet; only the message set afterwards differs.
			mEmptyLayout.showErrorView();
			mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
		}
	}

	public void showNoData() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showNoDataView();
		}
	}

	/**
	 * 空数据 画面
	 *
	 */
	public void showNoData(String msg) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showNoDataView(msg);
		}
	}

	/**
	 * 空数据 画面
	 *
	 */
	public void showNoData(String msg, Drawable drawable) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showNoDataView(msg, drawable);
		}
	}

	/**
	 * 没网络 画面
	 *
	 */
	public void showNoNet() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showErrorView();
			mEmptyLayout.setErrMessage(String.format("%s\n%s", "暂无网络", "点击页面重试"));
		}

	}

}
