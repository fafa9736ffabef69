/*
 * Shows a screen whose confirm button asks the user to confirm withdrawing an account cancellation
 * request, then sends the request through AccountCancelStatusTask. onCreateView inflates a
 * landscape or portrait layout and initView wires the title, the back button and the confirm
 * button. Confirming the dialog runs requestCancellation, which shows a progress dialog and, when
 * the result arrives, dismisses it and reports the outcome in a toast.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.task.AccountCancelStatusTask;

/**
 * 已经取消使用
 */
@Deprecated
public class CancellationFragment extends BaseSimpleFragment {


    /**
     * Shows the progress dialog before the task starts, and the callback dismisses it first on
     * every result, so no result path leaves the dialog open.
     */
    private void requestCancellation() {
        DialogManager.getInstance().showProgressDialog(getContext(), "正在撤销...");
        AccountCancelStatusTask task = new AccountCancelStatusTask(getContext());
        task.queryCancelStatus(new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object o) {

                DialogManager.getInstance().dismissProgressDialog();

                // Result code 1 counts as success; every other code goes to the failure branch.
                if (i == 1) {
                    // Back navigation happens only when the host is Float$TransPluginActivity; the
                    // success toast is shown either way.
                    if (getActivity() instanceof Float$TransPluginActivity) {
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    }
                    ToastUtils.show("(MixSDK)注销申请已撤销");
                } else {
                    // A String payload is shown as the message; any other payload, including null,
                    // gets the generic retry message.
                    if(o != null && o instanceof String){
                        ToastUtils.show(String.valueOf(o));
                    } else {
                        ToastUtils.show("(MixSDK)注销申请撤销失败,请稍后重试");
                    }

                }
            }
        });
    }


    private void initView() {
        setTitleText("注销账号");
        TextView confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_cancellation_confirm");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A one-element array holds the dialog because the button listeners are created
                // inside its constructor call; the element is set before any click can happen.
                final ConfirmDialog[] confirmDialog = {null};
                confirmDialog[0] = new ConfirmDialog(getContext(), "提示", "确定撤回注销申请吗", "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmDialog[0].dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmDialog[0].dismiss();
                        // The confirm dialog is closed before requestCancellation opens its
                        // progress dialog.
                        requestCancellation();

                    }
                });
                confirmDialog[0].show();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout name depends on GlobalConfig.screenType: landscape gets the _land variant,
        // and anything else gets the portrait one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_ing_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_ing");
        }
        initBaseView();
        // initView runs after mContentView is assigned because it looks up its widgets inside that
        // view.
        initView();
        return mContentView;
    }
}
