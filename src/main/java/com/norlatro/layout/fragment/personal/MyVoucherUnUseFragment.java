/*
 * Shows a paged, pull-to-refresh list of vouchers for the current role's server inside a
 * floating-window fragment. onCreateView inflates a landscape or portrait layout, binds the
 * widgets, resets paging and may start an automatic refresh, then wires the refresh listener and
 * one shared result callback. onRefresh and onLoadMore each cancel any running request and issue a
 * new one for currentPage. The callback merges the result, advances the page, decides from the
 * reported total whether more pages remain, and switches between data, empty and error views.
 * Detaching cancels the pending request.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.VoucherListAdapter;
import com.norlatro.layout.task.VoucherListRequest;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class MyVoucherUnUseFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener{

    @Override
    public void onClick(View v) {
    }

    private PullableRelativeLayout contentLayout;
    private PullableListView listView;

    private VoucherListAdapter adapter;
    /**
     * Holds every voucher loaded so far across pages; after each append the adapter is given this
     * same list.
     */
    private ArrayList<VoucherInfo> voucherList;

    /**
     * The request in flight, if any; it is cancelled before being replaced on each refresh or
     * load-more, so only the newest request is active.
     */
    private VoucherListRequest loadTask;

    private PullToRefreshLayout refreshLayout;
    private ActionCallBack callback;

    /**
     * currentPage is the 1-based page the next request asks for; it advances only after a
     * successful response, so a failed load-more asks for the same page again. pageSize is set to
     * 20 in initData.
     */
    private int currentPage = 1, pageSize;

    /**
     * Becomes false once the held count reaches the server total; noMoreFooter is then appended to
     * the list and removed again at the start of the next refresh.
     */
    private boolean hasMore = true;
    private View noMoreFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_unuse_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_unuse");
        }
        adapter = new VoucherListAdapter(new ArrayList<VoucherInfo>(), getContext());
        // initView must run before initData, because initData uses the listView and refreshLayout
        // that initView looks up.
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        adapter = new VoucherListAdapter(new ArrayList<VoucherInfo>(), getContext());
        voucherList = new ArrayList<VoucherInfo>();
        listView.setAdapter(adapter);

        // The automatic refresh starts for every newly created view.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    private void initView() {

        contentLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        listView.setOnItemClickListener(this);

        // The empty and error placeholders share one background image and differ only in their
        // text.
        contentLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "当前没有不可用代金券哦");
        contentLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取不可用代金券失败");

        noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("无效券");
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        callback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // state 2: the list is being refreshed from the first page
                if (refreshLayout.getState() == 2) {
                    // This clearing happens before the result code is checked, so a refresh drops
                    // the earlier pages even when the new request fails. Removing the footer stops
                    // it from carrying over from the previous listing.
                    voucherList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(noMoreFooter);
                }
                // result code 1: request succeeded
                if (resultCode == 1) {
                    currentPage++;
                    VoucherListResponse response = (VoucherListResponse)data;
                    ArrayList<VoucherInfo> list = response.getList();
                    if (list != null && list.size() > 0) {
                        // Example with total 45 and pageSize 20: page 1 gives 0+20<45 and page 2
                        // gives 20+20<45. Page 3 returns 5, so 40+5>=45 stops paging and adds the
                        // footer.
                        if((voucherList.size() + list.size()) >= response.getTotal()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(noMoreFooter);
                        }
                        voucherList.addAll(list);
                        adapter.setData(voucherList);
                    } else {
                        // On an empty page, paging stops if the rows already held reach the total.
                        // With a total of 0 no footer is added, and the no-data view below covers
                        // that case.
                        if(voucherList.size() >= response.getTotal()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if(response.getTotal()>=1){
                                listView.addFooterView(noMoreFooter);
                            }
                        }
                    }
                    // finish code 0: success, 1: failure
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // The view choice depends on all accumulated rows, not only on this page, so
                    // an empty later page still shows the data view.
                    if (voucherList == null || voucherList.size() == 0) {
                        contentLayout.showNoDataView();
                    } else {
                        contentLayout.showDataView();
                    }
                } else {
                    // On failure only a refresh switches to the error view, and data is passed to
                    // the refresh layout as a String message. A failed load-more keeps the rows
                    // already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String)data);
                        contentLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadTask != null) {
            // Cancelling on detach and nulling the field keeps a late response from reaching a
            // fragment that is no longer attached.
            loadTask.cancelTask();
            loadTask = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once hasMore is false, no request is made.
        if (hasMore) {
            if (loadTask != null) {
                loadTask.cancelTask();
            }
            loadTask = new VoucherListRequest(getContext());
            loadTask.loadUsableVouchers(callback, SessionManager.getRoleInfo().getServerId(), currentPage, pageSize);
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 pairs with the callback, which clears the list while the layout is
        // in the refreshing state. Showing the data view hides any earlier empty or error view
        // during the reload.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        contentLayout.showDataView();
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        loadTask = new VoucherListRequest(getContext());
        loadTask.loadUsableVouchers(callback, SessionManager.getRoleInfo().getServerId(), currentPage, pageSize);
    }
}
