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
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.welfare.RebateDetailController;
import com.raldanor.resloader.ReflectResource;

/**
 * 福利活动详情：按活动 id 取活动详情，显示名称、类型和兑换时间，可打开活动规则；
 * 子页面提交后发出 RefreshBroadcastReceiver 广播，本页收到后重新加载。
 */
public class WelfareDetailFragment extends BaseSimpleFragment {

    private static final String KEY_ACTIVE_ID = "active_id";
    private static final String KEY_ACTIVE_TYPE = "active_type";

    private TextView nameText;
    private TextView typeText;
    private TextView timeText;
    private TextView ruleText;
    private RebateDetailController controller;
    private RefreshBroadcastReceiver receiver;
    private WelfareRebateDetailInfo detailInfo;

    /**
     * 打开活动详情
     */
    public static void a(Float$TransPluginActivity activity, int activeId, int activeType) {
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
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    WelfareRuleWebFragment.start((Float$TransPluginActivity) getActivity(), detailInfo.getActiveRuleUrl());
                }
            }
        });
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
        if (controller == null) {
            controller = new RebateDetailController(getContext());
        }
        showLoading();
        controller.requestRebateDetail(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    hideEmptyLayout();
                    detailInfo = (WelfareRebateDetailInfo) data;
                    nameText.setText(detailInfo.getActiveName());
                    typeText.setText(detailInfo.getActiveTypeName());
                    timeText.setText(detailInfo.getRedemptionTimeRange());
                } else {
                    showNetError();
                }
            }
        }, getArguments().getInt(KEY_ACTIVE_ID));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            controller.cancelRequest();
        }
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
