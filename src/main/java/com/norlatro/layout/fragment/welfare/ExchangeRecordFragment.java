/*
 * Shows one role's exchange records as a paged list with pull-to-refresh, for the gear, role and
 * server passed in by open. onCreateView loads the layout and binds the widgets. onActivityCreated
 * then reads the arguments, wires the adapter, broadcast receiver and listeners, and starts an
 * auto refresh. Refresh and load-more both go through requestRecords, whose callback appends each
 * page to the shared items list the adapter shows, ends paging once the server's count is reached,
 * and closes the matching refresh or load-more state. initView must run before initData, because
 * initData writes to pointsText and listView.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExchangeRecordAdapter;
import com.norlatro.layout.welfare.ExchangeRecordLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.ExchangeRecordItemInfo;
import com.norlatro.layout.bean.welfare.ExchangeRecordListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * 兑换记录列表
 */
public class ExchangeRecordFragment extends BaseSimpleFragment implements OnRefreshListener {

    private PullableRelativeLayout listContainer;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private View footerView;
    ImageView scrollToTopView;
    private TextView pointsText;

    private int currentPage = 1;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean needAutoRefresh = false;
    private long onLineTimes = 0;

    private ArrayList<ExchangeRecordItemInfo> items;
    private ExchangeRecordAdapter adapter;

    private int gearId;
    private String roleId;
    private String serverId;
    private String pointsName;
    private double integralNum;

    private ExchangeRecordLoader recordRequest;
    private WCenterBroadcastReceiver broadcastReceiver;

    /**
     * Packs the arguments under the same keys that initData reads back, so a key changed here must
     * also be changed there, then pushes the fragment as a child page of the activity.
     */
    public static void open(Float$TransPluginActivity activity, int gearId, String roleId, String pointsName, double integral, String serverId) {
        ExchangeRecordFragment fragment = new ExchangeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DangWeiID", gearId);
        bundle.putString("KEY_JueSeID", roleId);
        bundle.putString("KEY_PointsName", pointsName);
        bundle.putDouble("KEY_IntegralNum", integral);
        bundle.putString("KEY_QuFuID", serverId);
        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is loaded by resource name through ReflectResource instead of the inflater,
        // and initView looks its children up inside mContentView, so this assignment must come
        // first.
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exchange_record");
        initBaseView();
        initView();
        return mContentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData and initListener run before autoRefresh, so any onRefresh it triggers finds the
        // loader created, the receiver registered and this fragment set as refresh listener.
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }

    }

    /**
     * Needs arguments set by open; the fragment reads them without a null check, and paging is
     * reset to page 1 with more pages assumed.
     */
    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("兑换记录");
        Bundle bundle = getArguments();
        gearId = bundle.getInt("KEY_DangWeiID");
        roleId = bundle.getString("KEY_JueSeID");
        pointsName = bundle.getString("KEY_PointsName");
        integralNum = bundle.getDouble("KEY_IntegralNum");
        serverId = bundle.getString("KEY_QuFuID");

        String pointsNameStr = pointsName ;
        // Always two decimals, for example 12.5 is shown as "12.50" after the points name.
        String integralNumStr = String.format("%.2f",integralNum);
        pointsText.setText(pointsNameStr + "：" + integralNumStr);
        items = new ArrayList<>();
        adapter = new ExchangeRecordAdapter(getContext(), items);
        listView.setAdapter(adapter);
        // Any receiver left from an earlier initData is unregistered from the application context
        // before a new one is registered, so only one stays live at a time.
        if (broadcastReceiver != null){
            getContext().getApplicationContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        broadcastReceiver = new WCenterBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName());
        // From Android O on the overload taking an export flag is used; older releases only have
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getContext().getApplicationContext().registerReceiver(broadcastReceiver,intentFilter,Context.RECEIVER_EXPORTED);

        }else{
            getContext().getApplicationContext().registerReceiver(broadcastReceiver,intentFilter);

        }
        if(recordRequest == null) {
            if(refreshLayout != null && needAutoRefresh) {
                needAutoRefresh = false;
                refreshLayout.autoRefresh();
            }
        }
        // A new loader replaces the field each time initData runs; requestRecords calls
        // loadExchangeRecords on it without a null check, so it has to exist before the first
        // refresh.
        recordRequest = new ExchangeRecordLoader(getContext());
    }

    private void initView() {
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_rlay_refresh_view_body");
        listContainer = (PullableRelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_rlay_list_body");
        listView = (PullableListView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_exchange_record_list");
        pointsText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_user_integral_name");
        // Load-more starts enabled; requestRecords turns it off once the server's total count is
        // reached, and onRefresh turns it back on.
        listView.setCanLoadMore(true);
        listContainer.setNoDataViewData("mixsdk_bg_welfare_center_nodata","当前没有兑换记录哦");
        listContainer.setErrorViewData("mixsdk_bg_errdata","获取兑换记录失败！");
        // The "no more" footer is inflated once and reused; it is added when paging ends and
        // removed at the start of each refresh response.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_ic_scroll_to_top");
        // Hidden at first; the scroll listener shows it on a downward scroll and hides it again at
        // the first item.
        scrollToTopView.setVisibility(View.GONE);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();

            }
        });
    }

    private void initListener() {
        scrollToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position items.size(), so with 20 rows a tap on it gives
                // position 20 and is ignored; only real rows open the detail page for their change
                // id.
                if (position < items.size() && adapter != null && adapter.getCount() > 0) {
                    ExchangeRecordItemInfo item = adapter.getExchangeItem(position);
                    ExchangeRecordDetailFragment.openDetail((Float$TransPluginActivity)getActivity(),roleId, gearId, item.getChangeId());
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                scrollToTopView.setVisibility(View.GONE);
            }

            @Override
            public void scrollDown() {
                scrollToTopView.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollUp() {

            }
        });
    }


    /**
     * Does nothing while not logged in. Otherwise it cancels any request in flight and asks for
     * page currentPage of pageSize rows. In the callback, action 1 carries an
     * ExchangeRecordListInfo; any other action carries the error message as a String.
     */
    private void requestRecords() {
        if (!MixSDK.isLogin()) {
            return;
        }
        if(recordRequest != null){
            recordRequest.cancelRequest();
        }
        recordRequest.loadExchangeRecords(gearId, roleId, serverId, pageSize, currentPage, new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                // state 2: refreshing
                if (refreshLayout.getState() == 2) {
                    // Old rows are cleared only when the refresh response arrives, so the list
                    // keeps showing them until then.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (action == 1) {
                    // The page number advances on every success, even when the page comes back
                    // empty.
                    currentPage++;
                    ExchangeRecordListInfo lists = (ExchangeRecordListInfo) obj;
                    ArrayList<ExchangeRecordItemInfo> temp = lists.getList();
                    if (temp != null && temp.size() > 0) {
                        // Checked before adding, for example a total of 45 with 40 rows shown and
                        // a page of 5: 40 + 5 >= 45, so paging stops and the footer is added.
                        if (items.size() + temp.size() >= lists.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(temp);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page stops paging only if the rows already cover the total;
                        // load-more is switched off only when the total is at least 1.
                        if (items.size() >= lists.getCount()) {
                            hasMore = false;
                            if (lists.getCount() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }
                    // 0: succeeded
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // Chooses the no-data view or the list after every successful response,
                    // including load-more.
                    if (items == null || items.size() == 0) {
                        listContainer.showNoDataView(true);
                    } else {
                        listContainer.showDataView();
                    }
                } else {
                    // 1: failed
                    if (refreshLayout.getState() == 2) {
                        // A failed refresh shows the error view with the server message; a failed
                        // load-more keeps the rows already shown.
                        refreshLayout.refreshFinish(1, (String) obj);
                        listContainer.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the request in flight so its callback does not act after the fragment leaves its
        // activity.
        if (recordRequest != null) {
            recordRequest.cancelRequest();
        }
        if (broadcastReceiver != null) {
            try {
                getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            broadcastReceiver = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pulls made after the last page are ignored and send no request.
        if (hasMore) {
            requestRecords();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging before requesting, so the response handler treats the result as page 1 and
        // the next load-more asks for page 2.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        requestRecords();
    }

    /**
     * On a broadcast whose action equals the welfare center receiver's class name, it starts an auto refresh,
     * which reloads from page 1 through onRefresh.
     */
    public class WCenterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName().equals(action)){
                if(refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }

        }
    }
}
