/*
 * Shows the exchange details of one rebate application as four swipeable pages: the exchange list,
 * then distribution lists for items in progress, succeeded and failed. openDetail packs the role,
 * gear and application ids into arguments and pushes the fragment through the host activity.
 * onCreateView finds the widgets and wires the tabs and back button. initData then builds the four
 * child fragments, each with its own argument bundle, and hands them to the ViewPager. Tab clicks
 * and swipes both end in onPageSelected, which restyles the tab strip through selectTab. Two dot
 * callbacks registered in CallbackRegistry2 show or hide markers on the in-progress and failed
 * tabs, and they are cleared again in onDetach.
 */
package com.norlatro.layout.fragment.welfare;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.dialogs.CallbackRegistry2;

import java.util.ArrayList;

/**
 * Also the click listener for the four tab layouts; each tab is a layout holding a text view and
 * an indicator bar.
 */
public class ExchangeRecordDetailFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * These ids are read from the arguments in initData and forwarded to the child fragments.
     */
    private String roleId;
    private int gearId;
    private String serverId;
    private int rebateApplyId;

    /**
     * Holds the four pages in the same order as the tabs: 0 exchange list, 1 in progress, 2
     * succeeded, 3 failed.
     */
    private ViewPager mViewPager;
    //兑换列表
    private RelativeLayout exchangeTabLayout;
    private TextView exchangeTabText;
    private View exchangeTabIndicator;

    //发放中
    private RelativeLayout distributingTabLayout;
    private TextView distributingTabText;
    private View distributingTabIndicator;

    //发放成功
    private RelativeLayout successTabLayout;
    private TextView successTabText;
    private View successTabIndicator;

    //发放失败
    private RelativeLayout failTabLayout;
    private TextView failTabText;
    private View failTabIndicator;

    /**
     * Marker dots on the failed and in-progress tabs; they are driven from outside through
     * CallbackRegistry2, not by this fragment's own logic.
     */
    private View failPoint;
    private View distributingPoint;

    /**
     * Entry point for opening the details; the host activity must be able to push child fragments.
     */
    public static void openDetail(Float$TransPluginActivity activity, String roleId, int gearId, int rebateApplyId) {
        ExchangeRecordDetailFragment exchangeRecordDetailFragment = new ExchangeRecordDetailFragment();
        Bundle bundle = new Bundle();
        // These key strings must match the ones initData reads back.
        bundle.putString("KEY_JueSeID", roleId);
        bundle.putInt("KEY_DangWeiID", gearId);
        bundle.putInt("KEY_RebateApplyId", rebateApplyId);
        exchangeRecordDetailFragment.setArguments(bundle);
        activity.goChildFragmentForword(exchangeRecordDetailFragment);
    }

    /**
     * Must run after initView, because it sets the adapter on mViewPager.
     */
    private void initData() {
        Bundle arguments = getArguments();
        roleId = arguments.getString("KEY_JueSeID");
        gearId = arguments.getInt("KEY_DangWeiID");
        serverId = arguments.getString("KEY_QuFuID");
        rebateApplyId = arguments.getInt("KEY_RebateApplyId");
        // The two lists are parallel: index i of titles labels fragment i, and that index is also
        // the tab position used by selectTab and onClick.
        ArrayList<Fragment> fms = new ArrayList<Fragment>();
        ArrayList<String> titles = new ArrayList<String>();
        // The exchange list gets the gear, role and application ids; ExchangeFragment reads only
        // the application id from them.
        ExchangeFragment exchangeFragment = new ExchangeFragment();
        Bundle arguments1 = new Bundle();
        arguments1.putInt("KEY_DangWeiID", gearId);
        arguments1.putString("KEY_JueSeID", roleId);
        arguments1.putInt("KEY_RebateApplyId", rebateApplyId);
        exchangeFragment.setArguments(arguments1);
        fms.add(exchangeFragment);
        titles.add("兑换列表");

        FaFangZFragment faFangZFragment = new FaFangZFragment();
        Bundle arguments2 = new Bundle();
        // The three status fragments share the key names defined on FafangDetailFragment. Each
        // receives 0 under the gear-id key, together with the role, server and application ids.
        arguments2.putString(FafangDetailFragment.ROLE_ID_KEY, roleId);
        arguments2.putInt(FafangDetailFragment.GEAR_ID_KEY, 0);
        arguments2.putString(FafangDetailFragment.SERVER_ID_KEY, serverId);
        arguments2.putInt("KEY_RebateApplyId", rebateApplyId);
        faFangZFragment.setArguments(arguments2);
        fms.add(faFangZFragment);
        titles.add("发放中");

        FaFangChengGFragment faFangChengGFragment = new FaFangChengGFragment();
        Bundle arguments3 = new Bundle();
        arguments3.putString(FafangDetailFragment.ROLE_ID_KEY, roleId);
        arguments3.putInt(FafangDetailFragment.GEAR_ID_KEY, 0);
        arguments3.putString(FafangDetailFragment.SERVER_ID_KEY, serverId);
        arguments3.putInt("KEY_RebateApplyId", rebateApplyId);
        faFangChengGFragment.setArguments(arguments3);
        fms.add(faFangChengGFragment);
        titles.add("发放成功");

        FaFangShiBFragment faFangShiBFragment = new FaFangShiBFragment();
        Bundle arguments4 = new Bundle();
        arguments4.putString(FafangDetailFragment.ROLE_ID_KEY, roleId);
        arguments4.putInt(FafangDetailFragment.GEAR_ID_KEY, 0);
        arguments4.putString(FafangDetailFragment.SERVER_ID_KEY, serverId);
        arguments4.putInt("KEY_RebateApplyId", rebateApplyId);
        faFangShiBFragment.setArguments(arguments4);
        fms.add(faFangShiBFragment);
        titles.add("发放失败");

        // Uses the child fragment manager because the pages live inside this fragment.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fms, titles);
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive. Each list therefore keeps its
        // loaded rows when the user switches tabs instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, from a swipe or from setCurrentItem in onClick, restyles the
                // tabs here.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        // Title and back handling use BaseSimpleFragment helpers, which rely on initBaseView
        // having run first in onCreateView.
        setTitleText("兑换详情");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is read at click time and exists because initData ran during
                // onCreateView. Its fragment list is cleared before the host goes back, and the
                // cast requires the host to be a Float$TransPluginActivity.
                FragmentListPagerAdapter fragmentListPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
                fragmentListPagerAdapter.clearFragments();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

            }
        });
        // All four tabs share this fragment's onClick, which tells them apart by view id.
        exchangeTabLayout.setOnClickListener(this);
        distributingTabLayout.setOnClickListener(this);
        successTabLayout.setOnClickListener(this);
        failTabLayout.setOnClickListener(this);

        // Slot 3 of the registry drives the failed-tab dot and slot 4 the in-progress dot. The
        // visibility value goes straight to setVisibility, so senders must pass View.VISIBLE,
        // INVISIBLE or GONE.
        CallbackRegistry2.getInstance().setPointVisibilityCallBack3(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                failPoint.setVisibility(visibility);
            }
        });
        CallbackRegistry2.getInstance().setPointVisibilityCallBack4(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                distributingPoint.setVisibility(visibility);
            }
        });
    }


    private void initView() {
        // Every widget is fetched from mContentView by its resource name string, so each name must
        // exist in the inflated layout.
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_pager");
        //兑换列表
        exchangeTabLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_dff");
        exchangeTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_dff");
        exchangeTabIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_dff");
        //发放中
        distributingTabLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffz");
        distributingTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffz");
        distributingTabIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffz");
        //发放成功
        successTabLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffcg");
        successTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffcg");
        successTabIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffcg");
        //发放失败
        failTabLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffsb");
        failTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffsb");
        failTabIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffsb");

        // The dots are looked up but given no visibility here; they change only when a registry
        // callback fires.
        failPoint = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffsb");
        distributingPoint = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffz");
    }

    /**
     * Highlights the tab at pos with 16sp bold text in the blue colour and shows its indicator.
     * The other three tabs get 14sp normal grey text and hidden indicators, and any pos outside 0
     * to 3 leaves the strip unchanged.
     */
    private void selectTab(int pos) {
        // Each branch sets all four tabs, so the result never depends on which tab was highlighted
        // before.
        if (pos == 0) {
            exchangeTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            exchangeTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            exchangeTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            exchangeTabIndicator.setVisibility(View.VISIBLE);

            distributingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            distributingTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            distributingTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            distributingTabIndicator.setVisibility(View.GONE);

            successTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            successTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            successTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            successTabIndicator.setVisibility(View.GONE);

            failTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            failTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            failTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            failTabIndicator.setVisibility(View.GONE);
        } else if (1 == pos) {
            exchangeTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            exchangeTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            exchangeTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            exchangeTabIndicator.setVisibility(View.GONE);

            distributingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            distributingTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            distributingTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            distributingTabIndicator.setVisibility(View.VISIBLE);

            successTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            successTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            successTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            successTabIndicator.setVisibility(View.GONE);

            failTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            failTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            failTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            failTabIndicator.setVisibility(View.GONE);
        }else if(2 == pos){
            exchangeTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            exchangeTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            exchangeTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            exchangeTabIndicator.setVisibility(View.GONE);

            distributingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            distributingTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            distributingTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            distributingTabIndicator.setVisibility(View.GONE);

            successTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            successTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            successTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            successTabIndicator.setVisibility(View.VISIBLE);

            failTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            failTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            failTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            failTabIndicator.setVisibility(View.GONE);
        } else if (3 == pos) {
            exchangeTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            exchangeTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            exchangeTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            exchangeTabIndicator.setVisibility(View.GONE);

            distributingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            distributingTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            distributingTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            distributingTabIndicator.setVisibility(View.GONE);

            successTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            successTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            successTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            successTabIndicator.setVisibility(View.GONE);

            failTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            failTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            failTabText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            failTabIndicator.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Styling is not done here: setCurrentItem fires onPageSelected, which calls selectTab.
        // Clicking the tab already shown leaves both page and styling as they are.
        int id = v.getId();
        if (id == exchangeTabLayout.getId()) {
            mViewPager.setCurrentItem(0);
        } else if (id == distributingTabLayout.getId()) {
            mViewPager.setCurrentItem(1);
        } else if (id == successTabLayout.getId()) {
            mViewPager.setCurrentItem(2);
        } else if (id == failTabLayout.getId()) {
            mViewPager.setCurrentItem(3);
        }
    }

    /**
     * Unlike ExchangeFragment, one layout is used whatever the screen type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView(
                "mixsdk_fragment_exchange_record_detail");
        // initView must come first; the page listener is added inside initData, and the back
        // handler reads the adapter only when clicked.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both slots means later registry calls no longer reach this fragment's dot views
        // once it is detached.
        CallbackRegistry2.getInstance().setPointVisibilityCallBack3(null);
        CallbackRegistry2.getInstance().setPointVisibilityCallBack4(null);
    }
}
