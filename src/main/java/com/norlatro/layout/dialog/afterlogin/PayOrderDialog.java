/*
 * Shows a fixed-size loading dialog that takes one payment order through an identity check, an
 * optional order-creation request and a pre-order request, then opens the pay center. After
 * initDialog, a Timer waits 100 ms and then posts to the main looper to run checkIdVerify. That
 * step either pays at once or loads user info and shows confirm, verify or bind-phone dialogs
 * first. proceedPay creates the order first when PayConfig.useDeepCreate is set, and then
 * pre-orders. Every outcome on these paths reports to payCallBack: 1 once the pay center is about
 * to open, 3 on failure or cancel. onCancel stops whichever network tasks have been started.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.server.OrderCreator;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.norlatro.layout.pay.PreOrderRequest;
import com.norlatro.layout.constant.PayConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.messagecollect.CollectManager;

import java.util.Timer;
import java.util.TimerTask;

public class PayOrderDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener {

    /**
     * Kept in a field so onCancel can stop the user-info request; onCancel sets it back to null.
     */
    private UserInfoTask userInfoTask;// 实名认证
    private PreOrderRequest payProcessor;//预下单
    private OrderCreator createOrderTask;//创建订单
    /**
     * Built in the constructor from the caller's PayOrderInfo. createOrderCallBack later writes
     * the server's order id, amount and user name into it before the pre-order.
     */
    private PayOrderInfo orderInfo;

    /**
     * Receives 1 only after a pre-order returns a non-empty pay list, and 3 on every failure path
     * and on cancel.
     */
    private ActionCallBack payCallBack; // 总回调
    /**
     * Both callbacks are created in initCallBack, which initDialog runs before scheduling
     * checkIdVerify, so tasks never receive a null callback.
     */
    private ActionCallBack createOrderCallBack; // 创建订单
    private ActionCallBack preOrderCallBack; // 预下单
    /**
     * Sizes in dp; show() converts them to pixels with DensityUtil.dip2px and centers the window.
     */
    private final int dialogWidth = 260;
    private final int dialogHeight = 80;

    private View loadingContent;
    private TextView messageView;

    /**
     * Fetches user info only when SessionManager.isCertified() and isPayRestricted() both return
     * true; in every other case it goes straight to proceedPay.
     */
    private void checkIdVerify() {

        if (!SessionManager.isCertified()) {
            proceedPay();
            return;
        }

        if (!SessionManager.isPayRestricted()) {
            proceedPay();
            return;
        }

        userInfoTask = new UserInfoTask(mContext);
        userInfoTask.loadUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Result code 1 means data holds a UserInfo. Any other code skips the id check and
                // goes to the verify dialog in checkBindPhone.
                if (resultCode == 1) {
                    UserInfo userInfo = (UserInfo) data;
                    String idverify = userInfo.getIsIdVerified();

                    // On "1" the timer receiver is registered if it is not yet registered and the
                    // session is still certified, and payment continues.
                    if ("1".equals(idverify)) {// 已经通过了
                        // 初始化 监听广播
                        if (!SystemTimerReceiver.hasRegisterReceiver() && SessionManager.isCertified()) {
                            SystemTimerReceiver.initVerifiedState(MixSDK.getContext());
                        }

                        proceedPay();
                    } else {//实名认证

                        // On "0" or "3" the receiver is dropped and a notice is shown; its button
                        // leads into the verify flow in checkBindPhone instead of ending the
                        // payment.
                        if ("0".equals(idverify) || "3".equals(idverify)) {// 还未开始验证 //认证拒绝了

                            // 取消广播
                            if (SystemTimerReceiver.hasRegisterReceiver()) {
                                SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                            }

                            // A one-element array lets the anonymous click listener refer to the
                            // dialog that the same statement is creating.
                            final ConfirmDialog[] confirmDialog = {null};
                            confirmDialog[0] = new ConfirmDialog(mContext, "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog[0].dismiss();
                                    checkBindPhone();
                                }
                            });
                            confirmDialog[0].show();
                        } else {

                            // 取消广播
                            if (SystemTimerReceiver.hasRegisterReceiver()) {
                                SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                            }
                            // Any other value, including null, ends the payment: the button
                            // dismisses the notice and reports 3.
                            final ConfirmDialog[] confirmDialog = {null};
                            confirmDialog[0] = new ConfirmDialog(mContext, "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog[0].dismiss();
                                    payCallBack.onActionResult(3, null);
                                }
                            });
                            confirmDialog[0].show();
                        }

                    }

                } else {
                    checkBindPhone();
                }
            }
        });

    }

    /**
     * Hides the loading view while the verify dialog is up; INVISIBLE keeps its layout space.
     * proceedPay makes it visible again.
     */
    private void checkBindPhone() {

        loadingContent.setVisibility(View.INVISIBLE);
        DialogManager.getInstance().showVerifyDialog(mContext, true, 8, null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {

                // On success, a session user with an empty bound phone is sent to the bind-phone
                // dialog first. A null session user goes straight to payment.
                if (resultCode == 1) {
                    //绑定成功 开始去支付了

                    //验证手机号是不是存在了
                    if (SessionManager.getUserInfo() != null && TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
                        showBindPhoneDialog();
                    } else {
                        proceedPay();

                    }

                } else {

                    // Any other result closes this dialog and reports onPayCancel to the
                    // registry's pay callback, if one is set. payCallBack is not called on this
                    // path.
                    DialogManager.getInstance().dismissPayOrderDialog();
                    if (CallbackRegistry.getInstance().getPayCallBack()!=null){
                        CallbackRegistry.getInstance().getPayCallBack().onPayCancel();
                    }

                }

            }
        });

    }

    /**
     * setCancelable(false) stops the back key and outside touches from cancelling. onCancel still
     * runs if cancel() is called directly. The context must be an Activity, because
     * preOrderCallBack casts it.
     */
    public PayOrderDialog(Context context, PayOrderInfo payOrderInfo, ActionCallBack callBack) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        mContext = context;
        orderInfo = new PayOrderInfo(payOrderInfo);
        payCallBack = callBack;

    }

    /**
     * A new OrderCreator is made per attempt and kept so onCancel can stop it.
     */
    private void startCreateOrder() {
        createOrderTask = new OrderCreator(mContext);
        createOrderTask.createOrder(orderInfo, createOrderCallBack);
    }

    /**
     * proceedPay runs whenever the user-info dialog is dismissed, whatever the user did in it.
     */
    private void showBindPhoneDialog() {
        DialogManager.getInstance().showUserInfoDialog(mContext, SessionManager.getUserInfo(), true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.getInstance().dismissUserInfoDialog();
                proceedPay();
            }
        });
    }

    private void proceedPay() {
        loadingContent.setVisibility(View.VISIBLE);
        // When the flag is off, the pre-order is sent with empty original price and discount.
        if (PayConfig.useDeepCreate) {
            startCreateOrder();
        } else {
            startPayTask("", "");
        }

    }


    private void startPayTask(String original_price, String discount) {
        payProcessor = new PreOrderRequest(mContext);
        payProcessor.requestPreOrder(orderInfo, original_price, discount, preOrderCallBack);
    }


    private void initCallBack() {
        createOrderCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The progress dialog is dismissed before either result is handled.
                DialogManager.getInstance().dismissProgressDialog();
                if (resultCode == 1) {

                    DeepCreateResponse deepCreateResponse = (DeepCreateResponse) data;
                    //订单赋值
                    orderInfo.setOrder(deepCreateResponse.getOrderid());
                    orderInfo.setAmount(deepCreateResponse.getRecharge_amount());
                    if (SessionManager.getUserInfo() != null) {
                        orderInfo.setUserName(SessionManager.getUserInfo().getUserName());
                    }
                    // 请求预下单
                    startPayTask(deepCreateResponse.getOriginal_price(), deepCreateResponse.getDiscount());

                } else {
                    // On failure, data is read as a message string; an empty one falls back to a
                    // generic toast.
                    String error_msg = (String) data;
                    if (TextUtils.isEmpty(error_msg)) {
                        ToastUtils.show("(MixSDK)聚合下单失败，请稍候重试");
                    } else {
                        ToastUtils.show(error_msg);
                    }
                    payCallBack.onActionResult(3, null);
                    //退出支付
                }
            }
        };

        preOrderCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Success needs a non-null PreOrderInfo with at least one pay entry. Only then is
                // 1 reported and the pay center started.
                if (resultCode == 1) {
                    PreOrderInfo preOrderInfo = (PreOrderInfo) data;
                    if (preOrderInfo == null) {
                        ToastUtils.show("(MixSDK)预下单失败-1");
                        payCallBack.onActionResult(3, null);
                    } else {

                        if (preOrderInfo.getPayList() == null || preOrderInfo.getPayList().size() == 0) {
                            ToastUtils.show("(MixSDK)支付列表为空，请稍候重试");
                            payCallBack.onActionResult(3, null);
                        } else {
                            payCallBack.onActionResult(1, null);
                            // 支付中心接手，关闭加载框，下次支付重新走流程
                            DialogManager.getInstance().dismissPayOrderDialog();
                            // The amount is cast to int before it is sent to CollectManager, which
                            // truncates it; for example, 6.5 becomes 6.
                            CollectManager.getInstance().onOrderSubmit((int)orderInfo.getAmount());
							// Throws ClassCastException unless mContext is an Activity.
							TransActivityLauncher.startPayCenterActivity((Activity) mContext, preOrderInfo);
                        }
                    }

                } else {
                    //退出支付
                    DialogManager.getInstance().dismissPayOrderDialog();
                    //刷新
                    FloatWindowManager.getInstance().refreshFloatViews(mContext);

                    // The pre-order failure closes this dialog and refreshes the float views
                    // before the toast and the result code 3.
                    String error_msg = (String) data;
                    if (TextUtils.isEmpty(error_msg)) {
                        ToastUtils.show("(MixSDK)预下单失败-2");
                    } else {
                        ToastUtils.show(error_msg);
                    }
                    payCallBack.onActionResult(3, null);

                }
            }
        };


    }


    @Override
    public View getContentView() {
        // The layout is looked up by resource name through ReflectResource rather than by R id.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }

    private void initView() {

        // The id string must match the layout's resource name exactly as written.
        loadingContent = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_laoding_content");
        messageView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_msg");
        // Default text; setMessage or setMessageRes can replace it later.
        messageView.setText("订单加载中...");
    }


    @Override
    public void initView2() {

        initView();

        initCallBack();

        ActionManager.getInstance().startLogoutTask(mContext);

        // Timer tasks run on a background thread, so the check is posted to the main looper:
        // checkIdVerify changes views and shows dialogs.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                checkIdVerify();
            }
        };

        //定时器   开始发起
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        Timer timer = new Timer();
        // Starts the flow 100 ms after initDialog.
        timer.schedule(task, 100);

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only tasks that were actually created are cancelled. It then closes the dialog, refreshes
     * the float views and reports 3.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (payProcessor != null) {
            payProcessor.cancelRequest();
        }

        if (createOrderTask != null) {
            createOrderTask.cancelTask();
        }

        if (userInfoTask != null) {
            userInfoTask.cancelTask();
            userInfoTask = null;
        }

        DialogManager.getInstance().dismissPayOrderDialog();
        //刷新
        FloatWindowManager.getInstance().refreshFloatViews(mContext);
        ToastUtils.show("(MixSDK)退出支付");
        payCallBack.onActionResult(3, null);

    }

    /**
     * messageView is assigned in initView, so both setters work only after initDialog has run.
     */
    public void setMessageRes(int redId) {
        messageView.setText(redId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        super.show();

        // 设置宽高
        Window dialogWindow = getWindow();

        // The window attributes are applied after super.show(), once the window exists.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtil.dip2px(mContext, dialogWidth); // 宽度
            lp.height = DensityUtil.dip2px(mContext, dialogHeight); // 高度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }


}
