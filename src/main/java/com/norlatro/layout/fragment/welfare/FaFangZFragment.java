/*
 * Shows a paged, pull-to-refresh list of rebate issue records with issue status 3 for the role,
 * gear and server in the arguments, and lets the user claim an activation code for an item. Paging
 * works through onRefresh, onLoadMore, buildRequest and listCallback, which together manage
 * currentPage, hasMore, items and the single loadTask. A claim goes through lingquListener, which
 * the adapter calls with an item: the codes are fetched with ActivationCodeLoader, copied to the
 * clipboard and shown in a dialog. The dialog's button fires the CallbackRegistry2 action
 * callbacks, and this fragment registers the first of those itself to cancel loading, clear the
 * list and reload it. That registration is removed on detach.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.FafangZAdapter;
import com.norlatro.layout.welfare.ActivationCodeLoader;
import com.norlatro.layout.welfare.RebateIssueListController;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.ActivationCodeListInfo;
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

public class FaFangZFragment extends BaseSimpleFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Go-to-top button: it becomes visible when the list scrolls down and is hidden again at the
     * first item.
     */
    private View scrollTopView;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    /**
     * "No more" footer. It is removed before each refresh result and when the registry callback
     * resets the list, so it is attached at most once.
     */
    private View footerView;
    /**
     * The single request in flight, cancelled before it is replaced and on detach.
     */
    private RebateIssueListController loadTask;
    private ActionCallBack listCallback;
    /**
     * Must be assigned before initData builds the adapter, because the adapter receives the
     * reference held at construction time.
     */
    private FafangZAdapter.LingquListener lingquListener;
    private FafangZAdapter adapter;
    private ArrayList<RebateIssueItemBean> items;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful
     * response.
     */
    private int currentPage = 1;
    private int pageSize;
    private boolean hasMore = true;


    private String roleId;
    private int gearId;
    //区服id
    private String serverId;
    private int rebateApplyId;//返利申请id


    private void initData() {
        currentPage = 1;
        // Each page holds 20 rows, and buildRequest sends this value.
        pageSize = 20;
        hasMore = true;
        Bundle data = getArguments();
        // The arguments bundle must be present; the keys come from FafangDetailFragment.
        roleId = data.getString(FafangDetailFragment.ROLE_ID_KEY);
        gearId = data.getInt(FafangDetailFragment.GEAR_ID_KEY);
        serverId = data.getString(FafangDetailFragment.SERVER_ID_KEY);
        // Bundle.getInt gives 0 when the key is missing.
        rebateApplyId = data.getInt("KEY_RebateApplyId");
        // Besides the claim listener, an item action passes its RebateIssueItemBean as data so a
        // prompt dialog can show its group name and content.
        adapter = new FafangZAdapter(new ArrayList<>(), getContext(), lingquListener, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                RebateIssueItemBean itemBean = (RebateIssueItemBean) data;
                DialogManager.getInstance().showGiftDetailDialog(getContext(), itemBean.getBelongPropGroupName(), itemBean.getPropGroupRelStr());

            }
        });
        items = new ArrayList<>();
        listView.setAdapter(adapter);
        // Starts the first load for every newly created view.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        // The go-top button uses its own listener, which is why onClick below does nothing.
        scrollTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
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
        // Claims the codes for one issue id, with a progress dialog shown while the request runs.
        lingquListener = new FafangZAdapter.LingquListener() {
            @Override
            public void lingqu(RebateIssueItemBean itemBean) {
                DialogManager.getInstance().showProgressDialog(getActivity(), "正在领取中，请稍候...");
                String id = itemBean.getIssueId();
                ActivationCodeLoader loader = new ActivationCodeLoader(getContext());
                loader.claimActivationCode(id, new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        // The progress dialog is dismissed first, whatever the outcome.
                        DialogManager.getInstance().dismissProgressDialog();
                        if (code == 1) {
                            ActivationCodeListInfo info = (ActivationCodeListInfo) data;
                            String cdkey = null;
                            // The codes are joined with "、" and the trailing separator is then cut
                            // off. For example, ["A","B"] becomes "A、B、" and then "A、B".
                            if (info != null && info.getList() != null && info.getList().length != 0) {
                                cdkey = "";
                                for (int i = 0; i < info.getList().length; i++) {
                                    cdkey += info.getList()[i] + "、";
                                }
                                cdkey = cdkey.substring(0, cdkey.length() - 1);
                            } else {
                                // With no codes returned, a fixed placeholder text is what gets
                                // copied and shown.
                                cdkey = "激活码为空";
                            }
                            if (getContext() == null) {
                                return;
                            }
                            ClipboardManager clipboard = (ClipboardManager)
                                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", cdkey);
                            // If no clipboard service is available, nothing is copied and no
                            // dialog appears.
                            if (clipboard != null) {
                                // 设置系统剪贴版的内容
                                clipboard.setPrimaryClip(clip);
                                DialogManager.getInstance().showCopySuccessDialog(getActivity(), "激活码为：\n" + cdkey, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager.getInstance().dismissCopySuccessDialog();
                                        // Closing the dialog fires both registry action callbacks.
                                        // The first one is registered below by this fragment and
                                        // reloads the list.
                                        if (CallbackRegistry2.getInstance().getActionCallBack() != null) {
                                            CallbackRegistry2.getInstance().getActionCallBack().onActionResult(1, null);
                                        }
                                        if (CallbackRegistry2.getInstance().getSecondActionCallBack() != null) {
                                            CallbackRegistry2.getInstance().getSecondActionCallBack().onActionResult(1, null);
                                        }

                                    }
                                });
                            }
                        } else {
                            // On failure, data is cast to a String message.
                            ToastUtils.show((String) data);
                        }
                    }
                });

            }


        };
        // Shared by refresh and load-more. Example with a count of 25: the first page brings 20
        // items, and 20 < 25 keeps paging on. The second page brings 5, and 25 >= 25 turns
        // load-more off and adds the footer.
        listCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                // A result that arrives in state 2, the state closed with refreshFinish, replaces
                // the list: old rows and the footer go first.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if (code == 1) {
                    // Advanced only on success, so a failed load-more asks for the same page
                    // again.
                    currentPage += 1;
                    RebateIssueListInfo info = (RebateIssueListInfo) data;
                    ArrayList<RebateIssueItemBean> temp = info.getList();
                    if (temp != null && temp.size() > 0) {
                        if ((items.size() + temp.size()) >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(temp);
                        adapter.setItems(items);
                    } else {
                        // An empty page ends paging once the loaded count covers the total. The
                        // footer appears only if the total is at least 1.
                        if (items.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            if (info.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }

                        }
                    }
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // Switches between the no-data and data views, and passes the matching
                    // visibility to the registry's fourth point-visibility callback when one is
                    // set.
                    if (items == null || items.size() == 0) {
                        stateLayout.showNoDataView();
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack4() !=null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack4().onShow(View.INVISIBLE);
                        }
                    }else {
                        stateLayout.showDataView();
                        if (CallbackRegistry2.getInstance().getPointVisibilityCallBack4() !=null) {
                            CallbackRegistry2.getInstance().getPointVisibilityCallBack4().onShow(View.VISIBLE);
                        }
                    }
                } else {
                    // A failed refresh shows the error view and message; a failed load-more keeps
                    // the current rows.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(
                                1, (String) data);
                        stateLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(
                                1);
                    }
                }


            }
        };

        // Resets and reloads the list when the copy-success dialog is closed.
        CallbackRegistry2.getInstance().setActionCallBack(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (listView != null && refreshLayout != null && refreshLayout != null) {
                    if (listView != null) {
                        listView.smoothScrollToPosition(0);
                        scrollTopView.setVisibility(View.GONE);
                    }
                    // Clearing loadTask here is what lets the autoRefresh check further down pass.
                    if (loadTask != null) {
                        loadTask.cancelRequest();
                        loadTask = null;
                    }
                    // Closes a refresh running in state 2 or a load-more running in state 4 before
                    // the list is reset.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else if (refreshLayout.getState() == 4) {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // The old rows and footer are removed, so the reload starts from an empty
                    // list.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                    if (loadTask==null&&refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            }
        });
    }


    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        // Load-more starts enabled; listCallback turns it off at the last page.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollTopView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        scrollTopView.setVisibility(View.GONE);

    }

    /**
     * Reads currentPage at call time, so onRefresh resets it first. The issue status is fixed at 3
     * for this list.
     */
    private RebateIssueListRequestBody buildRequest() {
        RebateIssueListRequestBody body = new RebateIssueListRequestBody();
        body.setPlatId(GlobalConfig.PLAT_ID);
        body.setOriginalGamePid(GlobalConfig.PID);
        body.setPlayerAccount(SessionManager.getUserInfo().getUserName());
        body.setPageSize(pageSize);
        body.setCurrentPage(currentPage);
        body.setIssueStatus(3);
        body.setRoleId(roleId);
        body.setGearId(gearId);
        body.setServerId(serverId);
        body.setRebateApplyId(rebateApplyId);
        return body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        // initListener runs before initData so that lingquListener is set when the adapter is
        // created.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the reload callback so the shared registry no longer calls into this
        // fragment's views.
        CallbackRegistry2.getInstance().setActionCallBack(null);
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

    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // Restarts paging from the first page.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(hasMore);
        // Cancels the previous request before a new one is sent through the shared listCallback.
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
