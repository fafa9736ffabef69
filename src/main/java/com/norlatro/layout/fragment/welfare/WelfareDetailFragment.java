/*
 * Loads a welfare activity's detail by id, then fetches the current role's points or payout
 * summary, then fetches the role's gears filtered to this activity. Each step starts only from the
 * previous step's callback. Every gear row has apply and record buttons, which open a child page
 * chosen by the activity type stored in the arguments. A broadcast whose action is
 * RefreshBroadcastReceiver's class name reloads the whole chain. onDestroyView cancels all three
 * requests and unregisters the receiver.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.welfare.AccountIntegralInfo;
import com.norlatro.layout.bean.welfare.RebateGearItemInfo;
import com.norlatro.layout.bean.welfare.RebateGearListInfo;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.welfare.IntegralLoader;
import com.norlatro.layout.welfare.RebateDetailController;
import com.norlatro.layout.welfare.RebateGearListController;
import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 福利活动详情：按活动 id 取活动详情，显示名称、类型和兑换时间，可打开活动规则；
 * 再按当前角色取活动档位：道具返利、积分兑换、定制称号、区服冠名四类活动各由档位的“申请”进入对应子页面，
 * “记录”进入兑换记录（积分兑换）、称号或冠名的申请记录（定制称号、区服冠名）或发放记录（道具返利）。
 * 子页面提交后发出 RefreshBroadcastReceiver 广播，本页收到后重新加载。
 */
public class WelfareDetailFragment extends BaseSimpleFragment {

    /**
     * The argument keys under which a() stores the id and type. Every later read goes through
     * getArguments, so the values survive fragment recreation.
     */
    private static final String KEY_ACTIVE_ID = "active_id";
    private static final String KEY_ACTIVE_TYPE = "active_type";

    private TextView nameText;
    private TextView typeText;
    private TextView timeText;
    private TextView ruleText;
    private RebateDetailController controller;
    private RefreshBroadcastReceiver receiver;
    private WelfareRebateDetailInfo detailInfo;
    private AccountIntegralInfo accountInfo;
    private RebateGearListController gearController;
    private IntegralLoader integralLoader;
    /**
     * Holds only this activity's gears. It is cleared at the start of every gear response and
     * shared with GearAdapter, which reads it directly.
     */
    private final ArrayList<RebateGearItemInfo> gears = new ArrayList<>();
    private GearAdapter gearAdapter;

    /** 活动类型 */
    public static final int TYPE_PROP_REBATE = 1; //道具返利
    public static final int TYPE_INTEGRAL = 2; //积分兑换
    public static final int TYPE_CUSTOM_TITLE = 3; //定制称号
    public static final int TYPE_SERVER_NAME = 4; //区服冠名

    /**
     * 打开活动详情
     */
    public static void a(Float$TransPluginActivity activity, int activeId, int activeType) {
        // Entry point: packs the activity id and type into arguments and pushes the fragment as a
        // child page of the given host.
        WelfareDetailFragment fragment = new WelfareDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTIVE_ID, activeId);
        bundle.putInt(KEY_ACTIVE_TYPE, activeType);
        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
    }

    /**
     * 子页面提交后刷新详情
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast carrying this class's name as its action restarts from the detail
            // request, so the points and gear list are refreshed too.
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_detail");
        initBaseView();
        nameText = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_welfare_detail_name");
        typeText = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_welfare_detail_type");
        timeText = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_welfare_detail_time");
        ruleText = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_welfare_detail_rule");
        setTitleText("活动详情");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // The adapter is attached before any data arrives, so the list starts empty and fills when
        // notifyDataSetChanged runs in the gear callback.
        ListView gearList = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_welfare_detail_gear");
        gearAdapter = new GearAdapter();
        gearList.setAdapter(gearAdapter);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the rule link before the detail has loaded does nothing, because the
                // rule URL comes from detailInfo.
                if (detailInfo != null) {
                    WelfareRuleWebFragment.start((Float$TransPluginActivity) getActivity(), detailInfo.getActiveRuleUrl());
                }
            }
        });
        // The receiver is registered on the application context, which outlives the fragment, so
        // it must be paired with the unregister in onDestroyView. On API 26 and later the flagged
        // overload is used; earlier versions use the plain one.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter(RefreshBroadcastReceiver.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().getApplicationContext().registerReceiver(receiver, filter);
        }
        return mContentView;
    }

    @Override
    public void loadData() {
        // The controller is created once and kept in a field so that onDestroyView can cancel its
        // request.
        if (controller == null) {
            controller = new RebateDetailController(getContext());
        }
        showLoading();
        controller.requestRebateDetail(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // A resultCode of 1 means success, with the detail as data. Only then are points
                // and gears loaded; any other code shows the network error and leaves the gear
                // list unchanged.
                if (resultCode == 1) {
                    hideEmptyLayout();
                    detailInfo = (WelfareRebateDetailInfo) data;
                    nameText.setText(detailInfo.getActiveName());
                    typeText.setText(detailInfo.getActiveTypeName());
                    timeText.setText(detailInfo.getRedemptionTimeRange());
                    loadAccountAndGears();
                } else {
                    showNetError();
                }
            }
        }, getArguments().getInt(KEY_ACTIVE_ID));
    }

    /**
     * 取当前角色在本活动的积分/发放统计，再取档位列表
     */
    private void loadAccountAndGears() {
        // The role is read once and used for both the points request and the gear request body.
        final RoleInfo role = SessionManager.getRoleInfo();
        if (integralLoader == null) {
            integralLoader = new IntegralLoader(getContext());
        }
        integralLoader.loadIntegral(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // A points failure is not fatal. accountInfo becomes null, and apply and records
                // then pass 0 for points and counts.
                accountInfo = resultCode == 1 ? (AccountIntegralInfo) data : null;
                RebateGearListRequestBody body = new RebateGearListRequestBody();
                body.setPlatId(GlobalConfig.PLAT_ID);
                body.setOriginalGamePid(GlobalConfig.PID);
                body.setPlayerAccount(SessionManager.getUserInfo().getUserName());
                body.setRoleId(role.getRoleId());
                body.setServerId(role.getServerId());
                if (gearController == null) {
                    gearController = new RebateGearListController(getContext());
                }
                gearController.requestRebateGearList(new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        // The list is cleared before the result is checked, so a failed gear
                        // request leaves an empty list instead of stale rows.
                        gears.clear();
                        if (resultCode == 1) {
                            // 角色的档位列表含各活动的档位，只显示本活动的
                            for (RebateGearItemInfo gear : ((RebateGearListInfo) data).getList()) {
                                // The role's list can mix activities. For example, with gears for
                                // activities 5 and 7, the page for 7 keeps only the gears whose
                                // activeId is 7.
                                if (gear.getActiveId() == getArguments().getInt(KEY_ACTIVE_ID)) {
                                    gears.add(gear);
                                }
                            }
                        }
                        gearAdapter.notifyDataSetChanged();
                    }
                }, body);
            }
        }, getArguments().getInt(KEY_ACTIVE_ID), role.getServerId(), role.getRoleId());
    }

    /**
     * 按活动类型打开档位的申请页
     */
    private void apply(RebateGearItemInfo gear) {
        Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
        RoleInfo role = SessionManager.getRoleInfo();
        // Only the four type constants open a page. Any other stored type makes the apply button
        // do nothing.
        switch (getArguments().getInt(KEY_ACTIVE_TYPE)) {
            case TYPE_PROP_REBATE:
                ApplyWelfareFragment.launch(activity, gear.getGearId(), role.getRoleId(), role.getServerId());
                break;
            case TYPE_INTEGRAL:
                // Points and the account record id fall back to 0 when the points request failed.
                WelfareIntegralFragment.start(activity, gear.getGearId(), role.getRoleId(), detailInfo.getPointsName(),
                        accountInfo == null ? 0 : accountInfo.getIntegral(), accountInfo == null ? 0 : accountInfo.getId(), role.getServerId());
                break;
            case TYPE_CUSTOM_TITLE:
                // This call passes max length before min length; ApplyServiceNameFragment.launch
                // below uses the same order.
                CustomTitleFragment.open(activity, gear.getMaxLength(), gear.getMinLength(), role.getRoleId(), role.getServerId(), gear.getGearId());
                break;
            case TYPE_SERVER_NAME:
                ApplyServiceNameFragment.launch(activity, gear.getMaxLength(), gear.getMinLength(), gear.getGearId(), role.getRoleId(),
                        role.getServerName(), role.getServerId());
                break;
        }
    }

    /**
     * 档位的记录：积分兑换为兑换记录，定制称号、区服冠名为申请记录，道具返利为发放记录
     */
    private void records(RebateGearItemInfo gear) {
        Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
        RoleInfo role = SessionManager.getRoleInfo();
        // The final else covers TYPE_PROP_REBATE and any unknown type, both of which open the
        // payout records.
        if (getArguments().getInt(KEY_ACTIVE_TYPE) == TYPE_INTEGRAL) {
            ExchangeRecordFragment.open(activity, gear.getGearId(), role.getRoleId(), detailInfo.getPointsName(),
                    accountInfo == null ? 0 : accountInfo.getIntegral(), role.getServerId());
        } else if (getArguments().getInt(KEY_ACTIVE_TYPE) == TYPE_CUSTOM_TITLE) {
            CustomizeTitleMainListFragment.open(activity, gear.getGearId(), role.getRoleId(), role.getServerId());
        } else if (getArguments().getInt(KEY_ACTIVE_TYPE) == TYPE_SERVER_NAME) {
            ServiceNameApplyListFragment.launch(activity, gear.getGearId(), role.getRoleId(), role.getServerId());
        } else {
            // The last flag is true only when accountInfo exists and its unissued count is above
            // 0. With no accountInfo, both counts are 0 and the flag is false.
            FafangDetailFragment.launch(activity, role.getRoleId(), gear.getGearId(), role.getServerId(),
                    accountInfo == null ? 0 : accountInfo.getIngIssueCount(), accountInfo == null ? 0 : accountInfo.getFailIssueCount(),
                    accountInfo != null && accountInfo.getUnIssueCount() > 0);
        }
    }

    /**
     * Row views are recycled. For that reason, getView sets the name and both click listeners on
     * every call, so a reused row points at its current gear and not the one it showed before.
     */
    private class GearAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gears.size();
        }

        @Override
        public Object getItem(int position) {
            return gears.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with a gear when the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_welfare_gear");
            }
            final RebateGearItemInfo gear = gears.get(position);
            ((TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_tv_gear_name")).setText(gear.getGearName());
            ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_tv_gear_apply").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply(gear);
                }
            });
            ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_tv_gear_record").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    records(gear);
                }
            });
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending requests keeps their callbacks from writing to views that are
        // gone. The receiver field is set to null so that a later call does not unregister it
        // again.
        if (controller != null) {
            controller.cancelRequest();
        }
        if (gearController != null) {
            gearController.cancelRequest();
        }
        if (integralLoader != null) {
            integralLoader.cancelRequest();
        }
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
