/*
 * Shows a paged, pull-to-refresh list of welfare entries for the logged-in user and opens a detail
 * page when an entry is tapped. initFragment finds the views, resets paging, binds the adapter to
 * a shared items list and registers a broadcast receiver; refresh, load-more and broadcast
 * triggers all run loadWelfareList. That method keeps at most one WelfareCenterTask running, and
 * its callback appends pages, updates paging flags, footer, empty or error view and the activity's
 * indicator. initData2 and initListener2 time how long the page stays shown and report that
 * duration.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.WelfareCenterAdapter;
import com.norlatro.layout.welfare.WelfareCenterTask;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.WelfareCenterBean;
import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class WelfareCenterFragment extends BaseFirstFragment implements OnRefreshListener {

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * must be notified after each change.
     */
    private ArrayList<WelfareCenterItemBean> items;
    private WelfareCenterAdapter adapter;
    private WCenterBroadcastReceiver receiver;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    private View footerView;
    ImageView scrollTopButton;
    /**
     * Page to request next; reset to 1 on refresh and advanced only after a successful response.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Set when a refresh is requested before the view exists or while not resumed; initData
     * consumes it once the layout is ready.
     */
    private boolean pendingRefresh = false;
    private WelfareCenterTask fetchTask;
    /**
     * Holds the start timestamp from initData2 until initListener2 overwrites it with the elapsed
     * milliseconds.
     */
    private long onLineTimes = 0;

    @Override
    public View getContentView() {
        // Landscape mode loads the separate land layout; any other orientation uses the portrait
        // one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_center_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_center");
        }
    }

    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
        // Auto-refreshes only when no fetch task has been created yet, the layout exists and the
        // fragment is resumed.
        if (fetchTask == null && refreshLayout != null && resumed) {
            refreshLayout.autoRefresh();
        } else if (!resumed || refreshLayout == null) {
            pendingRefresh = true;
        }
    }

    @Override
    public void initFragment() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initListener2() {
        // report how long the page was shown, in seconds
        onLineTimes = System.currentTimeMillis() - onLineTimes;
        // Reports only when elapsed time lies strictly between delayMillis and 500000000 ms; for
        // example 12345 ms is sent as "12" seconds.
        if (onLineTimes < 500000000 && onLineTimes > delayMillis && getContext() != null) {
            ExtraActionManager.getInstance().startExtraTaskB(getContext(), "3", String.valueOf(onLineTimes / 1000));
        }
    }

    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("福利中心");
        items = new ArrayList<WelfareCenterItemBean>();
        adapter = new WelfareCenterAdapter(items, getContext());
        listView.setAdapter(adapter);

        // A receiver left from an earlier initData is unregistered first, so repeated init never
        // leaves two receivers refreshing the list.
        if (receiver != null) {
            //防止重复订阅
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new WCenterBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is the receiver's class name, which onReceive checks again before refreshing.
        intentFilter.addAction(WCenterBroadcastReceiver.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().getApplicationContext().registerReceiver(receiver, intentFilter);
        }

        // Runs the refresh deferred by initData2 now that refreshLayout has been found in
        // initView.
        if (fetchTask == null && refreshLayout != null && pendingRefresh) {
            pendingRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or beyond items.size() are ignored, so tapping the footer (for
                // example position 20 with 20 items) opens nothing.
                if (i < items.size() && adapter != null && adapter.getCount() > 0) {
                    WelfareCenterItemBean item = (WelfareCenterItemBean) adapter.getItem(i);
                    WelfareDetailFragment.a((Float$TransPluginActivity) getActivity(), item.getActiveId(), item.getActiveType());
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // The scroll-to-top button appears on any downward scroll and hides again once the first
        // item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                scrollTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {
            }

            @Override
            public void scrollDown() {
                scrollTopButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_welfare_center_list");
        // Load-more starts enabled; loadWelfareList turns it off once the server count is reached.
        listView.setCanLoadMore(true);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有福利哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata", "获取福利失败！");
        // Footer shown only after the last page; it is removed again at the start of a refresh.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollTopButton = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
        scrollTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (receiver != null && getContext() != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetach();
        // Cancels an outstanding request so its callback does not reach views of a detached
        // fragment.
        if (fetchTask != null) {
            fetchTask.cancelTask();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-to-refresh restarts paging from page 1 and re-enables load-more before fetching.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadWelfareList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once hasMore is false, further load-more gestures request nothing.
        if (hasMore) {
            loadWelfareList();
        }
    }

    private void loadWelfareList() {
        //未登录，不去获取福利
        if (!MixSDK.isLogin()) {
            return;
        }
        // Cancels any earlier request so only the newest task's callback updates the list.
        if (fetchTask != null) {
            fetchTask.cancelTask();
        }
        fetchTask = new WelfareCenterTask(getContext());
        fetchTask.queryWelfareCenter(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // State 2 is the case later finished with refreshFinish; the list is emptied here
                // before the result is checked, so a failed refresh also leaves no items.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (result == 1) {
                    currentPage += 1;
                    WelfareCenterBean centerBean = (WelfareCenterBean) data;
                    ArrayList<WelfareCenterItemBean> itemBeans = centerBean.getList();
                    if (itemBeans != null && itemBeans.size() > 0) {
                        // Compares the total after appending with the server count: 15 held plus 5
                        // received against a count of 20 gives 20 >= 20, so paging stops and the
                        // footer is added.
                        if (items.size() + itemBeans.size() >= centerBean.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(itemBeans);
                        adapter.notifyDataSetChanged();
                    } else if (items.size() >= centerBean.getCount()) {
                        hasMore = false;
                        if (centerBean.getCount() >= 1) {
                            listView.setCanLoadMore(false);
                        }
                    }
                    // Each request finishes with whichever gesture matches the layout state, with
                    // 0 passed on success.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    if (items == null || items.size() == 0) {
                        stateLayout.showNoDataView(true);
                    } else {
                        stateLayout.showDataView();
                    }
                    // The indicator "9" on the hosting activity follows the applyFlag of the first
                    // item only; it is left untouched when the list is empty.
                    if (items.size() > 0) {
                        WelfareCenterItemBean item = items.get(0);
                        if (item.getApplyFlag() == 1 && getActivity() != null) {
                            ((Float$TransPluginActivity) getActivity()).setRedIvIsVisibility("9", View.VISIBLE);
                        } else if (getActivity() != null) {
                            ((Float$TransPluginActivity) getActivity()).setRedIvIsVisibility("9", View.GONE);
                        }
                    }
                } else {
                    // A failed refresh shows the error text and the error view, while a failed
                    // load-more only ends the gesture and keeps the rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) data);
                        stateLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }

                }
            }
        }, SessionManager.getUserInfo().getUserName(), pageSize, currentPage);
    }

    /**
     * Lets other components trigger a refresh by broadcasting an intent whose action is this
     * class's name.
     */
    public class WCenterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The refreshLayout check skips the refresh when the broadcast arrives before initView
            // has found the layout.
            if (WCenterBroadcastReceiver.class.getName().equals(action) && refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
