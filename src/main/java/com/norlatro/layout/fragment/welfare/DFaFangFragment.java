/*
 * Shows a paged, pull-to-refresh list of rebate issue records for one role, gear and server. These
 * are read from arguments under FafangDetailFragment's keys, and every request uses issue status
 * 0. onCreateView resolves the views; initData reads the arguments, attaches the adapter and asks
 * for an automatic refresh; initListener then installs the listeners and actionCallback. onRefresh
 * and onLoadMore each cancel the previous RebateIssueListController, create a new one and send a
 * body built from the current paging state. actionCallback merges each reply into items and passes
 * the whole list to the adapter.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.RebateIssueAdapter2;
import com.norlatro.layout.welfare.RebateIssueListController;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class DFaFangFragment extends BaseSimpleFragment implements AdapterView.OnItemClickListener,
         OnRefreshListener {

    /**
     * One-based page number for the next request; reset to 1 by onRefresh and incremented after
     * every successful reply.
     */
    private int currentPage = 1;

    private int pageSize;

    /**
     * Cleared once the held rows reach the server total; onLoadMore sends nothing while it is
     * false.
     */
    private boolean hasMore = true;

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout bodyLayout;
    private PullableListView listView;
    private View footerView;
    private ActionCallBack actionCallback;
    private String roleId;
    private int gearId;
    private String serverId;


    private RebateIssueListController requestTask;
    private RebateIssueAdapter2 listAdapter;
    /**
     * Holds the rows from every page; after each non-empty page the whole list is passed to
     * listAdapter.setItems.
     */
    private ArrayList<RebateIssueItemBean> items;
    private View scrollToTopButton;

    /**
     * Built fresh for each request, so the body carries the currentPage value at the moment of
     * sending. Example: a refresh sends page 1; after that reply currentPage is 2, so the next
     * load-more sends page 2. The issue status is always 0.
     */
    private RebateIssueListRequestBody buildRequestBody() {

        RebateIssueListRequestBody listRequestBody = new RebateIssueListRequestBody();
        listRequestBody.setPlatId(GlobalConfig.PLAT_ID);
        listRequestBody.setOriginalGamePid(GlobalConfig.PID);
        listRequestBody.setPlayerAccount(SessionManager.getUserInfo().getUserName());
        listRequestBody.setPageSize(pageSize);
        listRequestBody.setCurrentPage(currentPage);
        listRequestBody.setIssueStatus(0);
        listRequestBody.setRoleId(roleId);
        listRequestBody.setGearId(gearId);
        listRequestBody.setServerId(serverId);
        return listRequestBody;
    }

    private void initData() {
        // Must run after initView, since it uses listView and refreshLayout; a missing gear id
        // reads as 0.
        currentPage = 1;
        pageSize = 20;
        hasMore = true;

        //获取参数
        Bundle bundle = getArguments();
        roleId = bundle.getString(FafangDetailFragment.ROLE_ID_KEY);
        gearId = bundle.getInt(FafangDetailFragment.GEAR_ID_KEY);
        serverId = bundle.getString(FafangDetailFragment.SERVER_ID_KEY);
        // The adapter starts with its own empty list and is filled through setItems. When it
        // invokes this callback with an item, a prompt dialog shows that item's group name and
        // relation text.
        listAdapter = new RebateIssueAdapter2(new ArrayList<RebateIssueItemBean>(), getContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                RebateIssueItemBean rebateIssueItemBean = (RebateIssueItemBean) object;
                DialogManager.getInstance().showGiftDetailDialog(getContext(),rebateIssueItemBean.getBelongPropGroupName(),rebateIssueItemBean.getPropGroupRelStr());
            }
        });
        items = new ArrayList<>();
        listView.setAdapter(listAdapter);

        //界面自动进行下拉刷新
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        // Returns the list to the top with a smooth scroll; the button itself only shows after
        // scrolling down.
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                scrollToTopButton.setVisibility(View.GONE);
            }
            @Override
            public void scrollUp() {
            }

            @Override
            public void scrollDown() {
                scrollToTopButton.setVisibility(View.VISIBLE);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Handles every controller reply, whether it came from a refresh or a load-more.
        actionCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                // When the refresh layout reports state 2, the reply is treated as a refresh, so
                // the old rows and the footer are removed before merging.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    listAdapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                // A result of 1 takes the path that appends the page; any other result is handled
                // as a failure.
                if (result == 1) {

                    ++currentPage;

                    RebateIssueListInfo rebateIssueListInfo = (RebateIssueListInfo) object;

                    ArrayList<RebateIssueItemBean> itemLst = rebateIssueListInfo.getList();

                    if (itemLst != null && itemLst.size() > 0) {
                        // Compares the size after appending with the server total. Example: 40
                        // rows held, 20 returned and a total of 55 gives 60 >= 55, so paging stops
                        // and the footer is added below the rows.
                        if (items.size() + itemLst.size() >= rebateIssueListInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }

                        items.addAll(itemLst);
                        listAdapter.setItems(items);

                    } else {
                        // An empty page ends paging once the held rows reach the total; the footer
                        // is added only for a total of at least 1, so an empty result gets no
                        // footer and shows the no-data view instead.
                        if (items.size() >= rebateIssueListInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (rebateIssueListInfo.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }


                    // Ends whichever gesture started the request, using the same state test as
                    // above.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }

                    if (items == null || items.size() == 0) {
                        bodyLayout.showNoDataView();
                    } else {
                        bodyLayout.showDataView();
                    }

                } else {
                    // The failure payload is cast to String as the message. A failed refresh shows
                    // the error view. A failed load-more keeps the rows and currentPage, so the
                    // next pull asks for the same page again.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String)object);
                        bodyLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };

    }

    private void initView() {
        // Looks up the views by resource name inside mContentView, so it must run after the layout
        // is inflated.
        bodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        bodyLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        bodyLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        // A separate no-more footer view is inflated here; the callback adds it to and removes it
        // from listView.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        scrollToTopButton.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果是横屏版
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        // The order matters: initView must resolve the views before initData attaches the adapter
        // and initListener registers the handlers.
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (requestTask != null) {
            requestTask.cancelRequest();
            requestTask = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {

            // Cancels the previous controller so only the newest request is left running before a
            // new one is sent.
            if (requestTask != null) {
                requestTask.cancelRequest();
            }
            requestTask = new RebateIssueListController(getContext());
            requestTask.requestRebateIssueList(actionCallback, buildRequestBody());

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 with hasMore set lets a refresh reload after paging had ended.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);

        // Switches the body back to the data view before the request, so an earlier error or
        // no-data view is cleared while the refresh runs.
        bodyLayout.showDataView();

        if (requestTask != null) {
            requestTask.cancelRequest();
        }
        requestTask = new RebateIssueListController(getContext());
        requestTask.requestRebateIssueList(actionCallback, buildRequestBody());
    }
}
