/*
 * Turns the pre-order's selected payment entry into a paid order. submitPay finds the selected
 * PayInfo, copies order and voucher data into a PayInfoWrapper, and picks a pay method. Method 27
 * without a full voucher goes to the mini-program parameter request; every other case goes to
 * startPay, which submits the order through an OrderRequest. startPay then routes the response by
 * pay method to the activity's success/fail callbacks or to a follow-up pay task. The presenter
 * keeps one order request and one advert loader at a time, cancelling the old one before creating
 * the next; a non-null pre-order must be set before submitPay.
 */
package com.norlatro.layout.login;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.utils.http.BasicNameValuePair;
import com.lanritra.basicprj.utils.http.NameValuePair;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.pay.MiniProgramParams;
import com.norlatro.layout.bean.pay.PayParamsResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.task.AdvertLoader;
import com.norlatro.layout.pay.MiniProgramLauncher;
import com.norlatro.layout.pay.OrderInfoPayTask;
import com.norlatro.layout.pay.OrderRequest;
import com.norlatro.layout.pay.PayUrlTask;
import com.norlatro.layout.pay.PayWebTask;

import java.lang.reflect.Type;
import java.util.List;

public class PayPresenter {
     /**
      * Callbacks read this field when they fire, not when they are created, so after setActivity
      * the results of a pending request reach the new activity.
      */
     PayCenter$TransPluginActivity activity;
    /**
     * Null means no voucher: submitPay then marks the wrapper as not using one.
     */
    private PayVoucher voucher;
    private PreOrderInfo preOrderInfo;
    private AdvertLoader advertLoader;
    /**
     * Holds only the latest order request; cancelPayRequest cancels it and clears the field.
     */
    private OrderRequest payRequester;

    public PayPresenter(PayCenter$TransPluginActivity activity, PreOrderInfo preOrderInfo) {
        this.activity = activity;
        this.preOrderInfo = preOrderInfo;
    }

    private void launchMiniProgram(MiniProgramParams params) {
        List<NameValuePair> payParams = params.getParams();
        // Launches only when the parameter list contains the pair result_code = "0"; any other
        // list fails at once without launching.
        if (payParams.indexOf(new BasicNameValuePair("result_code", "0")) != -1) {
            MiniProgramLauncher launcher = new MiniProgramLauncher(activity, payParams, new ActionCallBack() {
                @Override
                public void onActionResult(int actionType, Object data) {
                    // Action 13 passes the String data to the activity's mini-program callback;
                    // any other action shows the data as a toast when it is a String, then reports
                    // failure.
                    if (actionType == 13) {
                        activity.JumpToWXMiniProgramOverOrPayCallback((String) data);
                    } else {
                        if (data instanceof String) {
                            ToastUtils.show("(MixSDK)" + (String) data);
                        }
                        activity.callBackFail();
                    }
                }
            });
            launcher.launchMiniProgram();
        } else {
            activity.callBackFail();
        }
    }

    private void startMiniProgramPay(final PayInfoWrapper wrapper) {
        new Thread(new Runnable() { public void run() {
        try {
            // The request runs off the UI thread and the launch goes back to it. If the data is
            // not MiniProgramParams, or an exception is thrown, failure is reported on the UI
            // thread; exceptions are also printed.
            final ResultWrapper resultWrapper = ApiClient2.requestMiniProgramParams(wrapper);
            if (resultWrapper.getData() instanceof MiniProgramParams) {
                activity.runOnUiThread(new Runnable() { public void run() { launchMiniProgram((MiniProgramParams) resultWrapper.getData()); } });
            } else {
                activity.runOnUiThread(new Runnable() { public void run() { activity.callBackFail(); } });
            }

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() { public void run() { activity.callBackFail(); } });
        }
        } }).start();
    }


    /**
     * Accepts exactly ids 1, 3, 12, 13, 14, 17, 18, 19, 25 and 27; every other id, including -1,
     * is rejected.
     */
    private boolean isSupportedPayMethod(int payMethod) {
        if (payMethod == 1) {
            return true;
        }
        if (payMethod == 3) {
            return true;
        }
        if (payMethod == 12) {
            return true;
        }
        if (payMethod == 13) {
            return true;
        }
        if (payMethod == 14) {
            return true;
        }
        if (payMethod == 17) {
            return true;
        }
        if (payMethod == 18) {
            return true;
        }
        if (payMethod == 19) {
            return true;
        }
        if (payMethod == 25) {
            return true;
        }
        return payMethod == 27;
    }

    public void setActivity(PayCenter$TransPluginActivity activity) {
        this.activity = activity;
    }

    public void startPay(final PayInfoWrapper payInfo, Type t) {
        DialogManager.getInstance().showProgressDialog(activity, "正在支付...").setCancelable(false);
        // Cancels any earlier order request before payRequester is replaced, so at most one
        // request is held.
        cancelPayRequest();
        payRequester = new OrderRequest(activity);
        payRequester.submitOrder(payInfo, t, new ActionCallBack() {
            @Override
            public void onActionResult(int actionType, Object data) {
                // Only action 1 carries a response; any other action is reported as a failure.
                if (actionType == 1) {
                    if (data == null) {
                        ToastUtils.show("(MixSDK)支付异常，请稍候重试-1");
                        activity.callBackFail();
                        return;
                    }
                    if (!(data instanceof PayParamsResponse)) {
                        ToastUtils.show("(MixSDK)支付异常，请稍候重试-2");
                        activity.callBackFail();
                        return;
                    }
                    PayParamsResponse response = (PayParamsResponse) data;

                    // submitPay sets -1 when a voucher covers the full amount; the order then
                    // succeeds only if internalPay is "4".
                    if (payInfo.getPayMethod() == -1) {
                        if ("4".equals(response.getInternalPay())) {
                            activity.callBackSuccess();
                        } else {
                            activity.callBackFail();
                        }
                        return;
                    } else if (payInfo.getPayMethod() == 3) {
                        //平台币支付
                        if ("1".equals(response.getInternalPay()) ||
                                "2".equals(response.getInternalPay()) ||
                                "3".equals(response.getInternalPay())) {
                            activity.callBackSuccess();
                        } else {
                            activity.callBackFail();
                        }
                        return;
                    } else if (payInfo.getPayMethod() == 1) {
                        // Method 1 needs non-empty order info, which OrderInfoPayTask takes from
                        // the response.
                        if (TextUtils.isEmpty(response.getOrderInfo())) {
                            activity.callBackFail();
                            return;
                        }
                        OrderInfoPayTask task = new OrderInfoPayTask(activity, response);
                        task.execute();
                    } else if (payInfo.getPayMethod() == 12
                            || payInfo.getPayMethod() == 25
                            || payInfo.getPayMethod() == 18
                            || payInfo.getPayMethod() == 19) {
                        // Methods 12, 25, 18 and 19 need a pay URL and share PayUrlTask with the
                        // flag false; method 17 below uses the same task with the flag true.
                        if (TextUtils.isEmpty(response.getPayUrl())) {
                            activity.callBackFail();
                            return;
                        }
                        PayUrlTask task = new PayUrlTask(activity, response, payInfo.getPayName(), false, payInfo.getOrder());
                        task.execute();
                    } else if (payInfo.getPayMethod() == 17) {
                        if (TextUtils.isEmpty(response.getPayUrl())) {
                            activity.callBackFail();
                            return;
                        }
                        PayUrlTask task = new PayUrlTask(activity, response, payInfo.getPayName(), true, payInfo.getOrder());
                        task.execute();
                    } else if (payInfo.getPayMethod() == 13 ||
                            payInfo.getPayMethod() == 14) {
                        // Methods 13 and 14 also need a pay URL, but continue in PayWebTask with
                        // the order and pay name.
                        if (TextUtils.isEmpty(response.getPayUrl())) {
                            activity.callBackFail();
                            return;
                        }
                        PayWebTask task = new PayWebTask(activity, response, payInfo.getOrder(),payInfo.getPayName());
                        task.execute();
                    }

                } else {
                    activity.callBackFail();
                }
            }
        });
    }

    public void setVoucher(PayVoucher voucher) {
        this.voucher = voucher;
    }

    public void setPreOrderInfo(PreOrderInfo info) {
        this.preOrderInfo = info;
    }

    /**
     * Does nothing when no loader exists; otherwise cancels its task and drops it, so loadAdvert
     * can call this unconditionally.
     */
    public void closeAdvert() {
        if (advertLoader != null) {
            advertLoader.cancelTask();
            advertLoader = null;
        }
    }

    public PayVoucher getVoucher() {
        return voucher;
    }

    public PreOrderInfo getPreOrderInfo() {
        return preOrderInfo;
    }

    /**
     * A new loader always replaces the previous one after it is cancelled. Only action 1 shows the
     * advert, and its data is cast to AdvertInfo.
     */
    public void loadAdvert() {
        closeAdvert();
        advertLoader = new AdvertLoader(activity);
        advertLoader.loadAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int actionType, Object data) {
                if (actionType == 1) {
                    activity.showAdvert((AdvertInfo) data);
                }
            }
        }, 4);
    }

    public void submitPay() {
        PayInfo payInfo = null;
        // The first entry whose isSelect is "1" wins, and later selected entries are ignored. A
        // null pre-order or pay list throws NullPointerException here.
        for (PayInfo s : preOrderInfo.getPayList()) {
            if ("1".equals(s.getIsSelect())) {
                payInfo = s;
                break;
            }
        }
        if (payInfo == null) {
            ToastUtils.show("(MixSDK)请先选择支付方式");
            return;
        }
        // An unsupported id stops here, before any wrapper is built or dialog shown.
        if (!isSupportedPayMethod(payInfo.getId())) {
            ToastUtils.show("(MixSDK)当前充值方式未开通，请尝试其他充值方式");
            return;
        }

        PayInfoWrapper wrapper = new PayInfoWrapper();
        wrapper.setPayName(payInfo.getPayname());
        wrapper.setAmount(preOrderInfo.getAmount());
        wrapper.setOrder(preOrderInfo.getOrder());
        wrapper.setServerNum(preOrderInfo.getServerNum());
        wrapper.setServerName(preOrderInfo.getServerName());
        wrapper.setPlayerName(preOrderInfo.getPlayerName());
        wrapper.setPlayerId(preOrderInfo.getPlayerId());
        wrapper.setExtra(preOrderInfo.getExtra());
        wrapper.setProductId(preOrderInfo.getProductId());
        wrapper.setProductName(preOrderInfo.getProductName());
        wrapper.setOrderSign(preOrderInfo.getOrderSign());
        wrapper.setOriginalPrice(preOrderInfo.getOriginalPrice());
        wrapper.setDiscount(preOrderInfo.getDiscount());

        if (voucher != null) {
            // The voucher's type amount, key and type id travel with the order whether or not they
            // cover the full price.
            wrapper.setUseVoucher(true);
            wrapper.setDeduction(voucher.getType_amount());
            wrapper.setVouKey(voucher.getVoucher_key());
            wrapper.setVouType(voucher.getType_id());
        } else {
            wrapper.setUseVoucher(false);
        }

        // A voucher covering the whole amount pays the order by itself
        if (voucher != null &&
                Double.parseDouble(voucher.getType_amount()) >= preOrderInfo.getAmount()) {
            // For example, an amount of 6.0 and a voucher type amount of "10" give 10 >= 6, so the
            // method becomes -1 and the selected entry's id and bank are ignored. A type amount
            // that is not numeric makes parseDouble throw NumberFormatException.
            wrapper.setPayMethod(-1);
            wrapper.setBank("VOUYL");
        } else {
            if (payInfo.getId() == 3) {
                wrapper.setPayMethod(payInfo.getId());
                // Method 3 takes its bank from the activity rather than from the pay entry.
                wrapper.setBank(activity.getCoinBank());
            } else if (payInfo.getId() == 27) {
                wrapper.setPayMethod(payInfo.getId());
                wrapper.setBank(payInfo.getPaybank());
                // The mini-program ids are written to static GlobalConfig fields only when both
                // are non-empty; otherwise the values already there stay in place.
                if (preOrderInfo.getMiniProgram() != null &&
                        !TextUtils.isEmpty(preOrderInfo.getMiniProgram().getAppId()) &&
                        !TextUtils.isEmpty(preOrderInfo.getMiniProgram().getOriginId())) {
                    GlobalConfig.APP_ID = preOrderInfo.getMiniProgram().getAppId();
                    GlobalConfig.MINI_PROGRAM_ORIGINAL_ID = preOrderInfo.getMiniProgram().getOriginId();
                }
            } else {
                wrapper.setPayMethod(payInfo.getId());
                wrapper.setBank(payInfo.getPaybank());
            }
        }
        // Only an id of 27 that was not replaced by the voucher path takes the mini-program route.
        // For example, a voucher-covered 27 has bank "VOUYL" and goes to startPay as method -1.
        if (payInfo.getId() == 27 &&
                !wrapper.getBank().equals("VOUYL")) {
            startMiniProgramPay(wrapper);
        } else {
            // The anonymous TypeToken subclass keeps the generic type
            // ResultWrapper<PayParamsResponse>, which a plain class literal would lose.
            Type t = new TypeToken<ResultWrapper<PayParamsResponse>>() {
            }.getType();
            startPay(wrapper, t);
        }
    }

    public void cancelPayRequest() {
        // Can be called when no request is pending; clearing the field keeps a cancelled request
        // from being cancelled again.
        if (payRequester != null) {
            payRequester.cancelRequest();
            payRequester = null;
        }
    }
}
