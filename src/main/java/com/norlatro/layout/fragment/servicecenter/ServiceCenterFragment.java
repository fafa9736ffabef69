/*
 * Builds a customer-service screen from a ServiceCenterBean passed in the arguments. Each FAQ
 * category becomes one ProblemFragment page with a tab, and header buttons open signed web pages
 * for feedback and for feedback records. onCreate reads the close-button flag and the dot tag from
 * the arguments. initView looks up the widgets, and initData builds the pager from them, but
 * initData runs from onViewCreated only when the fragment is visible. The tab strip sits in a
 * HorizontalScrollView: touch and scroll listeners record hand scrolling in userSwiping and the
 * two offset fields, and the page-change listener combines these with a stack of tab widths to
 * scroll the strip.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.personal.PrivacyWebFragment;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.crypto.SignUtils;
import com.norlatro.layout.widget.plugin.tablayout.TabView;
import com.norlatro.layout.widget.plugin.tablayout.YLTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterFragment extends BaseFirstFragment {

    private HorizontalScrollView tabScrollView;

    private YLTabLayout tabLayout;

    private ViewPager mViewPager;

    private LinearLayout feedbackLayout;

    private RelativeLayout onlineServiceLayout;

    /**
     * Argument key under which initData expects the serialized ServiceCenterBean; the
     * online-service button passes the same literal key on to its web fragment.
     */
    public static final String dataKey = "key_data";

    /**
     * Argument key for the boolean read in onCreate; when true, initListener installs a back
     * action that clears the pager's fragments before returning to the previous child fragment.
     */
    public static final String showCloseBtnKey = "is_show_close_btn";

    private boolean showCloseBtn = false;

    /**
     * Argument key for the red-dot tag; onCreate falls back to "0" when it is absent, and only "0"
     * hides the red dot in initData.
     */
    public static final String dotTagKey = "dot_tag";

    private String dotTag;

    private ImageView mIvRedView;

    /**
     * One title per FAQ category in pager order; onPageSelected uses its size to recognise the
     * second-to-last and last tabs.
     */
    private List<String> titleList;

    /**
     * Index of the previously selected page, compared with the new index in onPageSelected to
     * choose the scroll direction and then overwritten.
     */
    private int currentPosition = 0;

    //    tab左右滚动偏移量
    private int leftScrollOffset;

    /**
     * Pixels scrolled right by hand, the counterpart of leftScrollOffset. Movement in one
     * direction lowers the other offset only while that offset is larger than the move, so neither
     * goes negative. onPageSelected nets the two against each other.
     */
    private int rightScrollOffset;

    /**
     * Set on ACTION_UP only for a touch lasting over 100 ms whose summed movement exceeds 20 px;
     * onPageSelected clears it once the offsets have been used.
     */
    private boolean userSwiping; //用户是否有操作滑动事件

    /**
     * Scroll steps pushed when moving to a later tab and popped when moving back, so a backward
     * step undoes the matching forward step; when the stack is empty the current tab width is used
     * instead.
     */
    private List<Integer> tabOffsetStack;

    /**
     * Holds the start timestamp from initData2; initListener2 then overwrites it with the elapsed
     * milliseconds.
     */
    private long onLineTimes = 0;

    /**
     * True only if the view has an on-screen rectangle whose width and height both reach its
     * measured size, meaning neither the scroll view nor the screen edge clips it.
     */
    private boolean isViewFullyVisible(View view) {
        Rect localVisibleRect = new Rect();

        return view.getGlobalVisibleRect(localVisibleRect) &&
                localVisibleRect.width() >= view.getMeasuredWidth() &&
                localVisibleRect.height() >= view.getMeasuredHeight();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        ServiceCenterBean serviceBean = (ServiceCenterBean) bundle.getSerializable(dataKey);
        // Without a bean, the method shows a toast and returns before the tabs, adapter or header
        // button are set up.
        if (serviceBean == null) {
            ToastUtils.show("(MixSDK)没有客服数据...");
            return;
        }
        // Stored globally before the tabs are built; the same value is the URL the online-service
        // button loads.
        GlobalConfig.serviceTypeDesc = serviceBean.getServiceTypeDesc();

        setTitleText("客服中心");
        List<Fragment> fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        tabOffsetStack = new ArrayList<>();

        // Each page receives the whole bean plus its index, so pages and titles line up by
        // position; an empty FAQ list gives an empty pager.
        for (int i = 0; i < serviceBean.getFaqInfoList().size(); i++) {
            ProblemFragment problemFragment = new ProblemFragment();
            Bundle b = new Bundle();
            b.putSerializable("problem_list", serviceBean);
            b.putInt("problem_position", i);
            problemFragment.setArguments(b);
            fragmentList.add(problemFragment);
            titleList.add(serviceBean.getFaqInfoList().get(i).getTypeName());
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragmentList, titleList);
        mViewPager.setAdapter(adapter);

        tabLayout.setTitleList(titleList);
        // Selected and default text use the same colour resource, so a selected tab is set apart
        // by the 18 vs 14 text size and the indicator drawable.
        tabLayout.setSelectedTextColor(ReflectResource.getInstance(getContext())
                .getColor("mixsdk_color_blue_4894ff"));
        tabLayout.setDefaultTextColor(ReflectResource.getInstance(getContext())
                .getColor("mixsdk_color_blue_4894ff"));
        tabLayout.setDefaultTextSize(14);
        tabLayout.setSelectedTextSize(18);
        tabLayout.setTabIndicatorHeight(DensityUtil.dip2px(getContext(), 14));
        tabLayout.setTabIndicatorWidth(DensityUtil.dip2px(getContext(), 30));
        tabLayout.setTabIndicatorDrawable(ReflectResource.getInstance(getContext())
                .getDrawable("mixsdk_ic_tab_indicator"));

        tabLayout.setViewPager(mViewPager);

        Logger.i("dotTag:" + dotTag);
        // Any other tag shows the red dot, including a null tag left behind when onCreate failed
        // to read the arguments.
        if ("0".equals(dotTag)) {
            mIvRedView.setVisibility(View.GONE);
        } else {
            mIvRedView.setVisibility(View.VISIBLE);
        }

        // The header button opens the online-service page with the bean's URL, source code 6 and a
        // visible close button, and pushes it as a child fragment; the host activity must be a
        // Float$TransPluginActivity for the cast to succeed.
        setRightImage("mixsdk_ic_online_kef", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_data", serviceBean);
                //在线客服页面
                bundle.putString("title", "在线客服");
                bundle.putString("url", serviceBean.getServiceTypeDesc());
                bundle.putInt("from_where", Integer.parseInt("6"));
                bundle.putBoolean(showCloseBtnKey, true);
                CommonWebFragment fragment = new CommonWebFragment();
                fragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });
    }

    private void initListener() {
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query string is signed by SignUtils.sign and becomes the only query
                // parameter of the page URL; the game and account names come from the current
                // SessionManager user.
                String paramStr = "pfmPlatId=" + GlobalConfig.PLAT_ID
                        + "&pfmGameId=" + GlobalConfig.PID
                        + "&gameName=" + SessionManager.getUserInfo().getGameName()
                        + "&playerAccount=" + SessionManager.getUserInfo().getUserName()
                        + "&user_lang=zh";

                try {


                    String signStr = SignUtils.sign(paramStr);

                    PrivacyWebFragment fragment = new PrivacyWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "在线反馈");
                    //在线反馈
                    bundle.putString("url",
                            "https://cs-h5.gamesupport.example/sdkWorkOrder.html?sign=" + signStr);

                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);

                } catch (Exception e) {
                    // Any failure while signing or opening the page is rethrown unchecked from the
                    // click handler.
                    throw new RuntimeException(e);
                }
            }
        });

        onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same parameters and signing as the feedback button, but opens the
                // feedback-record page.
                String paramStr = "pfmPlatId=" + GlobalConfig.PLAT_ID
                        + "&pfmGameId=" + GlobalConfig.PID
                        + "&gameName=" + SessionManager.getUserInfo().getGameName()
                        + "&playerAccount=" + SessionManager.getUserInfo().getUserName()
                        + "&user_lang=zh";

                try {

                    String signStr = SignUtils.sign(paramStr);

                    PrivacyWebFragment fragment = new PrivacyWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "反馈记录");
                    bundle.putString("url",
                            "https://cs-h5.gamesupport.example/sdkWorkOrder.html/order?sign=" + signStr);

                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
                    //跳转反馈记录关闭小红点
                    ((Float$TransPluginActivity) getActivity()).setRedIvIsVisibility("6", View.GONE);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // Only when the argument flag is set does back clear the pager's fragments before going to
        // the previous child fragment; otherwise no back listener is set here.
        if (showCloseBtn) {
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FragmentListPagerAdapter) mViewPager.getAdapter()).clearFragments();
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        }

        // Classifies each touch on the tab strip as a swipe or a tap. Each move event adds its
        // distance from the down point, not from the previous move, so the total grows faster than
        // the real travel. For example, moves at 5, 10 and 15 px from downX add up to 30, which
        // passes the 20 px threshold.
        tabScrollView.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;
            private float downX;
            private float moveDistance;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userSwiping = false;
                        moveDistance = 0;
                        downX = event.getX();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveDistance += Math.abs(event.getX() - downX);
                        break;
                    case MotionEvent.ACTION_UP:
                        long duration = System.currentTimeMillis() - downTime;
                        // 根据按下和松开的时间 和  移动的距离进行判断
                        if (duration > 100 && moveDistance > 20){
                            userSwiping = true;
                        } else {
                            userSwiping = false;
                        }
                        break;
                }
                // Below API 23, returning true consumes the touch, so the strip cannot be scrolled
                // by hand there, where no scroll-change listener tracks offsets. From API 23 on it
                // returns false and lets the scroll view handle the gesture.
                return Build.VERSION.SDK_INT < 23;
            }
        });

        // setOnScrollChangeListener exists only from API 23, so hand-scroll offsets are tracked
        // only on those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            tabScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX != oldScrollX) {
                        // Example: scrolling from 300 to 200 adds 100 to leftScrollOffset and
                        // turns a rightScrollOffset of 150 into 50. A rightScrollOffset of 80
                        // stays 80, because it is not larger than the move.
                        if(oldScrollX > scrollX){
                            int moveLength = oldScrollX - scrollX;
                            leftScrollOffset += moveLength;
                            if (rightScrollOffset > moveLength){
                                rightScrollOffset -= moveLength;
                            }
                        } else {
                            int moveLength = scrollX - oldScrollX;
                            rightScrollOffset += moveLength;
                            if (leftScrollOffset > moveLength){
                                leftScrollOffset -= moveLength;
                            }
                        }
                    }
                }
            });
        }

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Casts the i-th child of the tab layout, so its children must be TabViews in page
                // order.
                TabView tabView = (TabView) tabLayout.getChildAt(i);
                // Selecting the second tab from the first, or the second-to-last from the last,
                // only records the position when that tab is already fully visible and there was
                // no hand swipe; the strip stays where it is.
                if((i == 1 && currentPosition == 0 && isViewFullyVisible(tabView) && !userSwiping)
                        || (i == titleList.size() - 2 && titleList.size() - 1 == currentPosition && isViewFullyVisible(tabView) && !userSwiping)){
                    currentPosition = i;
                    return;
                }
                if (i != currentPosition) {
                    // The step is the tab width plus 26 dp. For example, a 200 px tab on a
                    // density-2.0 screen gives about 200 + 52 = 252 px.
                    int tabWidth = tabView.getWidth() + DensityUtil.dip2px(getContext(),26);
                    if (currentPosition > i) {
                        // Moving back pops the step pushed by the matching forward move; with an
                        // empty stack it scrolls back by the current tab's step.
                        if (tabOffsetStack.size() > 0) {
                            int offset = tabOffsetStack.get(tabOffsetStack.size() - 1);
                            tabOffsetStack.remove(tabOffsetStack.size() - 1);

                            // After a hand scroll, the two offsets are netted first: the larger
                            // one keeps the difference and the other becomes zero.
                            if ((userSwiping && rightScrollOffset != 0) || leftScrollOffset != 0) {
                                // 标签栏被左右滚动过，先抵消滚动偏移量
                                userSwiping = false;
                                // Example: right 300 and left 100 leave right at 200. If the tab
                                // is clipped, the strip scrolls by -(200 + offset) and both
                                // offsets reset.
                                if (rightScrollOffset > leftScrollOffset) {
                                    rightScrollOffset = rightScrollOffset - leftScrollOffset;
                                    leftScrollOffset = 0;
                                    if (isViewFullyVisible(tabView)) {
                                        // 当前标签完全可见，只回退一个标签的宽度
                                        tabScrollView.smoothScrollBy(-offset, 0);
                                    } else {
                                        tabScrollView.smoothScrollBy(-(rightScrollOffset + offset), 0);
                                        rightScrollOffset = 0;
                                        leftScrollOffset = 0;
                                    }

                                } else {
                                    // Example: left 150 and right 50 leave left at 100. A clipped
                                    // tab then scrolls by 100 - offset.
                                    leftScrollOffset = leftScrollOffset - rightScrollOffset;
                                    rightScrollOffset=0;
                                    if (isViewFullyVisible(tabView)) {
                                        // 当前标签完全可见，只回退一个标签的宽度
                                        tabScrollView.smoothScrollBy(-offset, 0);
                                    } else {
                                        tabScrollView.smoothScrollBy(leftScrollOffset - offset, 0);
                                        rightScrollOffset = 0;
                                        leftScrollOffset = 0;
                                    }
                                }
                            } else {
                                tabScrollView.smoothScrollBy(-offset, 0);
                            }

                        } else {
                            tabScrollView.smoothScrollBy(-tabWidth, 0);
                        }

                    } else {
                        // Pushes the step unless this is the last tab, already fully visible, with
                        // no hand swipe; this keeps later pops matched to real forward moves.
                        if (!(tabLayout.getChildCount() - 1 == i && isViewFullyVisible(tabView)) || userSwiping) {
                            tabOffsetStack.add(tabWidth);
                        }

                        // The same netting as in the backward case, with the step taken forward.
                        if ((userSwiping && rightScrollOffset != 0) || leftScrollOffset != 0) {
                            // 标签栏被左右滚动过，先抵消滚动偏移量
                            userSwiping = false;
                            if (rightScrollOffset > leftScrollOffset) {
                                rightScrollOffset = rightScrollOffset - leftScrollOffset;
                                leftScrollOffset = 0;
                                if (isViewFullyVisible(tabView)) {
                                    // 当前标签完全可见，只前进一个标签的宽度
                                    tabScrollView.smoothScrollBy(tabWidth, 0);
                                } else {
                                    // Scrolls by tabWidth - rightScrollOffset. For example, 252 -
                                    // 200 moves 52 px forward; the strip moves backward when the
                                    // hand offset exceeds the step.
                                    tabScrollView.smoothScrollBy(-(rightScrollOffset - tabWidth), 0);
                                    rightScrollOffset = 0;
                                    leftScrollOffset = 0;
                                }

                            } else {
                                leftScrollOffset = leftScrollOffset - rightScrollOffset;
                                rightScrollOffset=0;
                                if (isViewFullyVisible(tabView)) {
                                    // 当前标签完全可见，只前进一个标签的宽度
                                    tabScrollView.smoothScrollBy(tabWidth, 0);
                                } else {
                                    // Example: a left offset of 100 with a 252 px step scrolls 352
                                    // px forward.
                                    tabScrollView.smoothScrollBy(leftScrollOffset + tabWidth, 0);
                                    rightScrollOffset = 0;
                                    leftScrollOffset = 0;
                                }
                            }
                        } else {
                            tabScrollView.smoothScrollBy(tabWidth, 0);
                        }
                    }
                }

                // Recorded on every selection, including one that leaves the strip unmoved.
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Lets other code toggle the red dot through the shared registry; onDestroy removes this
        // callback by setting it to null.
        CallbackRegistry2.getInstance().setPointVisibilityCallBack5(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                mIvRedView.setVisibility(visibility);
            }
        });
    }

    @Override
    public View getContentView() {
        // Landscape gets its own layout; every other screen type gets the portrait layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_service_center_land");
        } else {
            return ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_service_center");
        }
    }

    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {
        initView();
        initListener();
    }

    @Override
    public void initListener2() {
        // Runs only when the base-class resumed flag is set. The start time is turned into elapsed
        // milliseconds, which are reported in whole seconds under code 6 only if they exceed
        // delayMillis and stay below 500000000; for example, 125400 ms is sent as "125".
        if (resumed){
            onLineTimes =  System.currentTimeMillis() - onLineTimes;
            if (onLineTimes < 500000000L && onLineTimes > delayMillis && getContext() != null){
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes/1000L));
            }
        }
    }

    private void initView() {
        // Each widget is found by resource name inside mContentView, which must already be
        // inflated, and the casts require the layout to use these view types.
        feedbackLayout = (LinearLayout) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_feedback");
        onlineServiceLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_online_service");
        tabLayout = (YLTabLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_tablayout");
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_viewpager");
        tabScrollView = (HorizontalScrollView)
                ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_scrollview");
        mIvRedView = (ImageView) ReflectResource.getInstance(getActivity()).getWidgetView(
                mContentView, "mixsdk_record_redpoint_iv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(this.getClass().toString() + ":onCreate");
        // If there are no arguments, the NullPointerException is caught and logged, leaving
        // showCloseBtn false and dotTag null.
        try {
            Bundle arguments = getArguments();
            boolean b = arguments.getBoolean(showCloseBtnKey);
            showCloseBtn = b;
            dotTag = arguments.getString(dotTagKey, "0");
            Logger.d("onCreate  dotTag: " + dotTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registry callback so it no longer points at this fragment's red-dot view.
        CallbackRegistry2.getInstance().setPointVisibilityCallBack5(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs only if the fragment is visible when its view is created; otherwise the
        // pager and tabs are not filled here.
        if (isVisible()) {
            initData();
        }
    }

}
