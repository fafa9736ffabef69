/*
 * Shows a paged, pull-to-refresh list of rebate issue records for the role, gear and server passed
 * in the fragment arguments, and lets the user ask for a rebate retry. onCreateView builds the
 * views, then initData creates the adapter and starts the first load through the refresh layout,
 * and initListener wires up scrolling, refresh and the shared listCallback. onRefresh and
 * onLoadMore both send a RebateIssueListController request made by buildRequest from currentPage
 * and pageSize. listCallback merges each result into items, advances currentPage and decides
 * whether more pages remain. loadTask holds the single request in flight, which is cancelled
 * before a new one starts and on detach.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.RebateIssueAdapter;
import com.norlatro.layout.welfare.RebateIssueListController;
import com.norlatro.layout.welfare.RebateRetryController;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class FaFangShiBFragment extends BaseSimpleFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Go-to-top button: it becomes visible when the list scrolls down and is hidden again when the
     * first item is reached.
     */
    private View scrollTopView;
    private TextView confirmButton;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    /**
     * "No more" footer. It is added once the last page is known and removed whenever a refresh
     * result arrives, so it is never attached twice.
     */
    private View footerView;
    /**
     * The one outstanding list request. It is replaced after cancelling the previous one on every
     * refresh or load-more, and set to null on detach.
     */
    private RebateIssueListController loadTask;
    private ActionCallBack listCallback;
    private RebateIssueAdapter adapter;
    /**
     * All loaded pages joined together; the list is cleared when a refresh result arrives.
     */
    private ArrayList<RebateIssueItemBean> items;
    /**
     * Page number sent by the next buildRequest. It is reset to 1 on refresh and advanced only
     * after a successful response.
     */
    private int currentPage = 1;
    private int pageSize;
    /**
     * Cleared once the loaded item count reaches the server's total. Load-more requests are sent
     * only while this is true.
     */
    private boolean hasMore = true;


    private String roleId;
    private int gearId;
    //区服id
    private String serverId;
    private int rebateApplyId;//返利申请id


    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        Bundle data = getArguments();
        // getArguments() must not be null here, and the keys come from FafangDetailFragment.
        roleId = data.getString(FafangDetailFragment.ROLE_ID_KEY);
        gearId = data.getInt(FafangDetailFragment.GEAR_ID_KEY);
        serverId = data.getString(FafangDetailFragment.SERVER_ID_KEY);
        // Bundle.getInt returns 0 when the key is absent, so a missing id sends onClick down the
        // rebateApplyId <= 0 path.
        rebateApplyId = data.getInt("KEY_RebateApplyId");
        // An item action passes its RebateIssueItemBean as data, and a prompt dialog opens showing
        // the item's group name and content string.
        adapter=new RebateIssueAdapter(new ArrayList<>(), getContext(), new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                RebateIssueItemBean itemBean = (RebateIssueItemBean) data;
                DialogManager.getInstance().showGiftDetailDialog(getContext(),itemBean.getBelongPropGroupName(),itemBean.getPropGroupRelStr());
            }
        });
        items=new ArrayList<>();
        listView.setAdapter(adapter);
        // Starts the first load for every newly created view.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        scrollTopView.setOnClickListener(this);
        // Toggles the go-top button: it appears when scrolling down and hides again at the first
        // item.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {

            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {
                scrollTopView.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {
                scrollTopView.setVisibility(View.GONE);
            }
        });

        refreshLayout.setOnRefreshListener(this);

        // Shared by refresh and load-more. On success, data is a RebateIssueListInfo; on failure,
        // it is an error message String.
        listCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                // The result is applied as a refresh only when the layout is in state 2, the state
                // that is closed below with refreshFinish. In that case the old rows and the
                // footer are dropped before the new page is applied.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (code == 1) {
                    // Advanced before the page is merged, so the next load-more asks for the
                    // following page; a failed response leaves it unchanged and that page is asked
                    // for again.
                    currentPage += 1;
                    RebateIssueListInfo info = (RebateIssueListInfo) data;
                    ArrayList<RebateIssueItemBean> temp = info.getList();
                    if (temp != null && temp.size() > 0) {
                        // Example with pageSize 20 and a count of 45: the first two pages reach 20
                        // and then 40 items, both below 45. The third page returns 5 items, giving
                        // 45 >= 45, so paging stops and the footer is added.
                        if ((items.size() + temp.size()) >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(temp);
                        adapter.setItems(items);
                    } else {
                        // An empty page ends paging once the loaded count already covers the
                        // total. The footer is added only when the total is at least 1, so an
                        // empty result shows just the no-data view.
                        if (items.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            if (info.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }

                        }
                    }
                    // Ends whichever gesture is running; 0 reports success.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // Switches between the no-data and data views, and passes the matching
                    // visibility to the registry's third point-visibility callback when one is
                    // set.
                    if (items == null || items.size() == 0) {
                        stateLayout.showNoDataView();
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack3() !=null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack3().onShow(View.INVISIBLE);
                        }
                    }else {
                        stateLayout.showDataView();
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack3() !=null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack3().onShow(View.VISIBLE);
                        }
                    }
                } else {
                    // A failed refresh shows the error view with the message, while a failed
                    // load-more keeps the rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(
                                1, (String) data);
                        stateLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(
                                1);
                    }
                }
                if (items != null && items.size() > 0) {
                    // After the first page succeeds, currentPage is 2, so the list jumps back to
                    // the top only on a first-page result and not while appending.
                    if (code == 1 && currentPage <= 2) {
                        listView.smoothScrollToPosition(0);
                    }
                    if (mContentView!=null) {
                        // The confirm bar is shown only while there are rows to act on.
                        View ll=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_confirm_layout");
                        ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mContentView!=null) {
                        View ll=ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_confirm_layout");
                        ll.setVisibility(View.GONE);
                    }
                }
            }
        };

        confirmButton.setOnClickListener(this);

    }

    private void initView() {
        // Views are looked up by resource name, so both the portrait and landscape layouts must
        // define every name used here.
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        // Load-more starts enabled; listCallback turns it off when the last page arrives.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollTopView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        scrollTopView.setVisibility(View.GONE);
        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_confirm");

    }

    /**
     * Reads currentPage and pageSize at call time, so onRefresh resets them before calling this.
     * The issue status is fixed at 2 for this list.
     */
    private RebateIssueListRequestBody buildRequest() {
        RebateIssueListRequestBody body = new RebateIssueListRequestBody();
        body.setPlatId(GlobalConfig.PLAT_ID);
        body.setOriginalGamePid(GlobalConfig.PID);
        body.setPlayerAccount(SessionManager.getUserInfo().getUserName());
        body.setPageSize(pageSize);
        body.setCurrentPage(currentPage);
        body.setIssueStatus(2);
        body.setRoleId(roleId);
        body.setGearId(gearId);
        body.setServerId(serverId);
        body.setRebateApplyId(rebateApplyId);
        return body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is picked from the global screen orientation; both variants share the same
        // widget names.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        // initView must run before initData and initListener, because both of them use the views
        // it looks up.
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadTask != null) {
            loadTask.cancelRequest();
            loadTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            // Both retry paths call hideEmptyLayout when their result arrives.
            showLoading();
            RebateRetryController rebateRetryController=new RebateRetryController(getContext());
            // Without an application id, the retry is identified by role, gear and server;
            // otherwise, by role and application id.
            if (rebateApplyId<=0){

                rebateRetryController.retryRebateWithReason(new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        hideEmptyLayout();
                        // Success reloads the list through autoRefresh; failure shows the returned
                        // data as a toast.
                        if (1==code){
                            if (refreshLayout!=null){
                                refreshLayout.autoRefresh();
                            }
                        }else {
                            ToastUtils.show(data);
                        }

                    }
                },roleId,gearId,serverId);
            }else{

                rebateRetryController.retryRebate(new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        hideEmptyLayout();
                        if (1==code){
                            if (refreshLayout!=null){
                                refreshLayout.autoRefresh();
                            }
                        }else {
                            ToastUtils.show(data);
                        }

                    }
                },roleId,rebateApplyId);
            }
        } else if (v.getId() == scrollTopView.getId()) {
            // The go-top button scrolls smoothly back to the first row.
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // Restarts paging from page 1. Showing the data view here replaces any earlier error or
        // no-data view while the refresh runs.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(hasMore);
        stateLayout.showDataView();
        // Cancels the previous request before starting a new one, so the two results do not
        // interleave in listCallback.
        if (loadTask != null) {
            loadTask.cancelRequest();
        }
        loadTask = new RebateIssueListController(this.getContext());
        loadTask.requestRebateIssueList(listCallback, buildRequest());

    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        // When hasMore is false, no request is sent.
        if (hasMore) {
            if (loadTask != null) {
                loadTask.cancelRequest();
            }
            loadTask = new RebateIssueListController(this.getContext());
            loadTask.requestRebateIssueList(listCallback, buildRequest());
        }
    }
}
