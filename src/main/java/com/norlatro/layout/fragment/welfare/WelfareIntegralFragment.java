/*
 * Lets a player pick props to exchange against a points balance handed in through the fragment
 * arguments, and then submits that selection. start packs the arguments. onCreateView finds the
 * widgets, and onActivityCreated reads the arguments, builds the adapter and list loader, wires
 * the listeners and starts an auto refresh that loads page 1. Refresh, paging and search all go
 * through loadList and share one callback, which merges each page into exchangeItems and tracks
 * currentPage and hasMore. A broadcast carries the selected total, which decides whether submit is
 * enabled; a submit sends two JSON arrays built from the adapter items and may broadcast a refresh
 * and go back.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExchangeApplyAdapter;
import com.norlatro.layout.welfare.ExchangeListTask;
import com.norlatro.layout.welfare.PropExchangeApplyTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.bean.welfare.ExchangListInfo;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareIntegralFragment extends BaseSimpleFragment implements View.OnClickListener, OnRefreshListener {

    private PullableListView listView;
    private ExchangeApplyAdapter adapter;
    private ArrayList<ExchangItemInfo> exchangeItems;
    /**
     * Next page to request. It starts at 1, advances on every successful load and is reset to 1 by
     * refresh and by search.
     */
    private int currentPage = 1;
    /**
     * Set to 20 in initData and sent with every list query.
     */
    private int pageSize;
    /**
     * Cleared once the rows held reach the server's total count; onLoadMore requests nothing while
     * it is false.
     */
    private boolean hasMore = true;
    /**
     * One task reused for every page; loadList cancels it before each new query.
     */
    private ExchangeListTask listLoader;
    private PullableRelativeLayout pullableLayout;
    private PullToRefreshLayout refreshLayout;

    private View noMoreView;
    private TextView applyHintView;
    private TextView sumMoneyView;
    private TextView submitButton;
    /**
     * Created on the first submit and reused for later ones.
     */
    private PropExchangeApplyTask submitRequest;
    private int accountId;
    private String pointsName; /*积分类型名*/
    private String jueSeId;
    private int dangWeiId;
    private double integralNum;/*剩余积分*/
    /**
     * Written by MoneyChangeBroadcastReceiver and sent as the total when submitting.
     */
    private double selectedMoney = 0.0;/*选中积分*/
    private String quFuId;/*区服id*/
    private EditText searchEdit;
    /**
     * Set when a search is sent, so that the next list result replaces the rows; the list callback
     * clears it once that result arrives, and onRefresh clears it too.
     */
    private boolean isSearching;
    /**
     * Filter of the latest list query, reused when loading further pages.
     */
    private String listFilter = "";
    /**
     * Shared by refresh, load-more and search queries, so it must tell the three apart by refresh
     * state and isSearching.
     */
    private ActionCallBack listCallback;

    /**
     * Stores each value under a fixed key that initData reads back, so the keys in both places
     * must match. It then pushes the fragment onto the host activity's child stack.
     */
    public static void start(Float$TransPluginActivity activity, int dangWeiId, String jueSeId, String pointsName, double integralNum, int accountId, String quFuId) {
        WelfareIntegralFragment fragment = new WelfareIntegralFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DangWeiID", dangWeiId);
        bundle.putString("KEY_JueSeID", jueSeId);
        bundle.putString("KEY_PointsName", pointsName);
        bundle.putDouble("KEY_IntegralNum", integralNum);
        bundle.putInt("KEY_AccountId", accountId);
        bundle.putString("KEY_QuFuID", quFuId);

        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
    }


    /**
     * Must run after initView, because it writes into applyHintView and sets the adapter on
     * listView.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        Bundle bundle = getArguments();
        dangWeiId = bundle.getInt("KEY_DangWeiID");
        jueSeId = bundle.getString("KEY_JueSeID");
        pointsName = bundle.getString("KEY_PointsName");
        integralNum = bundle.getDouble("KEY_IntegralNum");
        accountId = bundle.getInt("KEY_AccountId");
        quFuId = bundle.getString("KEY_QuFuID");

        // Shows the balance with two decimals; for example, 12.5 is shown as "12.50".
        applyHintView.setText("活动剩余" + pointsName + "：" + String.format("%.2f", integralNum));

        // The list callback clears and appends to this list, so it has to exist before the adapter
        // and the first query.
        if (exchangeItems == null) {
            exchangeItems = new ArrayList<>();
        }

        adapter = new ExchangeApplyAdapter(getContext(), exchangeItems, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // The adapter reports a tapped item here, and the item's name and group text are
                // shown in a prompt dialog.
                ExchangItemInfo exchangeItemInfo = (ExchangItemInfo) obj;
                DialogManager.getInstance().showGiftDetailDialog(getContext(), exchangeItemInfo.getPropName(), exchangeItemInfo.getPropGroupRelStr());
            }
        });
        listView.setAdapter(adapter);

        listLoader = new ExchangeListTask(getContext());
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        submitButton.setOnClickListener(this);
        listCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // state 2: pull-to-refresh in progress
                if (refreshLayout.getState() == 2 || isSearching) {
                    // On a refresh or a search, the new first page replaces the old rows. The
                    // footer is removed so it can be added again when the new result runs out.
                    exchangeItems.clear();
                    adapter.notifyDataSetChanged();
                    isSearching = false;
                    listView.removeFooterView(noMoreView);
                }
                // 1 means success and obj is an ExchangListInfo. Any other code is a failure, and
                // on refresh obj is read as the message string.
                if (resultCode == 1) {
                    // The page counter advances on any success, even when the page comes back
                    // empty.
                    currentPage++;
                    ExchangListInfo exchangeInfo = (ExchangListInfo) obj;
                    ArrayList<ExchangItemInfo> list = exchangeInfo.getList();
                    if (list != null && list.size() > 0) {
                        // Detects the last page. For example, with 40 rows held, 15 arriving and a
                        // count of 55, 55 >= 55, so load-more is switched off and the no-more
                        // footer is added before the rows are appended.
                        if (exchangeItems.size() + list.size() >= exchangeInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(noMoreView);
                        }
                        exchangeItems.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On an empty page, paging stops if the rows held already meet the count.
                        // The list's load-more is disabled only when count is at least 1; with a
                        // count of 0, hasMore alone makes onLoadMore ignore later pulls.
                        if (exchangeItems.size() >= exchangeInfo.getCount()) {
                            hasMore = false;
                            if (exchangeInfo.getCount() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }
                    // Ends whichever gesture started this load: refresh when the state is 2,
                    // otherwise load-more.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // An empty list shows the no-data view, and any rows show the list.
                    if (exchangeItems == null || exchangeItems.size() == 0) {
                        pullableLayout.showNoDataView(false);
                    } else {
                        pullableLayout.showDataView();
                    }
                } else {
                    // A failed refresh shows the message and the error view. A failed load-more
                    // only stops its spinner and keeps the rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) obj);
                        pullableLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };

        // A search starts on the send or done IME action, or on an Enter key-down from a hardware
        // key.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {

                    String searchString = searchEdit.getText().toString().trim();
                    // The page and the search flag are set before the empty check, so an empty
                    // query leaves them set without loading anything.
                    currentPage = 1;
                    isSearching = true;
                    DeviceInfo.hideKeyboard(getContext(), searchEdit);
                    if (TextUtils.isEmpty(searchString)) {
                        ToastUtils.show("搜索的内容不能为空");
                        // Returning false leaves the editor action to its default handling.
                        return false;
                    }
                    hasMore = true;
                    listView.setCanLoadMore(true);
                    loadList(searchString);

                    Log.e("TAG", "onEditorAction");

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Finds every widget by resource name inside mContentView, so it must run after onCreateView
     * has inflated the layout.
     */
    private void initView() {
        pullableLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");

        pullableLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前游戏没有道具哦");
        pullableLayout.setErrorViewData("mixsdk_bg_welfare_center_nodata", "获取道具失败");

        applyHintView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_hint");
        sumMoneyView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sum_money");
        submitButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_submit");
        searchEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_search");

        // Inflated once, then added and removed as the list footer by the list callback.
        noMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("申请");

        PhoneUtils.applyInputFilter(searchEdit);

        // Submit starts disabled and grey until the receiver reports a valid selection.
        sumMoneyView.setText("合计:0.0");
        submitButton.setEnabled(false);
        submitButton.setTextColor(0xFF999999);
        submitButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
    }

    /**
     * Cancels any pending query, then requests currentPage with pageSize. propName is the search
     * filter and is kept for loading further pages.
     */
    private void loadList(String propName) {
        listFilter = propName;
        if (listLoader != null) {
            listLoader.cancelTask();
        }
        listLoader.queryExchangeList(listCallback, propName, jueSeId, dangWeiId, quFuId, pageSize, currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is loaded by name through ReflectResource rather than through the given
        // inflater, and initBaseView must run before initView.
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_integral");
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data and listeners are set up here because they need the views from onCreateView.
        // autoRefresh then drives onRefresh, which loads page 1.
        initData();
        initListener();

        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            JSONArray propRelationIdArray = new JSONArray();
            JSONArray propGroupIdArray = new JSONArray();
            try {
                // Only items with selectNum > 0 are sent. Group items go to propGroupIdArray with
                // rebatePropGroupId, and the rest go to propRelationIdArray with rebatePropInfoId.
                for (ExchangItemInfo info : adapter.getItems()) {
                    if (info.getSelectNum() > 0) {
                        if (info.isPropGroupFlag()) {
                            JSONObject json = new JSONObject();
                            json.put("rebateSetPropRelationId", info.getId());
                            json.put("exchangeNum", info.getSelectNum());
                            json.put("rebatePropGroupId", info.getRebatePropGroupId());
                            propGroupIdArray.put(json);
                        } else if (!info.isPropGroupFlag()) {
                            JSONObject json = new JSONObject();
                            json.put("rebateSetPropRelationId", info.getId());
                            json.put("exchangeNum", info.getSelectNum());
                            json.put("rebatePropInfoId", info.getRebatePropInfoId());
                            propRelationIdArray.put(json);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reuses the existing task and cancels any submit still pending.
            if (submitRequest != null) {
                submitRequest.cancelTask();
            } else {
                submitRequest = new PropExchangeApplyTask(getContext());
            }
            // Disabled while the request runs; the callback enables it again for every result
            // code.
            submitButton.setEnabled(false);
            showLoading();
            submitRequest.submitPropExchange(dangWeiId, selectedMoney, jueSeId, accountId, propRelationIdArray, propGroupIdArray, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // On success, broadcasts the refresh action named after
                    // WelfareDetailFragment.RefreshBroadcastReceiver through the application
                    // context, then returns to the previous fragment.
                    if (resultCode == 1) {
                        ToastUtils.show("(MixSDK)提交成功");

                        Intent mIntent = new Intent();
                        mIntent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                        getContext().getApplicationContext().sendBroadcast(mIntent);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                    } else if (resultCode == 2) {
                        // Code 2 carries a FailPublicBean. Bean code "1" broadcasts with the
                        // continue_return extra "100" and goes back, code "2" broadcasts with no
                        // extra and goes back, and any other code only shows its message.
                        FailPublicBean failPublicBean = (FailPublicBean) data;
                        if (failPublicBean != null && "1".equals(failPublicBean.getCode())) {
                            ToastUtils.show(failPublicBean.getMsg());
                            Intent mIntent = new Intent();
                            mIntent.putExtra("continue_return", "100");
                            mIntent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(mIntent);
                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        } else if (failPublicBean != null && "2".equals(failPublicBean.getCode())) {
                            ToastUtils.show(failPublicBean.getMsg());
                            Intent mIntent = new Intent();
                            mIntent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(mIntent);
                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        } else if (failPublicBean != null) {
                            ToastUtils.show(failPublicBean.getMsg());
                        }
                    }
                    // Runs for every result code and hides the loading view shown before the
                    // request.
                    hideEmptyLayout();
                    submitButton.setEnabled(true);
                }
            });

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The receiver is created once and registered again on each resume.
        if (mIntegralChangeBroadcastReceiver == null) {
            mIntegralChangeBroadcastReceiver = new MoneyChangeBroadcastReceiver();
        }
        /** 动态注册选中金额变化的Receiver */
        IntentFilter filter = new IntentFilter();
        filter.addAction(MoneyChangeBroadcastReceiver.class.getName());
        // The local broadcast manager delivers only this app's broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mIntegralChangeBroadcastReceiver, filter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any list or submit request still pending when the fragment is destroyed.
        if (listLoader != null)
            listLoader.cancelTask();

        if (submitRequest != null)
            submitRequest.cancelTask();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Paging uses the filter of the latest query and is ignored once hasMore is false.
        if (hasMore) {
            loadList(listFilter);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging and clears the search flag, then reloads page 1 with whatever is typed in
        // the search box.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        isSearching = false;
        if (searchEdit != null) {
            loadList(searchEdit.getText().toString().trim());
        } else {
            loadList("");
        }
    }

    /**
     * Created in onResume, registered on each resume and unregistered in onStop.
     */
    private MoneyChangeBroadcastReceiver mIntegralChangeBroadcastReceiver;


    @Override
    public void onStop() {
        super.onStop();
        if (mIntegralChangeBroadcastReceiver != null) {
            // Unregisters the receiver that onResume registered.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mIntegralChangeBroadcastReceiver);
        }
    }

    /**
     * Takes the selected total and the number of chosen props from a broadcast and sets the submit
     * button's label, enabled state and style to match.
     */
    public class MoneyChangeBroadcastReceiver extends BroadcastReceiver {

        //确定捕捉的内容，然后做响应的操作
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MoneyChangeBroadcastReceiver.class.getName().equals(action)) {
                //展示或显示相关的视图
                String selectMoney = intent.getStringExtra("select_money_num");
                int number = intent.getIntExtra("select_exchange_num", 0);

                // Double.parseDouble throws if select_money_num is missing or not numeric.
                double dSelectMoney = Double.parseDouble(selectMoney);
                selectedMoney = dSelectMoney;
                sumMoneyView.setText("合计:" + selectMoney);

                // For example, with integralNum 100: number 2 and a total of 80 enable submit; a
                // total of 120 disables it with the over-limit label; number 0 disables it with
                // the normal label. A total of exactly 100 is still allowed.
                if (number > 0 && dSelectMoney >= 0 && dSelectMoney <= integralNum) {
                    submitButton.setText("提交");
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(0xFFFFFFFF);
                    submitButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_50dp"));
                } else if (dSelectMoney > integralNum) {
                    submitButton.setText("超出额度");
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0xFF999999);
                    submitButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));

                } else {
                    submitButton.setText("提交");
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0xFF999999);
                    submitButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
                }


            }
        }


    }


}
