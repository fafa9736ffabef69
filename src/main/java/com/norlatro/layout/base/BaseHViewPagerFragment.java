/*
 * Hosts a back stack of child fragments as pages of a HorizontalViewPager, with rootFragment fixed
 * at index 0. addFragment appends a page and scrolls to it. goBack scrolls back and removes the
 * pages left behind after a 400 ms delay, and goForwordAndClose replaces the top page; the
 * switching flag rejects further navigation during that delay. mIndex tracks the visible page and
 * decides where data, listener and permission callbacks go. createRootFragment must run before
 * onCreateView, since initView puts rootFragment into the list.
 */
package com.norlatro.layout.base;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.SafeFragmentPagerAdapter;
import com.norlatro.layout.widget.HorizontalViewPager;

import java.util.ArrayList;

/**
 * 基础fragment类 BaseHViewPagerFragment 新增 支持权限回调
 *
 */
public abstract class BaseHViewPagerFragment extends BaseFirstFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

	public View mContentView;// 当前view;
	/**
	 * Class of the most recently pushed fragment, null until the first push. A push of that same
	 * class gets a plain Fragment placeholder page in front of it.
	 */
	private Class lastFragmentClass;
	public HorizontalViewPager viewPager;
	public int mIndex = 0;
	public ArrayList<Fragment> mFragments;
	public BaseFirstFragment rootFragment;
	public SafeFragmentPagerAdapter adapter;
	private boolean switching = false;// 记录跳转动画状态


	/**
	 * Instantiates through the no-argument constructor and returns this host, not the child. On a
	 * reflection failure the error is only printed and rootFragment keeps its old value.
	 */
	public Fragment createRootFragment(Class<? extends BaseFirstFragment> fragmentClsFirst, Bundle arguments) {
		try {
			rootFragment = fragmentClsFirst.newInstance();
			rootFragment.setArguments(arguments);
		} catch (IllegalAccessException | java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Same instantiation, but returns the new fragment; it also assigns it to rootFragment.
	 */
	public Fragment createFragment(Class<? extends BaseFirstFragment> fragmentClsFirst, Bundle arguments) {
		try {
			rootFragment = fragmentClsFirst.newInstance();
			rootFragment.setArguments(arguments);
		} catch (IllegalAccessException | java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return rootFragment;
	}

	public void addFragment(Fragment fragment) {
		if (fragment == null || fragment.isAdded() || switching) return;

		// Example: with stack [root, A] and A last pushed, pushing another A yields [root, A,
		// placeholder, A] and mIndex 3. mIndex is read from mFragments right after
		// adapter.addFragment, so this relies on the adapter adding into that same list.
		if (fragment.getClass().equals(lastFragmentClass)) {
			adapter.addFragment(new Fragment(), "");//先加入一个空fragment，不显示
			adapter.addFragment(fragment, "");
			mIndex = mFragments.size() - 1;
			viewPager.setCurrentItem(mIndex);
		} else {
			adapter.addFragment(fragment, "");
			mIndex = mFragments.size() - 1;
			viewPager.setCurrentItem(mIndex);
		}
		lastFragmentClass = fragment.getClass();

	}

	@Override
	public View getContentView() {
		return null;
	}

	public void goBack() {
		// Nothing to pop with only the root, or while an earlier pop is still pending.
		if (mFragments.size() <= 1 || switching) {
			return;
		}
		//如果要回退的两个Fragment中间有一个空的Fragment
		if (mFragments.size() > 2 && mFragments.get(mFragments.size() - 2).getClass().equals(Fragment.class)) {
			lastFragmentClass = mFragments.get(mFragments.size() - 3).getClass();
			switching = true;
			mIndex = mFragments.size() - 3;
			viewPager.setCurrentItem(mIndex);
			// Removal waits 400 ms so the page scroll can finish before the adapter shrinks;
			// switching blocks other navigation until then.
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					//移除跳转完成的当前页和历史页
					adapter.removeFragment(mFragments.get(mFragments.size() - 1));
					adapter.removeFragment(mFragments.get(mFragments.size() - 1));
					mIndex = mFragments.size() - 1;
					switching = false;
				}
			}, 400);
		} else if (mFragments.size() > 1) {
			lastFragmentClass = mFragments.get(mFragments.size() - 2).getClass();
			switching = true;
			mIndex = mFragments.size() - 2;
			viewPager.setCurrentItem(mIndex);
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						getChildFragmentManager().beginTransaction().remove(mFragments.get(mFragments.size() - 1)).commitAllowingStateLoss();//注销跳转完成的当前页
					}
					adapter.removeFragment(mFragments.get(mFragments.size() - 1));
					mIndex = mFragments.size() - 1;
					switching = false;
				}
			}, 400);
		}
	}

	/**
	 * 跳转到新的fragment并删除当前fragment
	 */
	public void goForwordAndClose(Fragment fragment) {
		if (fragment == null || fragment.isAdded() || switching) return;
		// The current top page, unless it is the root, is removed first, and a placeholder left beneath it goes too.
		// lastFragmentClass still names the removed page's class, so pushing that same class
		// inserts a placeholder.
		if (mFragments.size() > 1)
			adapter.removeFragment(mFragments.get(mFragments.size() - 1));
		if (mFragments.size() > 0 && mFragments.get(mFragments.size() - 1).getClass().equals(Fragment.class))
			adapter.removeFragment(mFragments.get(mFragments.size() - 1));
		if (fragment.getClass().equals(lastFragmentClass)) {
			adapter.addFragment(new Fragment(), "");//先加入一个空fragment，不显示
			adapter.addFragment(fragment, "");
			mIndex = mFragments.size() - 1;
			viewPager.setCurrentItem(mIndex);
		} else {
			adapter.addFragment(fragment, "");
			mIndex = mFragments.size() - 1;
			viewPager.setCurrentItem(mIndex);
		}
		lastFragmentClass = fragment.getClass();

	}

	@Override
	public void initData2() {
		// Forwarded to the root only while it is the visible page.
		if (mIndex == 0) {
			rootFragment.initData2();
		}
	}

	public void initView() {
		viewPager = (HorizontalViewPager) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_view_pager_home");
		mFragments = new ArrayList<>();
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		mFragments.add(rootFragment);
		adapter = new SafeFragmentPagerAdapter(getChildFragmentManager());
		adapter.setFragments(mFragments, new ArrayList<String>());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Returning to page 0 refreshes the root; selecting any other page calls the
				// root's initListener2.
				mIndex = pos;
				if (mIndex == 0) {
					rootFragment.initData2();//切换时刷新根目录界面
				} else {
					rootFragment.initListener2();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	public void initListener2() {
		if (mIndex == 0) {
			rootFragment.initListener2();
		}
	}

	public boolean isSwitching() {
		return switching;
	}

	public BaseFirstFragment getRootFragment() {
		return rootFragment;
	}

	/**
	 * 是否处于根目录位置
	 *
	 */
	public boolean isAtRoot() {
		// True with a single page, or with exactly two pages when nothing has been pushed yet or
		// the last push had the root's class.
		return !(mFragments.size() > 1)
				|| mFragments.size() == 2 && !(lastFragmentClass != null && !lastFragmentClass.equals(rootFragment.getClass()));
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		mContentView = ReflectResource.getInstance(getActivity()).getLayoutView("mixsdk_fragment_viewpager_base_h");
		initFragment();
		initView();
		return mContentView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded only to the page at mIndex, and only when mIndex lies inside the list.
		if (mFragments != null && mIndex < mFragments.size() && mFragments.size() > 0) {
			if (mFragments.get(mIndex) != null) {
				mFragments.get(mIndex).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
