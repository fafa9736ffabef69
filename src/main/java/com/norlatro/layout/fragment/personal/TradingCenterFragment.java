/*
 * Shows a paged list of trading records for a date range, with pull-to-refresh, load-more and
 * start/end date pickers. onCreateView inflates the layout for the current orientation, then runs
 * initView, initListener and initData in that order. initData starts the first refresh, and
 * onRefresh then sends a TradingRecordLoader request with the shared actionCallBack. That callback
 * merges each page into rechargesList, advances currentPage and turns load-more off once the row
 * count reaches the server total. The date pickers check the new value, update startTime or
 * endTime and the text views, then trigger another refresh, which reads the range back from those
 * text views.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.TradingRecordAdapter;
import com.norlatro.layout.task.TradingRecordLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.TradingCenterResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DataTimeSelectUtil;
import com.norlatro.layout.util.DateParser;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class TradingCenterFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * One callback shared by every loader request. It is built in initListener, so initListener
     * must run before any refresh or load-more.
     */
    ActionCallBack actionCallBack;

    TradingRecordAdapter tradingRecordAdapter;
    /**
     * Rows gathered across all loaded pages; the whole list is handed to the adapter after each
     * successful page.
     */
    ArrayList<RechargesInfo> rechargesList;
    /**
     * Latest loader. Each new request cancels the previous one, so only one is in flight. It stays
     * null until the first request is made.
     */
    TradingRecordLoader tradingRecordRequest;

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableRelativeLayout pullableBodyLayout;
    private PullableListView pullableListView;

    private View noMoreFooterView;
    private TextView endTimeView;
    private TextView startTimeView;

    /**
     * Next page to request: set back to 1 on refresh and advanced only by a successful response.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Cleared once the server total is reached; onLoadMore does nothing while it is false.
     */
    private boolean hasMore = true;


    DataTimeSelectUtil dateTimeSelectUtil;
    /**
     * Set in onClick just before the picker opens, and read in selectTime to decide which end of
     * the range the chosen value replaces.
     */
    private boolean selectingStartTime=true;
    /**
     * Range bounds in seconds since the epoch, not milliseconds.
     */
    private long startTime;
    private long endTime;

    private void initData() {
        currentPage = 1;
        hasMore = true;
        // The default range is the last seven days: 7*24*3600 = 604800 seconds before now, up to
        // now.
        long tiemNow= System.currentTimeMillis()/1000;
        startTime=tiemNow-(7*24*3600);
        endTime=tiemNow;
        String startStr= DateParser.formatDate(startTime);
        String endTimeStr=DateParser.formatDate(endTime);
        startTimeView.setText(startStr);
        endTimeView.setText(endTimeStr);
        // The adapter starts with its own empty list. rechargesList is separate until the first
        // setData call.
        tradingRecordAdapter = new TradingRecordAdapter(new ArrayList<>(), getContext());
        rechargesList = new ArrayList<>();
        pullableListView.setAdapter(tradingRecordAdapter);
        // On first creation no request exists yet, so this autoRefresh triggers onRefresh and the
        // initial load.
        if (tradingRecordRequest == null && pullToRefreshLayout != null) {
            pullToRefreshLayout.autoRefresh();
        }
        dateTimeSelectUtil = new DataTimeSelectUtil(getContext());
        dateTimeSelectUtil.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectAddress(String str) {

            }

            @Override
            public void selectTime(String time) {
                // The parsed value is turned into seconds and compared with now and with endTime.
                // If either check fails, a toast is shown and startTime, the view and the list
                // stay as they were.
                if (selectingStartTime) {
                    long tiemNow= System.currentTimeMillis()/1000;
                    long startLong= DateParser.parseToMillis(time)/1000;
                    if (startLong>tiemNow){
                        ToastUtils.show("(MIXSDK)选择时间不能大于当前时间！");
                        return;
                    }
                    if (startLong>endTime){
                        ToastUtils.show("(MIXSDK)开始时间不能大于结束时间！");
                        return;
                    }
                    startTime=startLong;
                    Logger.i("tiemNow="+tiemNow+"&startLong="+startLong);
                    startTimeView.setText(time);
                    // Re-queries only once a request has already been made, using the new text in
                    // startTimeView.
                    if (tradingRecordRequest != null && pullToRefreshLayout != null) {
                        pullToRefreshLayout.autoRefresh();
                    }
                } else {
                    long tiemNow= System.currentTimeMillis()/1000;
                    long endLong= DateParser.parseToMillis(time)/1000;
                    if (endLong>tiemNow){
                        ToastUtils.show("(MIXSDK)选择时间不能大于当前时间！");
                        return;
                    }
                    // The end value is checked against the current startTime, so the range can
                    // never become inverted through either picker.
                    if (endLong<startTime){
                        ToastUtils.show("(MIXSDK)结束时间不能小于开始时间！");
                        return;
                    }
                    endTime=endLong;
                    Logger.i("tiemNow="+tiemNow+"&endLong="+endTime);
                    endTimeView.setText(time);
                    if (tradingRecordRequest != null && pullToRefreshLayout != null) {
                        pullToRefreshLayout.autoRefresh();
                    }
                }
            }
        });
    }

    private void initListener() {
        pullToRefreshLayout.setOnRefreshListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        actionCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object result) {
                // state 2: refreshing
                if (pullToRefreshLayout.getState() == 2) {
                    // On refresh, the old rows and the "no more" footer are dropped before the new
                    // first page is added, so the results replace the list instead of adding to
                    // it.
                    rechargesList.clear();
                    pullableListView.removeFooterView(noMoreFooterView);
                }
                if (resultCode == 1) {
                    currentPage++;
                    TradingCenterResponse tradingCenterResponse = (TradingCenterResponse) result;
                    ArrayList<RechargesInfo> tmpList = tradingCenterResponse.getList();
                    if (tmpList != null && tmpList.size() > 0) {
                        // Example with total 45 and pageSize 20: page 1 gives 20 rows and page 2
                        // gives 40, both below 45. Page 3 adds 5, and 40+5 >= 45 turns off
                        // load-more and adds the footer.
                        if (rechargesList.size() + tmpList.size() >= tradingCenterResponse.getTotal()) {
                            hasMore = false;
                            pullableListView.setCanLoadMore(false);
                            pullableListView.addFooterView(noMoreFooterView);
                        }
                        rechargesList.addAll(tmpList);
                        tradingRecordAdapter.setData(rechargesList);
                    } else {
                        // An empty page still stops load-more if every row is already shown. The
                        // footer is added only when total is at least 1, so a range with no
                        // records shows just the no-data view.
                        if (rechargesList.size() >= tradingCenterResponse.getTotal()) {
                            hasMore = false;
                            pullableListView.setCanLoadMore(false);
                            if (tradingCenterResponse.getTotal() >= 1) {
                                pullableListView.addFooterView(noMoreFooterView);
                            }
                        }
                    }
                    // Ends whichever gesture is in progress: refresh when the state is 2,
                    // otherwise load-more.
                    if (pullToRefreshLayout.getState() == 2) {
                        pullToRefreshLayout.refreshFinish(0);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                    if (rechargesList == null || rechargesList.size() == 0) {
                        pullableBodyLayout.showNoDataView(true);
                    } else {
                        pullableBodyLayout.showDataView();
                    }
                } else {
                    // On failure currentPage is not advanced, so the next load-more asks for the
                    // same page again. A failed refresh also passes result, cast to String, as the
                    // message and shows the error view.
                    if (pullToRefreshLayout.getState() == 2) {
                        pullToRefreshLayout.refreshFinish(1, (String) result);
                        pullableBodyLayout.showErrDataView(true);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }

            }
        };
    }

    /**
     * Every widget is looked up by resource name inside mContentView, so this must run after
     * onCreateView has set mContentView.
     */
    private void initView() {
        pullableBodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_list_body");
        pullableListView = (PullableListView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_lv_listview");
        pullableListView.setCanLoadMore(true);
        pullToRefreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        pullableListView.setOnItemClickListener(this);

        pullableBodyLayout.setNoDataViewData("mixsdk_bg_trading_nodata", "当前没有交易记录哦");
        pullableBodyLayout.setErrorViewData("mixsdk_bg_trading_nodata", "获取交易记录失败");

        startTimeView = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_tv_start_time");
        endTimeView = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_tv_end_time");
        noMoreFooterView = ReflectResource.getInstance(getContext())
                .getLayoutView("mixsdk_view_bottom_nomore");

        this.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)TradingCenterFragment.this.getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("交易记录");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape and portrait use different layouts. Both must contain the same named widgets
        // that initView looks up.
        if (GlobalConfig.screenType== ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_trading_center_land");
        } else{
            mContentView = ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_trading_center");
        }
        // Order matters: views must exist before listeners are attached, and actionCallBack must
        // exist before initData's autoRefresh reaches onRefresh.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging and re-enables load-more, since the new query may have more rows than the
        // last one.
        currentPage = 1;
        hasMore = true;
        pullableListView.setCanLoadMore(true);
        pullableBodyLayout.showDataView();
        if (tradingRecordRequest != null) {
            tradingRecordRequest.cancelTask();
        }
        String startStr=startTimeView.getText().toString();
        String endStr=endTimeView.getText().toString();
        long startLong= DateParser.parseToMillis(startStr)/1000;
        // Adds 86399 seconds to the parsed end date so the whole end day is included. For example,
        // an end date parsed as 00:00:00 gives a bound of 23:59:59 on that day.
        long endLong= DateParser.parseToMillis(endStr)/1000+(86400-1);
        Logger.i("startStr="+startStr+"&endStr="+endStr);

        Logger.i("startLong="+startLong+"&endLong="+endLong);
        tradingRecordRequest = new TradingRecordLoader(getContext());
        tradingRecordRequest.loadTradingRecords(actionCallBack,String.valueOf(startLong),String.valueOf(endLong), currentPage, pageSize);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When hasMore is false, no request is sent and the loader is left untouched.
        if (hasMore) {
            if (tradingRecordRequest != null) {
                tradingRecordRequest.cancelTask();
            }
            String startStr=startTimeView.getText().toString();
            String endStr=endTimeView.getText().toString();
            long startLong= DateParser.parseToMillis(startStr)/1000;
            long endLong= DateParser.parseToMillis(endStr)/1000+(86400-1);
            Logger.i("startStr="+startStr+"&endStr="+endStr);

            Logger.i("startLong="+startLong+"&endLong="+endLong);
            tradingRecordRequest = new TradingRecordLoader(getContext());
            // Asks for currentPage, which the last successful response has already advanced to the
            // next page.
            tradingRecordRequest.loadTradingRecords(actionCallBack,String.valueOf(startLong),String.valueOf(endLong), currentPage, pageSize);

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sets the flag before opening the picker, and fills the picker with the current value of
        // the bound being edited.
        if (id == startTimeView.getId()) {
            selectingStartTime = true;
            dateTimeSelectUtil.showTimePicker(DateParser.formatDate(startTime));
        } else if (id == endTimeView.getId()) {
            selectingStartTime = false;
            dateTimeSelectUtil.showTimePicker(DateParser.formatDate(endTime));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the picker and cancels any pending loader. The reference is cleared so a later
        // refresh check sees no active request.
        dateTimeSelectUtil.destroy();
        if (tradingRecordRequest != null) {
            tradingRecordRequest.cancelTask();
            tradingRecordRequest = null;
        }
    }
}
