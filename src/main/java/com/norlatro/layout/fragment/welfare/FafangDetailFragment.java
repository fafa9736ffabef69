/*
 * Shows a distribution-detail screen with three or four status pages. launch packs the role, gear
 * and server ids, two counts and a flag into the fragment arguments, and onCreateView inflates the
 * portrait or landscape layout, finds the views, wires listeners and then builds the pages.
 * initData reads the arguments, creates one child fragment per status tab with the same three ids,
 * and hands them to a pager adapter. When the flag is false the first tab is hidden and left out
 * of the pager, so every pager index shifts down by one; onClick, updateTabs and selectDefaultPage
 * all apply that offset. Two point views start from the counts and can be toggled later through
 * callbacks registered on CallbackRegistry2, which onDetach removes again.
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
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.CallbackRegistry2;

import java.util.ArrayList;

public class FafangDetailFragment extends BaseSimpleFragment implements View.OnClickListener {
    private ViewPager mViewPager;

    /**
     * Argument keys shared by launch and initData; the three id keys are also reused unchanged in
     * the bundles built for each child page.
     */
    public static String ROLE_ID_KEY="roleId";
    public static String SERVER_ID_KEY="serverId";
    public static String GEAR_ID_KEY="gearId";

    public static String FFZ_NUM_KEY="ffzNum";
    /**
     * Count read from the arguments; a value above zero makes ffzPoint visible when the pages are
     * built.
     */
    private int ffzNum;

    public static String FFSB_NUM_KEY="ffsbNum";
    /**
     * Count read from the arguments; a value above zero makes ffsbPoint visible when the pages are
     * built.
     */
    private int ffsbNum;

    public static String DFF_VISIBILITY_KEY="dFFVisibility";
    /**
     * Whether the first tab and its page exist. When false the pager holds three pages and index 0
     * is the ffz page, so every index-based branch in this class checks this flag.
     */
    private boolean dffVisible;

    private String roleId;
    private int gearId;
    private String serverId;

    private RelativeLayout dffLayout;
    private TextView dffTab;
    private View dffIndicator;

    private RelativeLayout ffzLayout;
    private TextView ffzTab;
    private View ffzIndicator;

    private RelativeLayout ffcgLayout;
    private TextView ffcgTab;
    private View ffcgIndicator;
    private RelativeLayout ffsbLayout;
    private TextView ffsbTab;
    private View ffsbIndicator;

    /**
     * Point views on the ffsb and ffz tabs; their visibility starts from the counts and is later
     * driven by the registry callbacks.
     */
    private View ffsbPoint;
    private View ffzPoint;

    /**
     * Puts every argument in one Bundle and pushes the fragment as a child of the activity. These
     * arguments are the only input initData reads, so a new value must be written here and read
     * there under the same key.
     */
    public static void launch(Float$TransPluginActivity activity,String roleId,int gearId,String serverId,int ffzNum,int ffsbNum,boolean dffVisibility){
        FafangDetailFragment fragment=new FafangDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ROLE_ID_KEY,roleId);
        bundle.putInt(GEAR_ID_KEY,gearId);
        bundle.putString(SERVER_ID_KEY,serverId);
        bundle.putInt(FFZ_NUM_KEY,ffzNum);
        bundle.putInt(FFSB_NUM_KEY,ffsbNum);
        bundle.putBoolean(DFF_VISIBILITY_KEY,dffVisibility);
        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a landscape screen type picks the landscape layout; both layouts must contain every
        // widget name looked up in initView.
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView= ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_list_land");
        }
        else {
            mContentView= ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_list");
        }
        // Order matters: initView must run first because initListener and initData both use the
        // views it finds, and initData needs mViewPager to attach the adapter.
        initBaseView();
        initView();
        initListener();
        initData();

        return mContentView;
    }



    private void initListener() {
        setTitleText("发放详情");
        // On back, the adapter's fragment list is cleared before the activity returns to the
        // previous child fragment.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmentListPagerAdapter)mViewPager.getAdapter()).clearFragments();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // All four tab layouts share onClick, which maps the clicked layout to a pager index.
        dffLayout.setOnClickListener(this);
        ffzLayout.setOnClickListener(this);
        ffcgLayout.setOnClickListener(this);
        ffsbLayout.setOnClickListener(this);
        // Slot 3 of the registry drives the ffsb point and slot 4 the ffz point; the int received
        // goes straight to setVisibility, so callers must send a View visibility constant.
        CallbackRegistry2.getInstance().setPointVisibilityCallBack3(new PointVisibilityCallBack() {
            @Override
            public void onShow(final int visible) {
                ffsbPoint.setVisibility(visible);
            }
        });


        CallbackRegistry2.getInstance().setPointVisibilityCallBack4(new PointVisibilityCallBack() {
            @Override
            public void onShow(final int visible) {
                ffzPoint.setVisibility(visible);
            }
        });
    }

    /**
     * Pages are added in the order dff (only if dffVisible), ffz, ffcg, ffsb. Titles are appended
     * in step, so fragments.get(n) and titles.get(n) describe the same tab.
     */
    private void initData() {
        Bundle bundle=getArguments();
        roleId=bundle.getString(ROLE_ID_KEY);
        gearId=bundle.getInt(GEAR_ID_KEY);
        serverId=bundle.getString(SERVER_ID_KEY);
        ffzNum=bundle.getInt(FFZ_NUM_KEY);
        ffsbNum=bundle.getInt(FFSB_NUM_KEY);
        dffVisible=bundle.getBoolean(DFF_VISIBILITY_KEY);
        ArrayList<Fragment> fragments=new ArrayList<>();
        ArrayList<String> titles=new ArrayList<>();

        // When the flag is false no page is created and the dff tab layout is set to GONE, which
        // leaves three pages at indexes 0 to 2.
        if(dffVisible){
            DFaFangFragment dFaFangFragment=new DFaFangFragment();
            Bundle b=new Bundle();
            b.putString(ROLE_ID_KEY,roleId);
            b.putInt(GEAR_ID_KEY,gearId);
            b.putString(SERVER_ID_KEY,serverId);
            dFaFangFragment.setArguments(b);
            fragments.add(dFaFangFragment);
            titles.add("待发放");
        }
        dffLayout.setVisibility(dffVisible ? View.VISIBLE : View.GONE);

        FaFangZFragment faFangZFragment=new FaFangZFragment();
        // Each child gets its own new Bundle, since b is reassigned before every use, so no two
        // fragments share one arguments object.
        Bundle b=new Bundle();
        b.putString(ROLE_ID_KEY,roleId);
        b.putInt(GEAR_ID_KEY,gearId);
        b.putString(SERVER_ID_KEY,serverId);
        faFangZFragment.setArguments(b);
        fragments.add(faFangZFragment);
        titles.add("发放中");

        FaFangChengGFragment faFangChengGFragment=new FaFangChengGFragment();
        b=new Bundle();
        b.putString(ROLE_ID_KEY,roleId);
        b.putInt(GEAR_ID_KEY,gearId);
        b.putString(SERVER_ID_KEY,serverId);
        faFangChengGFragment.setArguments(b);
        fragments.add(faFangChengGFragment);
        titles.add("发放成功");

        FaFangShiBFragment faFangShiBFragment=new FaFangShiBFragment();
        b=new Bundle();
        b.putString(ROLE_ID_KEY,roleId);
        b.putInt(GEAR_ID_KEY,gearId);
        b.putString(SERVER_ID_KEY,serverId);
        faFangShiBFragment.setArguments(b);
        fragments.add(faFangShiBFragment);
        titles.add("发放失败");

        // Sets the starting point visibility. For example, ffzNum 0 hides the ffz point and ffzNum
        // 3 shows it; later registry callbacks can override this.
        ffzPoint.setVisibility(ffzNum > 0 ? View.VISIBLE : View.GONE);
        ffsbPoint.setVisibility(ffsbNum > 0 ? View.VISIBLE : View.GONE);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentListPagerAdapter mPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        mPagerAdapter.setFragments(fragments,titles);
        mViewPager.setAdapter(mPagerAdapter);
        // With a limit of 3 and at most four pages, every page is within range of the current one,
        // so all pages stay loaded once created and switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Tab styling follows the pager, so swipes and tab clicks both reach updateTabs
                // when the selected page changes.
                updateTabs(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initView() {
        // Views are found by name through ReflectResource against mContentView, so these names
        // must match the widget names in both layout variants.
        mViewPager = (ViewPager)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_pager");
        dffLayout= (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_dff");
        dffTab= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_dff");
        dffIndicator=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_dff");

        ffzLayout= (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffz");
        ffzTab= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffz");
        ffzIndicator=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffz");

        ffcgLayout= (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffcg");
        ffcgTab= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffcg");
        ffcgIndicator=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffcg");

        ffsbLayout= (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffsb");
        ffsbTab= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffsb");
        ffsbIndicator=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffsb");

        ffsbPoint= ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_point_ffsb");
        ffzPoint= ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_point_ffz");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Clears both registry callbacks so later visibility updates no longer reach this
        // fragment's point views once it has left its activity.
        super.onDetach();
        CallbackRegistry2.getInstance().setPointVisibilityCallBack3(null);
        CallbackRegistry2.getInstance().setPointVisibilityCallBack4(null);

    }

    /**
     * Highlights the tab for pager index i (16sp, bold, the blue color resource, indicator
     * visible) and resets the other three (14sp, normal, the gray color resource, indicator gone).
     * The index is mapped with the dff offset: with dffVisible true, i=2 selects ffcg; with it
     * false, i=2 selects ffsb. An index that matches no branch leaves all tabs unchanged.
     */
    private void updateTabs(int i){
        if(dffVisible && 0==i){
            dffTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            dffTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dffTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            dffIndicator.setVisibility(View.VISIBLE);

            ffzTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffzTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffzTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffzIndicator.setVisibility(View.GONE);

            ffcgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffcgTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffcgTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffcgIndicator.setVisibility(View.GONE);

            ffsbTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffsbTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffsbTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffsbIndicator.setVisibility(View.GONE);
        }
        else if( (dffVisible && 1==i) || (!dffVisible &&  0==i)){
            // The dff tab is restyled even when hidden; this has no visible effect because its
            // layout is GONE.
            dffTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            dffTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dffTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            dffIndicator.setVisibility(View.GONE);

            ffzTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            ffzTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ffzTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            ffzIndicator.setVisibility(View.VISIBLE);

            ffcgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffcgTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffcgTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffcgIndicator.setVisibility(View.GONE);

            ffsbTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffsbTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffsbTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffsbIndicator.setVisibility(View.GONE);
        }
        else if( (dffVisible && 2==i) ||  (!dffVisible && 1==i)){
            dffTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            dffTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dffTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            dffIndicator.setVisibility(View.GONE);

            ffzTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffzTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffzTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffzIndicator.setVisibility(View.GONE);

            ffcgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            ffcgTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ffcgTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            ffcgIndicator.setVisibility(View.VISIBLE);

            ffsbTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffsbTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffsbTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffsbIndicator.setVisibility(View.GONE);

        }
        else if( (dffVisible && 3==i) ||  (!dffVisible && 2==i)){
            dffTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            dffTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dffTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            dffIndicator.setVisibility(View.GONE);

            ffzTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffzTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffzTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffzIndicator.setVisibility(View.GONE);

            ffcgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ffcgTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ffcgTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            ffcgIndicator.setVisibility(View.GONE);

            ffsbTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            ffsbTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ffsbTab.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            ffsbIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the ffcg page by default: index 2 when the dff page exists and index 1 when it does
     * not, so the same tab is chosen either way.
     */
    @Override
    public void selectDefaultPage() {
        super.selectDefaultPage();
        if(dffVisible){
            mViewPager.setCurrentItem(2);
        }
        else {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Compares the clicked view's id with the four tab layouts and applies the same dff offset as
     * updateTabs. A GONE view receives no clicks, so index 0 from the dff layout is only reached
     * while the dff page exists.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==dffLayout.getId()){
            mViewPager.setCurrentItem(0);
        }
        else if(view.getId()==ffzLayout.getId()){
            if(dffVisible){
                mViewPager.setCurrentItem(1);
            }
            else{
                mViewPager.setCurrentItem(0);
            }
        }
        else if(view.getId()==ffcgLayout.getId()){
            if(dffVisible){
                mViewPager.setCurrentItem(2);
            }
            else{
                mViewPager.setCurrentItem(1);
            }
        }
        else if(view.getId()==ffsbLayout.getId()){
            if(dffVisible){
                mViewPager.setCurrentItem(3);
            }
            else{
                mViewPager.setCurrentItem(2);
            }
        }
    }
}
