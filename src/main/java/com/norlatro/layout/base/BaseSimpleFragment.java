/*
 * Runs the shared setup for a fragment screen: a title bar, a back button, optional right-side
 * text or image, and an EmptyLayout that shows loading, no-data and error states. A subclass
 * assigns mContentView and then calls initBaseView, which looks up each shared widget by resource
 * name. Every setter and state helper quietly does nothing when its widget was not found. The
 * lifecycle hooks make loadData run once, on the first onResume after onActivityCreated.
 * onDestroyView then detaches the content view from its parent.
 */
package com.norlatro.layout.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

public class BaseSimpleFragment extends Fragment{
	/**
	 * Root view that a subclass must assign before calling initBaseView. removeContentView sets it
	 * back to null once it has been detached, so it must be assigned again for each new view.
	 */
	public View mContentView;

	/**
	 * Set to true in onActivityCreated and cleared in onResume, so loadData runs only on the first
	 * resume after each onActivityCreated, not on every resume.
	 */
	public boolean mPendingRefresh = false;
	/**
	 * Stays null until initBaseView finds it. Every show/hide helper checks for null, so screens
	 * without this widget ignore those calls.
	 */
	protected EmptyLayout mEmptyLayout;

	public ImageView mImgBack;
	public ImageView mIvBackAll;
	public TextView mTvTitle;
	public ImageView mIvRightIcon;
	public TextView mTvRight;
	public ImageView mImgRight;

	public void hideEmptyLayout() {
		if (mEmptyLayout != null)
			mEmptyLayout.hide();
	}


	/**
	 * 初始化共用view，一些标题显示等
	 * 
	 */
	protected void initBaseView() {
		// With no content view there is nothing to search, so all widget fields keep their
		// previous values (null on first use).
		if (this.mContentView == null) {
			return;

		}

		// Each widget is fetched from mContentView through ReflectResource by a resource-name
		// string. A found view of a different type makes the cast throw ClassCastException.
		mEmptyLayout = (EmptyLayout) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_empty_layout"));
		mImgBack = (ImageView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_img_back"));
		mIvBackAll = (ImageView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_back_all"));

		mTvTitle = (TextView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_title"));
		mIvRightIcon = (ImageView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_title_right_img"));
		mTvRight = (TextView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_right"));
		mImgRight = (ImageView) (ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_img_right"));
	}

	/**
	 * 设置默认返回按钮
	 * 
	 * @param backOnClickListener
	 */
	public void setBackOnClickListener(View.OnClickListener backOnClickListener) {
		// Returns without effect when initBaseView has not found the widget, for example when it
		// is called too early or the layout lacks the view. The other setters follow the same
		// rule.
		if (mImgBack == null) {
			return;
		}

		mImgBack.setVisibility(View.VISIBLE);
		mImgBack.setOnClickListener(backOnClickListener);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		if (mTvTitle == null) {
			return;
		}
		mTvTitle.setVisibility(View.VISIBLE);
		// String.valueOf turns a null argument into the literal text "null" instead of clearing
		// the title.
		mTvTitle.setText(String.valueOf(text));
	}

	/**
	 * 设置右侧文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		if (mTvRight == null) {
			return;
		}
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(String.valueOf(text));
	}

	/**
	 * 设置右侧按钮图片
	 * 
	 * @param rightImg
	 */
	public void setRightImage(String rightImg) {
		if (mImgRight == null) {
			return;
		}
		mImgRight.setVisibility(View.VISIBLE);
		// rightImg is a name resolved through ReflectResource.getDrawable. Unlike the two-argument
		// overload, this one leaves any earlier click listener in place.
		mImgRight.setImageDrawable(ReflectResource.getInstance(getContext())
				.getDrawable(rightImg));

	}

	/**
	 * 设置右侧按钮图片
	 * 
	 * @param rightImg
	 * @param rightListener
	 */
	public void setRightImage(String rightImg, View.OnClickListener rightListener) {
		if (mImgRight == null) {
			return;
		}
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setImageDrawable(ReflectResource.getInstance(getContext())
				.getDrawable(rightImg));
		mImgRight.setOnClickListener(rightListener);

	}

	/**
	 * 设置右侧文字，并对监听操作
	 * 
	 * @param text
	 * @param onClickListener
	 */
	public void setRightTextAndListener(String text,
			View.OnClickListener onClickListener) {
		if (mTvRight == null) {
			return;
		}
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(String.valueOf(text));
		mTvRight.setOnClickListener(onClickListener);
	}

	/*
	 * 加载数据，可供子类重写扩展
	 */
	public void loadData() {

	}

	/**
	 * {@link #onResume()} 导致的默认刷新
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPendingRefresh = true;
	}

	/**
	 * 页面创建后首次恢复时触发刷新操作
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared on both paths, so a later resume (for example, coming back from
		// another screen) does not reload.
		if (mPendingRefresh ) {
			// 从未刷新
			loadData();
			
		}
		mPendingRefresh = false;
	}

	/**
	 * 从父布局中移除内容视图
	 */
	public void removeContentView() {
		// Only a view that still has a parent is detached and its reference dropped. A view with
		// no parent keeps its reference.
		if (mContentView != null && mContentView.getParent() != null) {
			if (mContentView.getParent() instanceof ViewPager) {
				((ViewPager) mContentView.getParent()).removeView(mContentView);
				mContentView = null;
			} else if (mContentView.getParent() instanceof LinearLayout) {
				((LinearLayout) mContentView.getParent()).removeView(mContentView);
				mContentView = null;
			} else if (mContentView.getParent() instanceof RelativeLayout) {
				((RelativeLayout) mContentView.getParent())
						.removeView(mContentView);
				mContentView = null;
			} else if (mContentView.getParent() instanceof FrameLayout) {
				((FrameLayout) mContentView.getParent()).removeView(mContentView);
				mContentView = null;
			} else if (mContentView.getParent() instanceof ViewGroup) {
				((ViewGroup) mContentView.getParent()).removeView(mContentView);
				mContentView = null;
			} else if (mContentView.getParent() instanceof TabHost) {
				((TabHost) mContentView.getParent()).removeView(mContentView);
				mContentView = null;
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, mContentView is null, but the widget fields still point to the old views
		// until initBaseView runs again with a new content view.
		removeContentView();
	}


	/**
	 * 加载界面
	 */
	public void showLoading(){
		if(mEmptyLayout!=null)
			mEmptyLayout.showLoadingView();
	}

	/**
	 *
	 * @param message 加载消息提示
	 */
	public void showLoading(String message){
		if(mEmptyLayout!=null)
			mEmptyLayout.showLoadingView(message);
	}

	/**
	 * 无数据界面
	 */
	public void showNoData(){
		if(mEmptyLayout!=null)
			mEmptyLayout.showNoDataView();
	}

	/**
	 *
	 * @param message 无数据提示
	 */
	public void showNoData(String message){
		if(mEmptyLayout!=null)
			mEmptyLayout.showNoDataView(message);
	}

	/**
	 *
	 * @param message 无数据提示
	 * @param drawable 显示的提示图片
	 */
	public void showNoData(String message, Drawable drawable){
		if(mEmptyLayout!=null)
			mEmptyLayout.showNoDataView(message,drawable);
	}

	public void showNoNet(){
		if(mEmptyLayout!=null){
			mEmptyLayout.showErrorView();
			// Switches to the error state and then sets a "no network, tap the page to retry"
			// message. showNetError does the same with a load-failure message.
			mEmptyLayout.setErrMessage("暂无网络\n"+
					"点击页面重试");
		}
	}
	public void showNetError(){
		if(mEmptyLayout!=null){
			mEmptyLayout.showErrorView();
			mEmptyLayout.setErrMessage("呃，数据加载失败~\n"+
					"点击页面重试");
		}
	}


	/**
	 * 清空页面上的输入，子类按需覆盖
	 */
	public void clearInputs() {
	}

	/**
	 * 恢复页面初始显示，子类按需覆盖
	 */
	public void resetView() {
	}

	/**
	 * 选中默认分页，子类按需覆盖
	 */
	public void selectDefaultPage() {
	}
}
