/*
 * Lists the user's vouchers page by page in a pull-to-refresh list and lets the user redeem a code
 * for a new voucher. onCreateView picks the layout for the orientation, binds views, sets up list
 * state and then listeners, and a fresh start requests an automatic refresh. onRefresh and
 * onLoadMore each send a VoucherListLoader request for currentPage and route its result to
 * loadCallback. That callback appends rows, advances currentPage and stops paging once the row
 * count reaches the server total. vouchers, currentPage, hasMore and the adapter live on the
 * fragment, so a rebuilt view keeps them while listLoader is set, and onDetach clears listLoader,
 * which forces a reset next time.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.VoucherListAdapter;
import com.norlatro.layout.task.VoucherActivationLoader;
import com.norlatro.layout.task.VoucherListLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * @Description: MixSDK 我的代金券页面
 */
public class MyVoucherFragment extends BaseSimpleFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * 券激活输入框
     */
    private EditText codeInput;

    /**
     * 激活按钮
     */
    private Button activateButton;

    /**
     * 代金券使用介绍布局
     */
    private LinearLayout introLayout;

    /**
     * 下拉刷新容器
     */
    private PullToRefreshLayout refreshLayout;

    /**
     * 列表适配器
     */
    private VoucherListAdapter voucherAdapter;

    /**
     * 列表容器
     */
    private PullableRelativeLayout listContainer;

    /**
     * 券列表
     */
    private PullableListView voucherListView;

    /**
     * 数据加载回调
     */
    private ActionCallBack loadCallback;

    /**
     * 底部没有更多视图
     */
    private View bottomNoMoreView;

    /**
     * 代金券列表数据
     */
    private ArrayList<VoucherInfo> vouchers;

    /**
     * 数据加载对象
     */
    private VoucherListLoader listLoader;

    /**
     * 激活请求
     */
    private VoucherActivationLoader activationLoader;

    /**
     * 当前页码
     */
    private int currentPage = 1;

    /**
     * 请求每页数据量
     */
    private int pageSize;

    /**
     * 是否存在更多数据
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher");
        }
        // The adapter is kept across view recreations, together with the row list and paging
        // state while a list loader exists (see initData).
        if (voucherAdapter == null) {
            voucherAdapter = new VoucherListAdapter(new ArrayList<VoucherInfo>(), getContext());
        }
        initBaseView();
        initView();
        initData();
        initListener();

        return mContentView;
    }

    private void initData() {
        // Pages are requested 20 rows at a time; paging state is reset only when a fresh load starts.
        pageSize = 20;
        // A missing loader means no load has run since creation or the last detach, so paging
        // restarts at page 1 with an empty list. With a loader present, the rows already fetched
        // and the next page number are kept.
        if (listLoader == null || vouchers == null) {
            currentPage = 1;
            hasMore = true;
            vouchers = new ArrayList<VoucherInfo>();
        }
        if (voucherAdapter == null) {
            voucherAdapter = new VoucherListAdapter(new ArrayList<VoucherInfo>(), getContext());
        }
        voucherListView.setAdapter(voucherAdapter);
        // The load-more switch follows hasMore, so a list that already reached the end stays
        // closed after the view is rebuilt.
        voucherListView.setCanLoadMore(hasMore);

        // The automatic refresh runs only in the fresh-start case; a rebuilt view reuses the data
        // it already holds.
        if (listLoader == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {

        refreshLayout.setOnRefreshListener(this);

        loadCallback = new ActionCallBack() {

            @Override
            public void onActionResult(int status, Object object) {
                // State 2 is the case finished with refreshFinish below. For it, the old rows and
                // footer are dropped before the new first page is added, so a refresh replaces the
                // list rather than extending it.
                if (refreshLayout.getState() == 2) {
                    vouchers.clear();
                    voucherAdapter.notifyDataSetChanged();
                    voucherListView.removeFooterView(bottomNoMoreView);
                }
                if (status == 1) {
                    // Counts the page just received, so the next onLoadMore asks for the following
                    // page; after page 1 succeeds, currentPage is 2.
                    currentPage++;
                    VoucherListResponse response = (VoucherListResponse) object;
                    ArrayList<VoucherInfo> list = response.getVouDataList();
                    if (list != null && list.size() > 0) {
                        //已加载全部数据，添加底部视图
                        if (vouchers.size() + list.size() >= response.getTotal()) {
                            // The end is reached when stored plus new rows reach the total. With a
                            // total of 45 and 20 rows a page, successive pages give 20, 40, then
                            // 45, and only the third sets hasMore false and adds the footer.
                            hasMore = false;
                            voucherListView.setCanLoadMore(false);
                            voucherListView.addFooterView(bottomNoMoreView);
                        }

                        vouchers.addAll(list);
                        voucherAdapter.setData(vouchers);
                    } else {
                        //没有更多数据了
                        if (vouchers.size() >= response.getTotal()) {
                            // An empty page stops paging once the stored rows reach the total. The
                            // footer is added only when the total is at least 1, so an account
                            // with no vouchers shows the no-data view alone.
                            hasMore = false;
                            voucherListView.setCanLoadMore(false);
                            if (response.getTotal() >= 1) {
                                voucherListView.addFooterView(bottomNoMoreView);
                            }
                        }
                    }
                    // Finishes whichever gesture started the load, with code 0 for success.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }

                    // After a successful load, an empty list shows the no-data view; otherwise the
                    // rows are shown.
                    if (vouchers == null || vouchers.size() == 0) {
                        listContainer.showNoDataView(false);
                    } else {
                        listContainer.showDataView();
                    }
                } else {
                    if (refreshLayout.getState() == 2) {
                        // On failure the object is taken as a message string. A failed refresh
                        // also shows the error view, while a failed load-more only ends the
                        // gesture and keeps the rows already shown.
                        refreshLayout.refreshFinish(1, (String) object);
                        listContainer.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }

                }
            }
        };

        activateButton.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        mIvRightIcon.setOnClickListener(this);

    }

    private void initView() {
        codeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_voucher_code");
        activateButton = (Button) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_act_code_get");
        introLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_introduction");
        listContainer = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");

        voucherListView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        voucherListView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        voucherListView.setOnItemClickListener(this);
        // The image and texts for the empty and error states are set once here and reused by
        // showNoDataView and showErrDataView.
        listContainer.setNoDataViewData("mixsdk_bg_voucher_nodata", "当前没有有效代金券哦");
        listContainer.setErrorViewData("mixsdk_bg_voucher_nodata", "获取有效代金券失败");
        bottomNoMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("我的代金券");
        // The right-hand text opens the invalid voucher page; the right icon, handled in onClick,
        // opens the introduction page.
        setRightTextAndListener("无效券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVoucherUnUseFragment invalidVoucherFragment = new MyVoucherUnUseFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(invalidVoucherFragment);
            }
        });
        mIvRightIcon.setVisibility(View.VISIBLE);
        mIvRightIcon.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_what"));

    }

    @Override
    public void resetView() {
        super.resetView();
        // Clears any code typed into the input when the base class resets the view.
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts from page 1 and reopens loading more. The old loader is
        // cancelled before a new one takes its place, and the request uses the server id of the
        // current role.
        currentPage = 1;
        hasMore = true;
        voucherListView.setCanLoadMore(true);
        listContainer.showDataView();
        if (listLoader != null) {
            listLoader.cancelTask();
        }

        listLoader = new VoucherListLoader(getContext());
        listLoader.loadVoucherList(loadCallback, SessionManager.getRoleInfo().getServerId(), currentPage, pageSize);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Skipped once the end is reached. Otherwise it requests currentPage, which the last
        // successful load already advanced.
        if (hasMore) {
            if (listLoader != null) {
                listLoader.cancelTask();
            }
            listLoader =   new VoucherListLoader(getContext());
            listLoader.loadVoucherList(loadCallback, SessionManager.getRoleInfo().getServerId(), currentPage, pageSize);
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (activateButton.getId() == vId) {
            String activeCode = codeInput.getText().toString();
            // An empty code shows a prompt and sends nothing.
            if (TextUtils.isEmpty(activeCode)) {
                ToastUtils.show("(MixSDK)请输入激活码");
                return;
            }

            // Only one activation request is kept; an earlier one is cancelled before it is
            // replaced.
            if (activationLoader != null) {
                activationLoader.cancelTask();
            }

            activationLoader = new VoucherActivationLoader(getContext());
            activationLoader.exchangeVoucher(new ActionCallBack() {

                @Override
                public void onActionResult(int status, Object object) {
                    // After a successful redeem, the list refreshes and the success event is
                    // tracked only when a list loader exists. Any other status shows nothing.
                    if (status == 1) {
                        ToastUtils.show("(MixSDK)领取成功");
                        if (listLoader != null && refreshLayout != null) {
                            refreshLayout.autoRefresh();
                            EventTracker.getInstance().trackEvent("success");
                        }

                    }

                }
            }, activeCode);

        } else if (introLayout.getId() == vId) {

        } else if (mIvRightIcon.getId() == vId) {
            VoucherIntroductionFragment vouf = new VoucherIntroductionFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(vouf);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the loader makes the next initData restart paging and trigger an automatic
        // refresh.
        if (listLoader != null) {
            listLoader.cancelTask();
            listLoader = null;
        }

    }

}
