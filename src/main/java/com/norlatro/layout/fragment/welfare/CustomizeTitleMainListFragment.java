/*
 * Hosts three CustomizeTitleListFragment pages in a ViewPager under a tab header, one page per
 * issue status (0, 1 and 3), all filtered by the unit, role and server ids passed to open. open
 * packs those ids into arguments and has the activity push this fragment. onCreateView then
 * resolves the views, builds the child pages and wires the listeners. Tab clicks only move the
 * pager; the page-change listener restyles the tabs, so the highlight follows the selected page.
 * The back button clears the pager's child fragments before going back in the activity.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 *自定义称号列表 ---主列表
 */

public class CustomizeTitleMainListFragment extends BaseSimpleFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout pendingTab;
    private LinearLayout approvedTab;
    private LinearLayout issuedTab;
    private TextView pendingTabText;
    private TextView approvedTabText;
    private TextView issuedTabText;
    private ImageView pendingTabIndicator;
    private ImageView approvedTabIndicator;
    private ImageView issuedTabIndicator;

    /**
     * TAB_PENDING and TAB_APPROVED serve as pager positions in onClick and also equal the issue
     * statuses 0 and 1 given to the first two pages.
     */
    public static final int TAB_PENDING = 0;
    public static final int TAB_APPROVED = 1;
    public static final int TAB_ISSUED = 3;

    String serverId;
    String roleId;
    int unitId;
    /**
     * Child pages in pager order: position 0 has status 0, position 1 has status 1 and position 2
     * has status 3.
     */
    List<Fragment> fragments;

    /**
     * 开启自定义称号页面的方法
     *
     * @param self
     */
    public static void open(final Float$TransPluginActivity self, int iUnitId, String sRoleId, String sServerId) {
        CustomizeTitleMainListFragment customizeTitleMainListFragment = new CustomizeTitleMainListFragment();
        Bundle bundle = new Bundle();
        // Only the ids go into these arguments; initData adds the issue status separately for each
        // child page.
        bundle.putInt("KEY_DangWeiID", iUnitId);
        bundle.putString("KEY_JueSeID", sRoleId);
        bundle.putString("KEY_QuFuID", sServerId);
        customizeTitleMainListFragment.setArguments(bundle);
        // The activity passed in takes over showing the fragment through goChildFragmentForword.
        self.goChildFragmentForword(customizeTitleMainListFragment);
    }


    private void initListener() {
        pendingTab.setOnClickListener(this);
        approvedTab.setOnClickListener(this);
        issuedTab.setOnClickListener(this);
        // Clears the adapter's fragments before going back. The casts rely on the adapter being
        // the FragmentListPagerAdapter set in initData and on the host being a
        // Float$TransPluginActivity.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空所有子fragment
                ((FragmentListPagerAdapter) mViewPager.getAdapter()).clearFragments();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection first dims all three tabs, then enlarges the selected tab from
                // 14sp to 16sp, gives it the highlight colour and shows its indicator; a position
                // outside 0 to 2 leaves all three tabs dimmed.
                resetTabStyles();
                if (position == 0) {//待审核
                    pendingTabText.setTextColor(0xFF4894FF);
                    pendingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    pendingTabIndicator.setVisibility(View.VISIBLE);
                } else if (position == 1) {//已审核
                    approvedTabText.setTextColor(0xFF4894FF);
                    approvedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    approvedTabIndicator.setVisibility(View.VISIBLE);
                } else if (position == 2) {//已发放
                    issuedTabText.setTextColor(0xFF4894FF);
                    issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    issuedTabIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // A new list is built on each view creation, so the adapter receives three freshly created
        // children every time.
        fragments = new ArrayList<>();
        Bundle bundle = getArguments();
        unitId = bundle.getInt("KEY_DangWeiID");
        roleId = bundle.getString("KEY_JueSeID");
        serverId = bundle.getString("KEY_QuFuID");
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        //待审核界面
        CustomizeTitleListFragment customizeTitlePendingFragment = new CustomizeTitleListFragment();
        // Each child gets its own Bundle with the same three ids plus its status under
        // KEY_FaFangZhuangTai, which CustomizeTitleListFragment passes to its loader.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("KEY_FaFangZhuangTai", 0);
        bundle2.putInt("KEY_DangWeiID", unitId);
        bundle2.putString("KEY_JueSeID", roleId);
        bundle2.putString("KEY_QuFuID", serverId);
        customizeTitlePendingFragment.setArguments(bundle2);
        fragments.add(customizeTitlePendingFragment);
        //已审核界面
        CustomizeTitleListFragment customizeTitleApprovedFragment = new CustomizeTitleListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("KEY_FaFangZhuangTai", 1);
        bundle3.putInt("KEY_DangWeiID", unitId);
        bundle3.putString("KEY_JueSeID", roleId);
        bundle3.putString("KEY_QuFuID", serverId);
        customizeTitleApprovedFragment.setArguments(bundle3);
        fragments.add(customizeTitleApprovedFragment);
        //已发放界面
        CustomizeTitleListFragment customizeTitleIssuedFragment = new CustomizeTitleListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("KEY_FaFangZhuangTai", 3);
        bundle4.putInt("KEY_DangWeiID", unitId);
        bundle4.putString("KEY_JueSeID", roleId);
        bundle4.putString("KEY_QuFuID", serverId);
        customizeTitleIssuedFragment.setArguments(bundle4);
        fragments.add(customizeTitleIssuedFragment);

        //设置fragment到适配器和ViewPager中
        fragmentListPagerAdapter.setFragments(fragments, new ArrayList<String>());
        // With three pages, a limit of 3 keeps every page attached, so each child keeps its loaded
        // rows and scroll position when the tab changes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(fragmentListPagerAdapter);
    }

    /**
     * Must run after the layout is inflated and before resetTabStyles or the listeners use these
     * views.
     */
    private void initView() {
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpager");
        pendingTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpage_tab_1");
        approvedTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpage_tab_2");
        issuedTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpage_tab_3");
        pendingTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_tab_dsh");
        approvedTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_tab_ysh");
        issuedTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_tab_yff");

        pendingTabIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_tab_dsh");
        approvedTabIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_tab_ysh");
        issuedTabIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_tab_yff");

        // The styling starts by highlighting the third tab, matching loadData, which moves the
        // pager to position 2.
        resetTabStyles();

        issuedTabText.setTextColor(0xFF4894FF);
        issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        issuedTabIndicator.setVisibility(View.VISIBLE);
        setTitleText("发放详情");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果是横屏版
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_mainlist_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_mainlist");
        }

        // The order matters: initView resolves the pager and tabs that initData and initListener
        // use.
        initBaseView();
        initView();
        initData();

        initListener();
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        // Only moves the pager; the restyling happens in onPageSelected. The third tab uses
        // position 2 directly.
        int itemId = view.getId();
        if (itemId == pendingTab.getId()) {// 待审核tab
            mViewPager.setCurrentItem(TAB_PENDING);
        } else if (itemId == approvedTab.getId()) {//已审核tab
            mViewPager.setCurrentItem(TAB_APPROVED);
        } else if (itemId == issuedTab.getId()) {//已发放tab
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Puts all three tabs back to the unselected look: indicator invisible rather than gone,
     * dimmed colour and 14sp text.
     */
    private void resetTabStyles() {
        pendingTabIndicator.setVisibility(View.INVISIBLE);
        pendingTabText.setTextColor(0xFF969EB7);
        pendingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        approvedTabIndicator.setVisibility(View.INVISIBLE);
        approvedTabText.setTextColor(0xFF969EB7);
        approvedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        issuedTabIndicator.setVisibility(View.INVISIBLE);
        issuedTabText.setTextColor(0xFF969EB7);
        issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public void loadData() {
        // Calls the base hook first, then selects position 2, so the issued list is the page
        // shown.
        super.loadData();
        mViewPager.setCurrentItem(2);
    }
}
