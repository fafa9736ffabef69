/*
 * Shows one rebate application's exchange records as a paged, pull-to-refresh list. onCreateView
 * builds the views, then initData creates the adapter and loader and starts an automatic refresh,
 * and initListener wires the scroll, refresh and result callbacks. onRefresh and onLoadMore both
 * pass the same recordCallback to the loader. That callback appends each returned page to
 * recordList, advances currentPage and stops paging once the server's total count is reached. The
 * fields currentPage, hasMore and recordList are the paging state these methods share.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.ExchangeRecordAdapter2;
import com.norlatro.layout.welfare.ExchangeDetailLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.ExchangeRecordDetailItemInfo;
import com.norlatro.layout.bean.welfare.ExchangeRecordDetailListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class ExchangeFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Rows requested per call; set to 20 in initData.
     */
    private int pageSize;
    /**
     * Next page to request, starting at 1; it is advanced only after a successful result.
     */
    private int currentPage=1;
    /**
     * Cleared once the loaded rows reach the server count; onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore=true;

    private ArrayList<ExchangeRecordDetailItemInfo> recordList;
    private ExchangeRecordAdapter2 adapter;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private PullableRelativeLayout dataLayout;
    private View footerView;
    private View goTopView;

    private ExchangeDetailLoader loader;
    private ActionCallBack recordCallback;

    private int rebateApplyId;

    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore=true;
        Bundle arguments = getArguments();
        // Taken from the bundle built by the parent fragment and sent with every page request.
        rebateApplyId = arguments.getInt("KEY_RebateApplyId");

        recordList = new ArrayList<ExchangeRecordDetailItemInfo>();
        // When the adapter reports an item through this callback, a prompt dialog opens with the
        // item's group name as the title and its relation text as the body.
        adapter =new ExchangeRecordAdapter2(recordList, getContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultValue, Object resultData) {
                ExchangeRecordDetailItemInfo itemInfo = (ExchangeRecordDetailItemInfo) resultData;
                String title = itemInfo.getBelongPropGroupName();
                String content = itemInfo.getPropGroupRelStr();
                DialogManager.getInstance().showGiftDetailDialog(getContext(), title, content);
            }
        });
        // listView is assigned in initView, so initView must run before this method.
        listView.setAdapter(adapter);

        loader = new ExchangeDetailLoader(getContext());
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // The go-to-top button appears when scrolling down and hides again at the first item; it
        // starts hidden in initView.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {

                goTopView.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {

                goTopView.setVisibility(View.GONE);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        // Every page result, whether from refresh or load-more, arrives here, and
        // refreshLayout.getState() tells the two apart.
        recordCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultValue, Object resultData) {
                // state 2: the layout is refreshing
                if (refreshLayout.getState()== 2) {
                    // A refresh replaces the list: the old rows and the end footer are dropped
                    // before the first page is added.
                    recordList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (resultValue == 1) {
                    // The page counter moves only here, so a failed request retries the same page
                    // next time.
                    currentPage++;
                    ExchangeRecordDetailListInfo recordInfo = (ExchangeRecordDetailListInfo) resultData;
                    ArrayList<ExchangeRecordDetailItemInfo> list = recordInfo.getList();
                    if (list != null && list.size() > 0) {
                        // Example with count 45 and pageSize 20: pages of 20, 20 and 5 bring the
                        // totals to 20, 40 and 45. Only the third reaches 45, so it turns paging
                        // off and adds the footer.
                        if (recordList.size()+list.size() >= recordInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        recordList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page also ends paging when the list already holds count rows.
                        // With count 0 this is true at once, but the footer is added only when
                        // there is at least one record, and the no-data view shows instead.
                        if (recordList.size() >= recordInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (recordInfo.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // Closes whichever gesture started the request; the code 0 reports success.
                    if(refreshLayout.getState()==2){
                        refreshLayout.refreshFinish(0);
                    }else{
                        refreshLayout.loadmoreFinish(0);
                    }
                    if(recordList==null || recordList.size()==0){
                        dataLayout.showNoDataView();
                    }else{
                        dataLayout.showDataView();
                    }
                } else {
                    if(refreshLayout.getState()==2){
                        // On failure resultData is read as the error message. Only a failed
                        // refresh swaps in the error view, while a failed load-more keeps the rows
                        // already shown.
                        refreshLayout.refreshFinish(1,(String)resultData);
                        dataLayout.showErrDataView();
                    }else{
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };
    }

    private void initView() {
        dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        // Paging starts enabled; the result callback turns it off at the end of the data.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");

        listView.setOnItemClickListener(this);
        dataLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        dataLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        // Inflated on its own rather than found in mContentView, because it is attached to the
        // list only when the last page is reached.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        goTopView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        goTopView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape uses its own layout, so the widget names looked up in initView must exist in
        // both layouts.
        if(GlobalConfig.screenType== ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");

        // Order matters: initView finds the widgets that initData and initListener use.
        initBaseView();
        initView();
        initData();
        initListener();

        return mContentView;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if(hasMore) {
            if (loader != null) {
                // Any pending request is cancelled before the next page is asked for.
                loader.cancelRequest();
                loader.loadExchangeDetails(rebateApplyId, pageSize, currentPage, recordCallback);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging to the first page; the old rows stay until the result arrives, and then
        // the callback clears them.
        currentPage=1;
        hasMore = true;
        listView.setCanLoadMore(true);
        dataLayout.showDataView();

        if(loader!=null){
            loader.cancelRequest();
            loader.loadExchangeDetails(rebateApplyId,pageSize,currentPage,recordCallback);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Nulling the loader makes later onRefresh and onLoadMore calls skip the request.
        if(loader!=null){
            loader.cancelRequest();
            loader=null;
        }
    }
}
