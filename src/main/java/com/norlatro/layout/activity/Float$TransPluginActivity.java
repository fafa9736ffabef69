/*
 * Hosts the floating-ball menu. initActivity builds the module list from SessionManager's float
 * info, then opens the requested module or else the first one. showMainPage clears the back stack
 * and replaces the content container with a fragment chosen by module type. goChildFragmentForword
 * hides the current page and adds a child on the back stack, and goChildFragmentBack pops it or
 * finishes the activity. A BaseFirstFragment gets initData2 when it becomes visible and
 * initListener2 when it stops being visible, through both a lifecycle callback and explicit calls
 * around hide and pop.
 */
package com.norlatro.layout.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlatro.layout.adapter.FloatItemAdapter;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.fragment.gift.GiftCenterFragment;
import com.norlatro.layout.fragment.h5.H5PublicFragment;
import com.norlatro.layout.fragment.integral.IntegralWebFragment;
import com.norlatro.layout.fragment.personal.PersonalCenterFragment;
import com.norlatro.layout.fragment.servicecenter.ServiceCenterMainFragment;
import com.norlatro.layout.fragment.welfare.WelfareCenterFragment;
import com.norlatro.layout.nav.SessionManager;
import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 悬浮球菜单：左侧为悬浮球配置的模块列表，右侧为所选模块的主页面，子页面压栈显示，返回时出栈。
 * 启动参数 "module_type" 选中对应模块，缺省为第一个模块。
 */
public class Float$TransPluginActivity extends BaseActivity {

    public static final String KEY_MODULE_TYPE = "module_type";

    private ListView mMenuList;
    private FloatItemAdapter mAdapter;
    /**
     * Starts empty, so the adapter and click lookups work even when there is no float info. It is
     * replaced by the session list when one exists.
     */
    private ArrayList<FloatItemInfo> mItems = new ArrayList<>();
    /**
     * View id of the content container, which every fragment transaction here targets.
     */
    private int mContentId;

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float");
    }

    @Override
    public void initActivity() {
        mMenuList = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_menu_list");
        mContentId = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_content").getId();
        // Both the float info and its list must be non-null; otherwise the empty list stays in
        // place.
        if (SessionManager.getFloatInfo() != null && SessionManager.getFloatInfo().getFloatBallAnother() != null) {
            mItems = SessionManager.getFloatInfo().getFloatBallAnother();
        }
        mAdapter = new FloatItemAdapter(this, mItems);
        mMenuList.setAdapter(mAdapter);
        // 模块主页面每次显示（恢复）时刷新数据，离开（暂停）时结束停留计时
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
            // The registration passes false, so only fragments added directly to this manager
            // reach these callbacks, not their nested children.
            @Override
            public void onFragmentResumed(android.support.v4.app.FragmentManager fm, Fragment f) {
                // Hidden fragments are skipped, so a module page covered by a child page is not
                // refreshed when the activity resumes.
                if (f instanceof BaseFirstFragment && !f.isHidden()) {
                    ((BaseFirstFragment) f).initData2();
                }
            }

            @Override
            public void onFragmentPaused(android.support.v4.app.FragmentManager fm, Fragment f) {
                // Only a visible module page ends its stay here. A covered page already had
                // initListener2 called when it was hidden.
                if (f instanceof BaseFirstFragment && !f.isHidden()) {
                    ((BaseFirstFragment) f).initListener2();
                }
            }
        }, false);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mItems directly, the same list the adapter was built from.
                showMainPage(mItems.get(position));
            }
        });
        String moduleType = getIntent().getStringExtra(KEY_MODULE_TYPE);
        // Falls back to the first module when module_type is absent or matches nothing. For
        // example, with no extra this calls showMainPage(mItems.get(0)). With no modules at all,
        // the content area stays empty.
        if (!(moduleType != null && selectMainItemPage(moduleType)) && !mItems.isEmpty()) {
            showMainPage(mItems.get(0));
        }
    }

    /**
     * 切换到指定模块的主页面，菜单中没有该模块时返回 false
     */
    public boolean selectMainItemPage(String moduleType) {
        // The first matching module wins, so a later duplicate type is never opened from here.
        for (FloatItemInfo item : mItems) {
            if (moduleType.equals(item.getModuleType())) {
                showMainPage(item);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置模块的红点
     */
    public void setRedIvIsVisibility(String moduleType, int visibility) {
        // Updates every item of that type and then redraws the list. VISIBLE stores "1"; any other
        // visibility, including INVISIBLE or GONE, stores "0".
        for (FloatItemInfo item : mItems) {
            if (moduleType.equals(item.getModuleType())) {
                item.setDotTag(visibility == View.VISIBLE ? "1" : "0");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the module type to its dedicated fragment. Any unrecognised type falls through to a
     * generic H5 page built from the item's link URL and module name and flagged as shown in the
     * main area.
     */
    private void showMainPage(FloatItemInfo item) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (FloatItemInfo.TYPE_PERSONAL.equals(item.getModuleType())) {
            fragment = new PersonalCenterFragment();
        } else if (FloatItemInfo.TYPE_GIFT.equals(item.getModuleType())) {
            fragment = new GiftCenterFragment();
        } else if (FloatItemInfo.TYPE_SERVICE.equals(item.getModuleType())) {
            fragment = new ServiceCenterMainFragment();
            // The service page is the only one that receives the item's dot flag.
            bundle.putString("dot_tag", item.getDotTag());
        } else if (FloatItemInfo.TYPE_WELFARE.equals(item.getModuleType())) {
            fragment = new WelfareCenterFragment();
        } else if (FloatItemInfo.TYPE_INTEGRAL.equals(item.getModuleType())) {
            fragment = new IntegralWebFragment();
            bundle.putString(IntegralWebFragment.KEY_URL, item.getLinkUrl());
            bundle.putString(IntegralWebFragment.KEY_TITLE, item.getModuleName());
        } else {
            fragment = new H5PublicFragment();
            bundle.putString(H5PublicFragment.KEY_URL, item.getLinkUrl());
            bundle.putString(H5PublicFragment.KEY_TITLE, item.getModuleName());
            bundle.putBoolean(H5PublicFragment.KEY_IS_SHOW_IN_MAIN, true);
        }
        fragment.setArguments(bundle);
        // Pops every back-stack entry first, so child pages of the previous module are discarded
        // before the new main page replaces the container.
        getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // 模块主页面恢复时由 onFragmentResumed 加载数据
        getSupportFragmentManager().beginTransaction().replace(mContentId, fragment).commitAllowingStateLoss();
    }

    /**
     * 打开子页面；当前页只隐藏不销毁，返回时保留其视图与已加载的数据
     */
    public void goChildFragmentForword(Fragment fragment) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment now in the container, which is either a module main page or the topmost
        // child.
        Fragment current = getSupportFragmentManager().findFragmentById(mContentId);
        if (current != null) {
            transaction.hide(current);
        }
        // hide does not pause a fragment, so onFragmentPaused would not fire. The end-of-stay call
        // is therefore made here directly.
        if (current instanceof BaseFirstFragment) {
            // 模块主页面被子页面盖住
            ((BaseFirstFragment) current).initListener2();
        }
        // Added rather than replaced, so the hidden page survives. Popping this entry removes the
        // child and shows the hidden page again.
        transaction.add(mContentId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * 返回上一页，已在模块主页面时关闭菜单；回到模块主页面时它刷新数据
     */
    public void goChildFragmentBack() {
        final android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        // An empty back stack means a module main page is showing, so the activity closes.
        if (manager.getBackStackEntryCount() > 0) {
            // One-shot listener: it removes itself on the first change, then refreshes the page
            // now shown, because showing a page again through a pop does not resume it.
            manager.addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    manager.removeOnBackStackChangedListener(this);
                    Fragment shown = manager.findFragmentById(mContentId);
                    if (shown instanceof BaseFirstFragment) {
                        ((BaseFirstFragment) shown).initData2();
                    }
                }
            });
            // popBackStack is asynchronous, so the listener above runs only once the pop has been
            // applied.
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same pop-or-finish path instead of always closing the activity.
        goChildFragmentBack();
    }
}
