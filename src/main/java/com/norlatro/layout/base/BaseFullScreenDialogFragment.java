/*
 * Base for full-screen dialogs that take their layout from a subclass and wire a shared title bar
 * and EmptyLayout state view into it. onCreateView asks getContentView for the root view, binds
 * the common widgets inside it by resource name through ReflectResource, then lets initContentView
 * finish the subclass UI, so the title and empty-state helpers only act after that point. onStart
 * sizes the window to the screen and reopens it for focus and the soft keyboard. The host must be
 * an Activity, reached by unwrapping the given Context, and showDialog also needs it to be a
 * FragmentActivity.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.widget.EmptyLayout;

/**
 * @模块名称 :dialog窗口基类
 * @模块描述 : 全屏dialogfragment的基类
 * @功能列表 :
 *     完成初始化 {@link #BaseFullScreenDialogFragment(Context)}
 *     设置返回按钮监听器 {@link #setBackOnClickListener(View.OnClickListener)}
 *     设置标题 {@link #setTitleText(String)}
 *     设置右上角按钮样式 {@link #setRightImage(String)} 或 {@link #setRightText(String)}
 *     设置右上角按钮监听器 {@link #setRightImage(String, View.OnClickListener)} 或 {@link #setRightTextAndListener(String, View.OnClickListener)}
 *     显示dialog窗口 {@link #showDialog()}
 *     各种类型界面的显示，例如本地跳转时的加载中、接口刷新时的没有网络、查询为空等 {@link #showLoading(String)}、{@link #showNetError()}、{@link #showNoData(String)}、{@link #showNoNet()}
 *     隐藏空白布局 {@link #hideEmptyLayout()}
 *     子类初始化界面 {@link #initContentView()}
 *
 */
public abstract class BaseFullScreenDialogFragment extends DialogFragment {

	/**
	 * Root view returned by getContentView; every widget field below is looked up inside it and
	 * stays null until onCreateView has run.
	 */
	public View mContentView;// fragment view 根View

	public ImageView mImgBack;// 返回icon
	public ImageView mIvBackAll;// 外层返回
	public TextView mTvTitle;// 标题
	public TextView mTvRight;// 右侧text icon
	public ImageView mImgRight;// 右侧icon
	protected EmptyLayout mEmptyLayout;// 空白布局
	/**
	 * The Activity found by findActivity, or null if the context chain holds none; it is used for
	 * resource lookup, screen metrics and the fragment manager.
	 */
	protected Context mContext;

	public BaseFullScreenDialogFragment(Context context) {
		super();

		// A context that equals its own application context is rejected with
		// IllegalArgumentException, as it would not unwrap to an Activity.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext()))
			throw new IllegalArgumentException("BaseFullScreenDialogFragment of Context can't be ApplicationContext!!!");
		mContext = findActivity(context);
	}

	/**
	 * Walks ContextWrapper base contexts recursively until it meets an Activity; the Activity test
	 * must come first because Activity is itself a ContextWrapper. Returns null for a null context
	 * or for a chain that ends without one.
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

	public abstract void initContentView();

	/**
	 * 从mContentView中初始化通用控件
	 */
	private void initBaseView() {
		if (mContentView == null) return;

		// Widgets are found by resource name, and every setter below checks its field for null
		// before using it.
		mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
		mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
		mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
		mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
		mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
		mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
	}

	/**
	 * 显示dialog
	 */
	public void showDialog() {
		try {
			// The cast fails for a null or non-FragmentActivity host; that exception, like any
			// thrown by show, is caught and logged, and no dialog appears.
			show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		}

	}

	/**
	 * 隐藏空白布局
	 */
	public void hideEmptyLayout() {
		if (mEmptyLayout != null)
			mEmptyLayout.hide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_INPUT makes the window non-focusable when it is created; onStart clears those
		// focus flags again once the window exists.
		setStyle(DialogFragment.STYLE_NO_INPUT, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			Window window = getDialog().getWindow();
			// Order matters: the common widgets are bound before initContentView, so subclasses
			// can call setTitleText and the show helpers there. Any exception yields a null view
			// instead of propagating.
			mContentView = getContentView();
			initBaseView();
			initContentView();
			if (window != null) {
				// Transparent background, full width and wrapped height; onStart later replaces
				// the size with the screen dimensions.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
			return mContentView;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
			return null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog().getWindow() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// Landscape uses the larger dimension as the width. If metrics come back
			// portrait-style, e.g. 1080 by 1920 with a 126-pixel navigation bar, width becomes
			// 1920 and height 1080 + 126 = 1206; if they are already 1920 by 1080, the height
			// stays 1080.
			if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
				int width = DensityUtil.getScreenWidth(mContext);
				int height = DensityUtil.getScreenHeight(mContext);
				params.width = width > height ? width : height;
				int navigationheight = DensityUtil.getNavigationBarHeight(mContext);
				params.height = width < height ? width + navigationheight : height;
			} else {
				// Other screen types take the reported width and height unchanged.
				params.width = DensityUtil.getScreenWidth(mContext);
				params.height = DensityUtil.getScreenHeight(mContext);
			}
			//增加遮罩参数
			// 边框灰度
			params.dimAmount=0.0f;
			getDialog().getWindow().setAttributes(params);
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 	// Undoes the non-focusable state left by STYLE_NO_INPUT so the dialog can take input,
		 	// then asks for the soft keyboard to be shown.
		 	getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


		}
	}

	/**
	 * Each setter below returns quietly while its widget is null, which includes any call made
	 * before onCreateView. Otherwise it makes the widget visible before applying the value.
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
			mEmptyLayout.showErrorView();
			// The error view is shared with showNoNet; only the message set after it tells the two
			// cases apart.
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
