/*
 * Shows a non-cancelable customer-service prompt filled from the service center data the navigator
 * holds, with a close button and a connect button. When a link exists, connect sends a service
 * event carrying the order, role and server details, opens the link in an external viewer and
 * dismisses the dialog. The event's callback later stores true under the user name in local
 * storage and writes altered display settings back to the navigator. Without a link, connect shows
 * a toast and dismisses.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.report.ServiceEventReporter;
import com.norlatro.layout.util.MmkvStore;

public class ServiceCenterDialog extends BaseNothingDialog implements View.OnClickListener {
    private ServiceCenterBean serviceCenter;

    private ImageView closeButton;
    private ImageView contentImage;

    private TextView titleView;
    private TextView contentText;
    private TextView connectButton;

    private String productId;
    private String extraData;
    private String orderId;
    private String userName;

    /**
     * Constructor arguments are kept under other names: serverId goes to productId and roleId to
     * extraData, and both are passed on to the event report in that order.
     */
    public ServiceCenterDialog(Context context, String innerOrderId, String roleCallName, String serverId, String roleId) {
        super(context);
        this.setCancelable(false);

        this.productId = serverId;
        this.extraData = roleId;
        this.orderId = innerOrderId;
        this.userName = roleCallName;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_connect_service");
    }

    @Override
    public void initView2() {
        initView();
        initListener();

        serviceCenter = ServiceCenterNavigator.getInstance().getServiceCenterBean();
        // With no stored data, the views keep whatever the layout defines.
        if (serviceCenter != null) {
            titleView.setText(serviceCenter.getKefuMarketTitle());

            if (!TextUtils.isEmpty(serviceCenter.getKefuMarketImg())) {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(serviceCenter.getKefuMarketImg(), contentImage, true);
            }
            contentText.setText(serviceCenter.getKefuMarketMsg());
        }
    }

    private void initView() {
        titleView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_title_tv");
        closeButton = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_clsoe_iv");
        contentImage = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_iv");
        contentText  = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_content_tv");
        connectButton = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_btn");
    }

    private void initListener() {
        // Both buttons route to onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this::onClick);
        connectButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == closeButton.getId()) {
            DialogManager.getInstance().dismissTwoLineDialog();
        } else if (viewId == connectButton.getId()) {
            // Both an absent data object and an empty link take the toast branch.
            if (serviceCenter != null && !TextUtils.isEmpty(serviceCenter.getKefuMarketLink())) {
                // 客服上报
                ServiceEventReporter request = new ServiceEventReporter(mContext);
                request.reportServiceEvent(orderId, userName, productId, extraData, new ActionCallBack() {
                    // The flag is stored under the role call name given to the constructor, or
                    // under the session user's name when that is empty; with neither, nothing is
                    // stored.
                    @Override
                    public void onActionResult(int resultCode, Object content) {
                        // 本地缓存key
                        if (!TextUtils.isEmpty(userName)){
                            MmkvStore.getInstance().put(userName, true);
                        } else {
                            if (SessionManager.getUserInfo() != null){
                                MmkvStore.getInstance().put(SessionManager.getUserInfo().getUserName(), true);
                            }
                        }

                        // The settings are changed on the shared object after the report returns,
                        // whatever its result code, and stored back so later reads from the
                        // navigator see them.
                        serviceCenter.setKefuMarketRoleGradeLimit(0);
                        serviceCenter.setKefuMarketRegJumpShow(2);
                        serviceCenter.setKefuMarketRechargeShow(2);

                        ServiceCenterNavigator.getInstance().setServiceCenterBean(serviceCenter);
                    }
                });

                // The link opens right away without waiting for the report; FLAG_ACTIVITY_NEW_TASK
                // lets startActivity work even when mContext is not an Activity.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(serviceCenter.getKefuMarketLink()));
                mContext.startActivity(intent);
                DialogManager.getInstance().dismissTwoLineDialog();
            } else {
                // The toast tells the user that the customer-service link is empty.
                ToastUtils.show("(MixSDK)客服链接为空");
                DialogManager.getInstance().dismissTwoLineDialog();
            }
        }
    }
}
