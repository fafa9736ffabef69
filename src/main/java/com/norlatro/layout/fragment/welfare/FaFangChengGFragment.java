/*
 * Shows a paged pull-to-refresh list of issued rebate records for the role, gear, server and
 * rebate application given in the arguments, with a landscape or portrait layout chosen by screen
 * type. Every refresh or load-more replaces requestTask with a new controller and sends it a body
 * built from the current page. Both use the shared pageCallback, which merges each page into items
 * and hands the list to the adapter. A callback registered in CallbackRegistry2 lets other code
 * reset the list to page 1. onDetach clears that callback and cancels the request in flight.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.RebateCodeIssueAdapter;
import com.norlatro.layout.welfare.RebateIssueListController;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class FaFangChengGFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {


    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout listContainer;
    private PullableListView listView;
    private View footerView;
    private View scrollToTopView;

    private RebateCodeIssueAdapter adapter;
    private ArrayList<RebateIssueItemBean> items;

    private int pageSize;
    private int currentPage = 1;

    private String roleId;
    private int gearId;
    private String serverId;
    private int rebateApplyId;

    private RebateIssueListController requestTask;
    private boolean hasMore = true;

    public FaFangChengGFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout resource is chosen by screen orientation; both layouts must contain the
        // widget names that initView looks up.
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView =  ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        }else {
            mContentView =  ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    /**
     * Page size is fixed at 20 and paging restarts at page 1. Role, gear and server ids are read
     * under keys defined on FafangDetailFragment, and the rebate application id under its own key.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        Bundle bundle = getArguments();
        roleId = bundle.getString(FafangDetailFragment.ROLE_ID_KEY);
        gearId = bundle.getInt(FafangDetailFragment.GEAR_ID_KEY);
        serverId = bundle.getString(FafangDetailFragment.SERVER_ID_KEY);
        rebateApplyId = bundle.getInt("KEY_RebateApplyId");
        // The adapter starts with its own empty list; the first successful page replaces it
        // through setItems. When the adapter fires its callback for a row, that row's group name
        // and relation string are shown in a prompt dialog.
        adapter = new RebateCodeIssueAdapter(new ArrayList<RebateIssueItemBean>(), getContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                RebateIssueItemBean item = (RebateIssueItemBean) obj;
                DialogManager.getInstance().showGiftDetailDialog(getContext(),item.getBelongPropGroupName(),item.getPropGroupRelStr());
            }
        });
        items = new ArrayList<>();
        listView.setAdapter(adapter);
        if(refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared callback so nothing in the registry still points at this fragment's
        // views after it detaches.
        CallbackRegistry2.getInstance().setSecondActionCallBack(null);
        if(requestTask != null){
            requestTask.cancelRequest();
            requestTask = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void initListener() {
        scrollToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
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
        refreshLayout.setOnRefreshListener(this);

        // A single callback is used by both onRefresh and onLoadMore; refreshLayout's state at
        // response time decides whether the page replaces the rows or is appended to them.
        pageCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {

                // state 2: refreshing
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (action == 1) {
                    currentPage++;
                    RebateIssueListInfo lists = (RebateIssueListInfo) obj;
                    ArrayList<RebateIssueItemBean> temp = lists.getList();
                    if (temp != null && temp.size() > 0) {
                        // For example, with a total of 45, 40 rows shown and a page of 5 rows, 40
                        // + 5 >= 45, so paging stops and the footer is added before the rows are
                        // appended.
                        if (items.size() + temp.size() >= lists.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(temp);
                        // The same items list is passed to the adapter on every page.
                        adapter.setItems(items);
                    } else {
                        // An empty page ends paging once the rows already cover the total. The
                        // footer is added only when the total is at least 1, so an empty result
                        // shows the no-data view without a footer.
                        if (items.size() >= lists.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if(lists.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // 0: succeeded
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    if (items == null || items.size() == 0) {
                        listContainer.showNoDataView();
                    } else {
                        listContainer.showDataView();
                    }

                } else {
                    // 1: failed
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) obj);
                        listContainer.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };

        // External reset. It scrolls to the top, cancels and drops any request in flight, closes a
        // pending refresh or load-more as successful so the layout leaves that state, clears the
        // rows and footer, and then starts an auto refresh. Because requestTask was just set to
        // null, the later null check always passes.
        CallbackRegistry2.getInstance().setSecondActionCallBack(new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                if(listView == null || refreshLayout == null ||refreshLayout == null){
                    return;
                }
                if(listView != null){
                    listView.smoothScrollToPosition(0);
                    scrollToTopView.setVisibility(View.GONE);

                }
                if(requestTask != null){
                    requestTask.cancelRequest();
                    requestTask = null;
                }
                // state 2: refreshing, 4: loading more
                if (refreshLayout.getState() == 2) {
                    refreshLayout.refreshFinish(0);
                } else if(refreshLayout.getState() == 4) {
                    refreshLayout.loadmoreFinish(0);
                }
                items.clear();
                adapter.notifyDataSetChanged();
                listView.removeFooterView(footerView);
                if(requestTask == null){
                    if(refreshLayout != null){
                        refreshLayout.autoRefresh();
                    }
                }
            }
        });
    }

    private void initView() {
        listContainer = (PullableRelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        listContainer.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata","当前没有记录哦");
        listContainer.setErrorViewData("mixsdk_bg_errdata","加载失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_gotop");
        scrollToTopView.setVisibility(View.GONE);
    }


    /**
     * Built fresh for each request, so currentPage reflects the increment made by the last
     * successful response. Platform and game ids come from GlobalConfig, the account from the
     * session user, and the issue status is fixed at 1.
     */
    private RebateIssueListRequestBody buildRequestBody() {
        RebateIssueListRequestBody requestBody = new RebateIssueListRequestBody();
        requestBody.setPlatId(GlobalConfig.PLAT_ID);
        requestBody.setOriginalGamePid(GlobalConfig.PID);
        requestBody.setPlayerAccount(SessionManager.getUserInfo().getUserName());
        requestBody.setPageSize(pageSize);
        requestBody.setCurrentPage(currentPage);
        requestBody.setIssueStatus(1);
        requestBody.setRoleId(roleId);
        requestBody.setGearId(gearId);
        requestBody.setServerId(serverId);
        requestBody.setRebateApplyId(rebateApplyId);
        return requestBody;
    }

    private ActionCallBack pageCallback;


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Shows the data view first, so an earlier error or no-data view is hidden while page 1
        // reloads. Any older controller is cancelled before a new one replaces it.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        listContainer.showDataView();
        if(requestTask != null){
            requestTask.cancelRequest();
        }
        requestTask = new RebateIssueListController(getContext());
        requestTask.requestRebateIssueList(pageCallback, buildRequestBody());
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // No request is sent after the last page; otherwise the running request is cancelled and
        // the next page is asked for with a new controller.
        if(hasMore){
            if(requestTask != null){
                requestTask.cancelRequest();
            }
            requestTask = new RebateIssueListController(getContext());
            requestTask.requestRebateIssueList(pageCallback, buildRequestBody());
        }

    }
}
