/*
 * Lists the props a user may request for a welfare gear, lets them choose quantities, and submits
 * the selection through PropApplyTask. onActivityCreated reads gearId, roleId and serverId, builds
 * the adapter over the shared items list, wires listCallback and then triggers autoRefresh.
 * loadWelfareList asks ApplyMaxValueLoader for the selectable props, and listCallback flattens the
 * per-day groups into items and records the maximum allowed total. A MoneyChangeBroadcastReceiver,
 * registered from onResume to onStop, receives the selected total and switches the submit button
 * on or off against that maximum. Submitting sends every item with a positive selected number as
 * JSON and, depending on the result, broadcasts a refresh and goes back.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ApplyWelfareAdapter;
import com.norlatro.layout.welfare.ApplyMaxValueLoader;
import com.norlatro.layout.welfare.PropApplyTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.ApplyWelfareDayNumInfo;
import com.norlatro.layout.bean.welfare.ApplyWelfareItemInfo;
import com.norlatro.layout.bean.welfare.ApplyWelfareMaxValueInfo;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择道具
 */
public class ApplyWelfareFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    private PullableRelativeLayout bodyLayout;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private View footerView;
    private TextView totalView, submitView, hintView;
    private ApplyWelfareAdapter adapter;
    /**
     * Both are reset in initData and onRefresh; currentPage is incremented after every successful
     * load.
     */
    private int pageSize;
    private int currentPage = 1;
    private int gearId;
    private String roleId;
    private String serverId;
    /**
     * Set to false by the first load that leaves items non-empty, after which onLoadMore does
     * nothing until a refresh sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * 通过Bundle传参数
     *
     * @param activity
     * @param gearId   档位id
     * @param roleId   角色id
     * @param serverId 区服id
     */
    public static void launch(Float$TransPluginActivity activity, int gearId, String roleId, String serverId) {
        ApplyWelfareFragment fragment = new ApplyWelfareFragment();
        Bundle args = new Bundle();
        // These literal keys are the same strings initData reads; any change must be made in both
        // places.
        args.putInt("KEY_DangWeiID", gearId);
        args.putString("KEY_JueSeID", roleId);
        args.putString("KEY_QuFuID", serverId);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    /**
     * Created once in onResume and reused, so each onResume registers the same instance that
     * onStop unregisters.
     */
    private MoneyChangeBroadcastReceiver moneyChangeReceiver;

    /**
     * Reacts to the selected total: submit is enabled only when the total is positive and within
     * maxTotal.
     */
    public class MoneyChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only broadcasts whose action is this class's name are handled; the IntentFilter in
            // onResume uses the same name.
            if (MoneyChangeBroadcastReceiver.class.getName().equals(action)) {
                String groupSubmitMoney = intent.getStringExtra("select_money_for_all_num");
                // A missing or non-numeric "select_money_for_all_num" extra makes parseDouble
                // throw inside onReceive.
                double money = Double.parseDouble(groupSubmitMoney);
                totalView.setText("合计:" + groupSubmitMoney);
                // With maxTotal 100: "50" or "100" enables submit, since the limit is inclusive;
                // "150" shows 超出额度 and disables it; "0" keeps 提交 but disabled.
                if (money > 0 && money <= maxTotal) {
                    submitView.setText("提交");
                    submitView.setEnabled(true);
                    submitView.setTextColor(0xFFFFFFFF);
                    submitView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_50dp"));
                } else if (money > maxTotal) {
                    submitView.setText("超出额度");
                    submitView.setEnabled(false);
                    submitView.setTextColor(0xFF999999);
                    submitView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
                } else {
                    submitView.setText("提交");
                    submitView.setEnabled(false);
                    submitView.setTextColor(0xFF999999);
                    submitView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
                }
            }
        }
    }

    /**
     * Replaced on every load; while it is still null, onActivityCreated knows no load has started
     * yet.
     */
    ApplyMaxValueLoader listRequest;
    /**
     * Shared result handler for refreshes and load-more; assigned in initListener, which must run
     * before the first loadWelfareList.
     */
    private ActionCallBack listCallback;

    private PropApplyTask submitRequest;

    /**
     * Limit from the latest successful load; it is 0 before that, so any positive total counts as
     * over the limit until the list arrives.
     */
    private double maxTotal;

    /**
     * The same list instance is handed to the adapter; listCallback appends to it and clears it
     * only on a pull-to-refresh.
     */
    private ArrayList<ApplyWelfareItemInfo> items;

    private void loadWelfareList() {
        // Any previous loader is cancelled before a new one is created, so only one list request
        // is started at a time from here.
        if (listRequest != null) {
            listRequest.cancelRequest();
        }
        listRequest = new ApplyMaxValueLoader(getContext());
        listRequest.loadSelectableItems(listCallback, gearId);
    }

    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        Bundle arguments = getArguments();
        gearId = arguments.getInt("KEY_DangWeiID");
        roleId = arguments.getString("KEY_JueSeID");
        serverId = arguments.getString("KEY_QuFuID");
        // The list is kept if it already exists, so rows survive a second onActivityCreated on the
        // same fragment instance.
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new ApplyWelfareAdapter(getContext(), items, new ActionCallBack() {
            @Override
            public void onActionResult(int actionResult, Object obj) {
                // Item clicks in the adapter open a prompt dialog showing the prop name and its
                // group relation text.
                ApplyWelfareItemInfo info = (ApplyWelfareItemInfo) obj;
                DialogManager.getInstance().showGiftDetailDialog(getContext(),info.getPropName(), info.getPropGroupRelStr());
            }
        });
        listView.setAdapter(adapter);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);

        submitView.setOnClickListener(this);

        listCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int actionResult, Object obj) {
                //下拉刷新
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }

                if (actionResult == 1) {
                    ApplyWelfareMaxValueInfo applyWelfareInfo = (ApplyWelfareMaxValueInfo) obj;

                    currentPage++;
                    // The hint formats the limit to two decimals, e.g. 100 shows
                    // "注:总金额不可超过100.00".
                    maxTotal = applyWelfareInfo.getMaxValue();
                    hintView.setText("注:总金额不可超过" + String.format("%.2f", maxTotal));

                    ArrayList<ApplyWelfareDayNumInfo> resultItems = applyWelfareInfo.getList();

                    // Several day groups are flattened with one header row each: [day 1: A, B] and
                    // [day 3: C] become header(1), A, B, header(3), C. Headers only carry
                    // dayNumStr, and prop rows have dayNumStr set to null.
                    if (resultItems != null && resultItems.size() > 1) {
                        for (int i = 0; resultItems != null && i < resultItems.size(); i++) {
                            ApplyWelfareDayNumInfo dayInfo = resultItems.get(i);
                            ArrayList<ApplyWelfareItemInfo> applyWelfareItems = dayInfo.getPropList();
                            //头
                            ApplyWelfareItemInfo item = new ApplyWelfareItemInfo();
                            item.setDayNumStr(dayInfo.getDayNum() + "");
                            items.add(item);
                            //内容
                            for (ApplyWelfareItemInfo applyWelfareItem : applyWelfareItems) {
                                applyWelfareItem.setDayNumStr(null);
                                items.add(applyWelfareItem);
                            }
                        }
                    } else if (resultItems != null && resultItems.size() == 1) {
                        ApplyWelfareDayNumInfo dayInfo = resultItems.get(0);
                        ArrayList<ApplyWelfareItemInfo> applyWelfareItems = dayInfo.getPropList();
                        //内容
                        for (ApplyWelfareItemInfo applyWelfareItem : applyWelfareItems) {
                            applyWelfareItem.setDayNumStr(null);
                            items.add(applyWelfareItem);
                        }
                    }

                    // A non-empty result switches off load-more and shows the no-more footer, so
                    // the list is treated as complete after one load; an empty result leaves
                    // load-more enabled.
                    if (items != null && items.size() > 0) {
                        hasMore = false;
                        listView.setCanLoadMore(false);
                        listView.addFooterView(footerView);
                        adapter.setItems(items);
                    }
                    // Finishes whichever gesture is running, refresh or load-more, with status 0.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    if (items == null || items.size() == 0) {
                        bodyLayout.showNoDataView(false);
                    } else {
                        bodyLayout.showDataView();
                    }
                } else {
                    // On failure obj is cast to a String message for the refresh indicator, and
                    // the error view replaces the list only when a refresh failed.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) obj);
                        bodyLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };
    }

    private void initView() {
        bodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");

        listView.setOnItemClickListener(this);
        bodyLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前游戏没有福利哦");
        bodyLayout.setErrorViewData("mixsdk_bg_welfare_center_nodata", "获取福利失败");
        hintView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_hint");
        totalView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sum_money");
        submitView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_submit");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("申请福利");

        // The button starts disabled with total 0.0 and changes only when a money-change broadcast
        // arrives.
        totalView.setText("合计:0.0");
        submitView.setEnabled(false);
        submitView.setTextColor(0xFF999999);
        submitView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
        // Loads automatically only when no request has been made yet, i.e. on first creation of
        // this fragment instance.
        if (listRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitView.getId()) {
            // Each selected item becomes {"propNum": n, "rebateGearPropId": id}; items with a
            // select number of 0 are left out.
            JSONArray rebateStatrJsonArray = new JSONArray();
            try {
                ArrayList<ApplyWelfareItemInfo> items = adapter.getItems();
                for (ApplyWelfareItemInfo item : items) {
                    if (item.getSelectNum() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("propNum", item.getSelectNum());
                        jsonObject.put("rebateGearPropId", item.getRebateGearPropId());
                        rebateStatrJsonArray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                // On a JSONException the array keeps the entries added before it and is still
                // submitted.
                e.printStackTrace();
            }

            // An existing task is cancelled and then reused; the first submit creates it.
            if (submitRequest != null) {
                submitRequest.cancelTask();
            } else {
                submitRequest = new PropApplyTask(getContext());
            }
            submitView.setEnabled(false);
            showLoading();
            submitRequest.submitPropApply(gearId, rebateStatrJsonArray, SessionManager.getUserInfo().getUserName(), roleId, serverId, new ActionCallBack() {
                @Override
                public void onActionResult(int actionResult, Object obj) {
                    // Result handling mirrors ApplyServiceNameFragment: 1 broadcasts a refresh and
                    // goes back.
                    if (actionResult == 1) {
                        //提交成功
                        ToastUtils.show("(MixSDK)提交成功");
                        Intent intent = new Intent();
                        intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                        getContext().getApplicationContext().sendBroadcast(intent);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    } else if (actionResult == 2) {
                        //提交失败
                        FailPublicBean info = (FailPublicBean) obj;
                        // Code "1" adds continue_return = "100" to the broadcast and code "2"
                        // omits it; both go back, while other codes only show the message and
                        // stay.
                        if (info != null && "1".equals(info.getCode())) {
                            //提示信息
                            ToastUtils.show(info.getMsg());

                            Intent intent = new Intent();
                            intent.putExtra("continue_return", "100");
                            intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);

                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                        } else if (info != null && "2".equals(info.getCode())) {
                            //提示信息
                            ToastUtils.show(info.getMsg());
                            Intent intent = new Intent();
                            intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);

                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                        } else if (info != null) {
                            //提示信息
                            ToastUtils.show(info.getMsg());
                        }
                    }
                    // Runs for every result so the loading state ends and submit is usable again.
                    hideEmptyLayout();
                    submitView.setEnabled(true);
                }

            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_welfare_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_welfare");
        }
        // initBaseView runs before initView; data and listeners are set up later in
        // onActivityCreated, once the views exist.
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both in-flight requests are cancelled so their callbacks are not left running after
        // destruction.
        if (listRequest != null) {
            listRequest.cancelRequest();
        }
        if (submitRequest != null) {
            submitRequest.cancelTask();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restarts paging and allows load-more again before reloading.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadWelfareList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once hasMore is false, pulling up triggers no request.
        if (hasMore) {
            loadWelfareList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (moneyChangeReceiver == null) {
            moneyChangeReceiver = new MoneyChangeBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(MoneyChangeBroadcastReceiver.class.getName());
        // Registered with the app's local broadcast manager, so only broadcasts from this app
        // are delivered.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(moneyChangeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onResume; the receiver object is kept
        // for the next resume.
        if (moneyChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(moneyChangeReceiver);
        }
    }
}
