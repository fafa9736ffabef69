/*
 * Runs a checkout screen for one pre-order. The PreOrderInfo comes in through the intent and is
 * wrapped in a PayPresenter. The widgets are looked up by resource name. The user picks a pay type
 * from a grid, a voucher and a coin option, and the screen works out the amount due and whether
 * the commit button is enabled. Submitting goes to the presenter. Results come back through
 * alipayOver, h5PayOver or the mini-program callback, and each ends in one callBack method. That
 * method logs the purchase, closes the check page, tears down the presenter and global
 * mini-program fields, finishes the activity and notifies the registered pay callback. The
 * selection flags on the pre-order's pay and voucher lists, the presenter's voucher and the three
 * coin checkboxes are shared state that every recalculation reads.
 */
package com.norlatro.layout.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.PayTypeAdapter;
import com.norlatro.layout.time.AdvertStatistics;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.norlatro.layout.login.PayPresenter;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.NumberUtil;
import com.norlatro.layout.widget.gif.GifView;
import com.norlatro.messagecollect.CollectManager;

import java.text.DecimalFormat;

/**
 * Registers itself as the click, grid-item and checkbox listener, so every user action arrives in
 * onClick, onItemClick or onCheckedChanged. Those methods dispatch by view id.
 */
public class PayCenter$TransPluginActivity  extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView mTvOrderAmount;
    public LinearLayout mViewOriAmountLayout;
    public TextView mTvPayAmountOri;
    public LinearLayout mViewPayDiscountLayout;
    public LinearLayout mViewPayGoodNameLayout;
    public TextView mTvPayDiscount;
    public TextView mTvPayAmountDiscount;
    public TextView mTvGoodName;
    public TextView mTvGameName, mTvUserName;
    public View mViewVoucher;
    public View mViewVoucherHasData;
    public View mViewVoucherNoData;
    public View mViewVoucherNoSelect;
    public TextView mTvVoucherName, mTvVoucherAmount;
    /**
     * mViewCoinAll and its shadow wrap the coin rows. They are shown only while the selected pay
     * type has id 3. The frozen views mark a coin kind whose state is "0"; in that case its
     * checkbox is hidden.
     */
    public View mViewCoin, mViewCoinAll, mViewCoinAllShadow;
    public View mViewCoinZs;
    public View mViewCoinMix;
    public View mViewCoinFrozen, mViewCoinFrozenZs;
    public TextView mTvCoinLable;
    public TextView mTvCoinAmount;
    public TextView mTvCoinAmountZs;
    /**
     * These three checkboxes act as one radio group. Checking one in onCheckedChanged unchecks the
     * other two, and getCoinBank reads which one is checked.
     */
    public CheckBox mCbCoinSelect;
    public CheckBox mCbCoinSelectZs;
    public CheckBox mCbCoinSelectMix;
    public ImageView mIvMixCoinDes;
    public LinearLayout mLayoutSelect;
    public TextView mTvFinalDetail;
    public TextView mTvFinalAmount;
    public TextView mTvCommit;
    public ImageView mIvCommitShadow;

    public GridView mGvPay;
    public ScrollView mSvContent;

    /**
     * Created in initData from the intent's pre-order. It holds the pre-order and the currently
     * applied voucher. cancelPresenter detaches it from this activity.
     */
    public PayPresenter mPresenter;

    public GifView mIvAdvert;

    /**
     * Set by any mini-program action type other than the two result types. Only while it is true
     * do those result types end the payment and do onStop and onRestart switch to the progress and
     * result dialogs.
     */
    private boolean isJumpToWXMiniProgram;

    /**
     * Shown only when the pre-order's introduction discount is non-zero; see initView.
     */
    private TextView mIntroductionDiscountTv;

    private LinearLayout mIntroductionDiscountLayout;

    /**
     * Ends the payment as cancelled. The purchase event is logged with a false success flag and
     * the amount cast to int, so 9.99 is logged as 9. The check page gets the amount as a string,
     * for example "9.99". The progress dialog is dismissed and the presenter cancelled before the
     * activity finishes. The pay callback is told last.
     */
    public void callBackCancel() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "",
                    false, (int) preOrderInfo.getAmount());
            if (null != CallbackRegistry.getInstance().getCheckPageCallBack()) {
                CallbackRegistry.getInstance().getCheckPageCallBack().closePage("", preOrderInfo.getAmount() + "");
            }
        }

        DialogManager.getInstance().dismissProgressDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();

        if (null != CallbackRegistry.getInstance().getPayCallBack()) {
            CallbackRegistry.getInstance().getPayCallBack().onPayCancel();
        }
    }

    /**
     * Same teardown as callBackCancel, except that the purchase event carries true and the
     * registered pay callback receives onPaySuccess.
     */
    public void callBackSuccess() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "",
                    true, (int) preOrderInfo.getAmount());
            if (null != CallbackRegistry.getInstance().getCheckPageCallBack()) {
                CallbackRegistry.getInstance().getCheckPageCallBack().closePage("", preOrderInfo.getAmount() + "");
            }
        }

        DialogManager.getInstance().dismissProgressDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();

        if (null != CallbackRegistry.getInstance().getPayCallBack()) {
            CallbackRegistry.getInstance().getPayCallBack().onPaySuccess();
        }
    }

    /**
     * Same teardown as callBackCancel, with a false success flag, and the pay callback receives
     * onPayFailed.
     */
    public void callBackFail() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "",
                    false, (int) preOrderInfo.getAmount());
            if (null != CallbackRegistry.getInstance().getCheckPageCallBack()) {
                CallbackRegistry.getInstance().getCheckPageCallBack().closePage("", preOrderInfo.getAmount() + "");
            }
        }

        DialogManager.getInstance().dismissProgressDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();

        if (null != CallbackRegistry.getInstance().getPayCallBack()) {
            CallbackRegistry.getInstance().getPayCallBack().onPayFailed();
        }
    }

    /**
     * Maps a result code string to an outcome: "9000" means success, "8000" means checking, "6002"
     * and "4000" mean failure, and "6001" asks the user to confirm cancelling. Any other code is
     * ignored and the screen stays open. A null code throws from the string switch.
     */
    public void alipayOver(String paymentResponseCode) {
        switch (paymentResponseCode) {
            case "9000":
                callBackSuccess();
                break;
            case "8000":
                callBackChecking();
                break;
            case "6002":
            case "4000":
                callBackFail();
                break;
            case "6001":
                showCancelPayDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Same teardown as callBackCancel. The event is logged as not successful and the pay callback
     * receives onPayChecking, so the final result is left to the caller.
     */
    public void callBackChecking() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "",
                    false, (int) preOrderInfo.getAmount());
            if (null != CallbackRegistry.getInstance().getCheckPageCallBack()) {
                CallbackRegistry.getInstance().getCheckPageCallBack().closePage("", preOrderInfo.getAmount() + "");
            }
        }

        DialogManager.getInstance().dismissProgressDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();

        if (null != CallbackRegistry.getInstance().getPayCallBack()) {
            CallbackRegistry.getInstance().getPayCallBack().onPayChecking();
        }
    }

    /**
     * Safe to call more than once: a null presenter is skipped. After its requests are cancelled the presenter is
     * given a null view.
     */
    private void cancelPresenter() {
        if (null == mPresenter) {
            return;
        }

        // Any advert work and the pending pay request are stopped before the presenter is
        // detached. This keeps their results from reaching a finishing activity.
        mPresenter.closeAdvert(); mPresenter.cancelPayRequest();
        mPresenter.setActivity(null);
    }

    /**
     * These are global static fields. They are cleared on every exit path so that a later payment
     * does not reuse this order's mini-program target.
     */
    private void cancelMiniProgram() {
        GlobalConfig.APP_ID = null;
        GlobalConfig.miniProgramPath = null;
    }

    /**
     * The transition override must follow finish to apply to this exit. The animation ids are
     * looked up by name in the framework's own resources, and getIdentifier returns 0, which means
     * no animation, when a name is not found.
     */
    private void cancelActivity() {
        finish();
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim",
                "android"));
    }

    /**
     * The progress dialog is dismissed first so the exit confirmation is not stacked under it.
     * Only the confirm click cancels the payment.
     */
    public void showCancelPayDialog() {
        DialogManager.getInstance().dismissProgressDialog();

        DialogManager.getInstance().showExitPayConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissExitPayConfirmDialog();
                callBackCancel();
            }
        });
    }

    /**
     * A pay-success or pay-failure action type ends the payment only after an earlier action of
     * another type has set isJumpToWXMiniProgram. A result arriving before any such action is
     * ignored. A null action type throws from the string switch.
     */
    public void JumpToWXMiniProgramOverOrPayCallback(String miniOverActionType) {
        switch (miniOverActionType) {
            case "mini_program_normal_back_to_application_and_pay_success":
                if (isJumpToWXMiniProgram) {
                    callBackSuccess();
                }
                break;
            case "mini_program_normal_back_to_application_and_pay_failure":
                if (isJumpToWXMiniProgram) {
                    callBackFail();
                }
                break;

            default:
                isJumpToWXMiniProgram = true;
                break;
        }
    }

    /**
     * Matches substrings in a fixed order and the first match wins. A URL containing both
     * "h5_success" and "h5_fail" counts as success. Each outcome runs 500 ms later on the content
     * view's thread, and a URL with no marker does nothing.
     */
    public void h5PayOver(final String h5OverCallBackUrl) {
        if (h5OverCallBackUrl.contains("h5_success")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackSuccess();
                }
            }, 500);
        } else if (h5OverCallBackUrl.contains("h5_paying")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackChecking();
                }
            }, 500);
        } else if (h5OverCallBackUrl.contains("h5_cancel")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCancelPayDialog();
                }
            }, 500);
        } else if (h5OverCallBackUrl.contains("h5_fail")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackFail();
                }
            }, 500);
        }
    }

    /**
     * Makes the window background transparent and keeps the activity from closing on an outside
     * touch. It then inflates the landscape or the portrait layout, depending on
     * GlobalConfig.screenType.
     */
    @Override
    public View getContentView() {
        getWindow().setBackgroundDrawable(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_background_transparent"));
        setFinishOnTouchOutside(false);
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getLayoutView("mixsdk_activity_pay_land");
        } else {
            return ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getLayoutView("mixsdk_activity_pay");
        }
    }

    /**
     * The order matters. initView reads the presenter that initData creates and sets the grid
     * adapter that defaultSelectCoinType casts. initListener must run before
     * defaultSelectCoinType, because the setChecked calls there then reach onCheckedChanged and
     * fill in the final amount.
     */
    @Override
    public void initActivity() {
        initData();
        initView();
        initListener();
        defaultSelectCoinType();
        mPresenter.loadAdvert();

    }

    /**
     * initView uses the pre-order without a null check, so whoever starts this activity must put a
     * PreOrderInfo under "pre_order_info".
     */
    private void initData() {
        PreOrderInfo preOrderInfo = (PreOrderInfo) getIntent().getSerializableExtra("pre_order_info");
        mPresenter = new PayPresenter(this, preOrderInfo);
    }

    /**
     * Each widget is found inside mContentView by its resource name through ReflectResource. A
     * name that is not in the layout leaves that field without a view.
     */
    private void initView() {
        mSvContent = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_scv_content");
        mTvOrderAmount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount");
        mViewOriAmountLayout = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_ori_amount_layout");
        mTvPayAmountOri = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount_ori");
        mViewPayDiscountLayout = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_discount_layout");
        mViewPayGoodNameLayout = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_good_name_layout");
        mTvPayDiscount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_discount");
        mTvPayAmountDiscount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount_discount");
        mTvGoodName = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_good_name");
        mTvGameName = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_gamename");
        mTvUserName = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_username");
        mViewVoucher = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_name");
        mViewVoucherHasData = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_has_data");
        mViewVoucherNoData = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_data");
        mViewVoucherNoSelect = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_select");
        mTvVoucherName = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_name");
        mTvVoucherAmount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_amount");
        mViewCoinAll = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_coin_all");
        mViewCoinAllShadow = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_coin_all_shadow");
        mViewCoin = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_coin");
        mViewCoinZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_zscoin");
        mViewCoinMix = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_mixcoin");

        mTvCoinLable = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_lable");
        mTvCoinAmount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount");
        mTvCoinAmountZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount");
        mViewCoinFrozen = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount_frozen");
        mViewCoinFrozenZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount_frozen");
        mCbCoinSelect = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_coin_select");

        mCbCoinSelectZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_zscoin_select");
        mCbCoinSelectMix = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_mixcoin_select");

        mIvMixCoinDes = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_mixcoin_des");

        mLayoutSelect = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_select");

        mTvFinalDetail = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_final_detail");

        mTvFinalAmount = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_final_amount");
        mTvCommit = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_commit");
        mIvCommitShadow = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_commit_shadow");

        mGvPay = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_grid_type_lable");
        mIvAdvert = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_advert");
        mIntroductionDiscountLayout = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_introduction_discount");
        mIntroductionDiscountTv = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_introduction_discount");

        setTitleText("\u5145\u503c\u4e2d\u5fc3");

        // The stored discount is shown multiplied by ten with two decimals, so 0.85 is shown as
        // "8.50". A value of 0 hides the row.
        if (mPresenter.getPreOrderInfo().getIntroductionDiscount() != 0){
            mIntroductionDiscountLayout.setVisibility(View.VISIBLE);
            double introductionDiscount = mPresenter.getPreOrderInfo().getIntroductionDiscount()*10;
            mIntroductionDiscountTv.setText(String.format("%.2f", introductionDiscount));
        }else{
            mIntroductionDiscountLayout.setVisibility(View.GONE);
        }
        // The coin label uses the session's coin name followed by a fixed suffix, or a fixed label
        // when no name is set.
        if (TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPfmCoinName())) {
            mTvCoinLable.setText("\u5e73\u53f0\u5e01\u4f59\u989d\uff1a");
        } else {
            mTvCoinLable.setText(SessionManager.getNowTimeInfo().getPfmCoinName() + "\u4f59\u989d\uff1a");
        }

        mTvOrderAmount.setText(String.format("%.2f", mPresenter.getPreOrderInfo().getAmount()));

        if (null != mPresenter && !TextUtils.isEmpty(mPresenter.getPreOrderInfo().getProductName())) {
            mTvGoodName.setText(String.valueOf(mPresenter.getPreOrderInfo().getProductName()));
        }

        PreOrderInfo.DisCountConfig mDisCountConfig = mPresenter.getPreOrderInfo().getDiscount_config();
        // The discount rows appear only when a discount config exists with a discount above 0. The
        // original price is struck through. The discount drops trailing zeros, so 8.5 is shown as
        // "8.5" and 8.0 as "8". The saving is the original price minus the order amount, so 120
        // and 100 give "-20.00".
        if (mPresenter.getPreOrderInfo().getDiscount_config() != null && mPresenter.getPreOrderInfo().getDiscount_config().getDiscount() > 0) {
            mViewOriAmountLayout.setVisibility(View.VISIBLE);
            mViewPayDiscountLayout.setVisibility(View.VISIBLE);
            mTvPayAmountOri.setText(String.format("%.2f", mDisCountConfig.getOriginal_price()) + " \u5143");
            mTvPayAmountOri.setPaintFlags(mTvPayAmountOri.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            DecimalFormat discountDecimalFormat = new DecimalFormat("###################.###########");
            mTvPayDiscount.setText(discountDecimalFormat.format(mDisCountConfig.getDiscount()) + "\u6298");
            DecimalFormat countAmountDecimalFormat = new DecimalFormat("0.00");
            mTvPayAmountDiscount.setText("-" + countAmountDecimalFormat.format(mDisCountConfig.getOriginal_price() - mPresenter.getPreOrderInfo().getAmount()) + " \u5143");
        } else {
            mViewOriAmountLayout.setVisibility(View.GONE);
            mViewPayDiscountLayout.setVisibility(View.GONE);
        }

        // Between 2 and 4 pay types share a single row
        if (mPresenter.getPreOrderInfo().getPayList().size() > 1 && mPresenter.getPreOrderInfo().getPayList().size() < 5) {
            // With one pay type, or with five or more, the grid keeps the column count set in the
            // layout.
            mGvPay.setNumColumns(mPresenter.getPreOrderInfo().getPayList().size());
        }

        // The adapter is built on the pre-order's own pay list. Later setIsSelect calls on its
        // PayInfo objects appear after notifyDataSetChanged.
        PayTypeAdapter adapter = new PayTypeAdapter(this, mPresenter.getPreOrderInfo().getPayList());
        mGvPay.setAdapter(adapter);

        // Runs after the adapter is set because defaultSelectVoucher only updates the voucher
        // views and the presenter; the amount is computed later, when a coin box is checked or a
        // pay type is selected.
        initSelectVoucher();
    }

    /**
     * All plain clicks, including the back image, go to onClick, and grid taps go to onItemClick.
     * showAdvert later replaces the advert's click listener.
     */
    private void initListener() {
        this.setBackOnClickListener(this);
        mViewVoucher.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mIvAdvert.setOnClickListener(this);
        mIvMixCoinDes.setOnClickListener(this);
        mViewCoin.setOnClickListener(this);
        mViewCoinZs.setOnClickListener(this);
        mViewCoinMix.setOnClickListener(this);

        mCbCoinSelect.setOnCheckedChangeListener(this);
        mCbCoinSelectZs.setOnCheckedChangeListener(this);
        mCbCoinSelectMix.setOnCheckedChangeListener(this);
        mGvPay.setOnItemClickListener(this);
    }

    /**
     * The voucher row is shown and a default voucher is picked only when getPidVouBanned equals
     * "1". Otherwise the presenter's voucher is cleared, so the amount calculations apply no
     * voucher.
     */
    public void initSelectVoucher() {
        if ("1".equals(mPresenter.getPreOrderInfo().getPidVouBanned())) {
            mViewVoucher.setVisibility(View.VISIBLE);
            defaultSelectVoucher();
        } else {
            mViewVoucher.setVisibility(View.GONE);
            mPresenter.setVoucher(null);
        }
    }

    /**
     * Does nothing for a null advert or an empty image URL, so the advert view keeps its layout
     * visibility.
     */
    public void showAdvert(final AdvertInfo advertInfo) {
        if (null != advertInfo) {
            if (!TextUtils.isEmpty(advertInfo.getCarouselImage())) {
                mIvAdvert.setVisibility(View.VISIBLE);

                // Keep the banner at a 241:96 aspect ratio
                int layoutWidth = mLayoutSelect.getMeasuredWidth() - DensityUtil.dip2px(getBaseContext(), 30);
                // The measured width is 0 before the first layout pass, and then the height is
                // left as it is. After 30 dp are taken off, a width of 482 px gives a height of 96
                // × 482 / 241 = 192 px.
                if (layoutWidth > 0) {
                    ViewGroup.LayoutParams layoutParams = mIvAdvert.getLayoutParams();
                    layoutParams.height = (int) NumberUtil.div(NumberUtil.mul(96, layoutWidth), 241);
                    mIvAdvert.setLayoutParams(layoutParams);
                }

                ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                        .loadImage(new ImageRequestListener() {
                            @Override
                            public boolean onLoadFailed(Drawable errorDrawable) {
                                // On failure the default image is set and true is returned. On
                                // success the loaded URL is handed to the GifView with the same
                                // default image.
                                mIvAdvert.setDefaultDrawable(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(String url, Bitmap bitmap) {
                                mIvAdvert.setGifImageByPath(url, 1, ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                                return true;
                            }
                        }, advertInfo.getCarouselImage(), mIvAdvert, true);

                // Replaces the listener set in initListener, so advert taps no longer reach
                // onClick. An empty link does nothing. Otherwise a statistics event is reported
                // and the link opens in the H5 activity.
                mIvAdvert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(advertInfo.getCarouselLink())) {
                            return;
                        }
                        AdvertStatistics advertStatistics = new AdvertStatistics(getBaseContext());
                        advertStatistics.report(null, "7");
                        TransActivityLauncher.startH5Activity(PayCenter$TransPluginActivity.this, "", advertInfo.getCarouselLink(), false, -1, false);
                    }
                });
            }
        }
    }

    /**
     * Only the coin entry's flag is set to "1". Other entries keep whatever flags the list already
     * had. If no entry has id 3, the first pay type is selected, so the pay list must not be
     * empty.
     */
    private void defaultSelectCoinType() {
        // Pay type id 3 is the coin payment
        for (int i = 0; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
            PayInfo payInfo = mPresenter.getPreOrderInfo().getPayList().get(i);
            if (payInfo.getId() == 3) {

                payInfo.setIsSelect("1");
                ((PayTypeAdapter) mGvPay.getAdapter()).notifyDataSetChanged();

                // The coin rows and the default checkbox are set up here, and the resulting
                // setChecked call computes the amount through onCheckedChanged.
                firstSelectCoin();
                scrollTop();
                return;
            }
        }

        selectPayType(0, true);
        scrollTop();

    }

    /**
     * Without coin data only the platform coin row is shown, with a balance of "0", and its box is
     * checked. Otherwise each coin kind's frozen marker, checkbox and balance follow its state and
     * amount. The mixed row is hidden when either state is "0" or either amount is not positive.
     * Setting a box that is already checked fires no change, so no recalculation happens in that
     * case.
     */
    private void firstSelectCoin() {
        if (null == mPresenter.getPreOrderInfo().getBiData()) {
            mViewCoin.setVisibility(View.VISIBLE);
            mViewCoinZs.setVisibility(View.GONE);
            mViewCoinMix.setVisibility(View.GONE);
            mCbCoinSelect.setChecked(true);
            mTvCoinAmount.setText("0");
            return;
        }

        if (mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0) {
            mViewCoinZs.setVisibility(View.GONE);
        } else {
            mViewCoinZs.setVisibility(View.VISIBLE);
            if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())) {
                mViewCoinFrozenZs.setVisibility(View.VISIBLE);
                mCbCoinSelectZs.setVisibility(View.GONE);
            } else{
                mViewCoinFrozenZs.setVisibility(View.INVISIBLE);
                mCbCoinSelectZs.setVisibility(View.VISIBLE);
            }
            mTvCoinAmountZs.setText(String.valueOf(mPresenter.getPreOrderInfo().getBiData().getZSBNum()));
        }

        mViewCoin.setVisibility(View.VISIBLE);
        if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())) {
            mViewCoinFrozen.setVisibility(View.VISIBLE);
            mCbCoinSelect.setVisibility(View.GONE);
        } else {
            mViewCoinFrozen.setVisibility(View.INVISIBLE);
            mCbCoinSelect.setVisibility(View.VISIBLE);
        }

        mTvCoinAmount.setText(String.format("%.2f", mPresenter.getPreOrderInfo().getBiData().getPTBNum()));

        if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                || "0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())) {
            mViewCoinMix.setVisibility(View.GONE);
        } else {
            if (mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0
                    || mPresenter.getPreOrderInfo().getBiData().getPTBNum() <= 0) {
                mViewCoinMix.setVisibility(View.GONE);
            }
        }

        // The default choice is the platform coin if it is usable and positive, then the other
        // coin on the same terms. If neither qualifies, the platform coin box is still checked and
        // onCheckedChanged then deducts nothing.
        if (mViewCoin.getVisibility() == View.VISIBLE
                && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
            mCbCoinSelect.setChecked(true);
        } else if (mViewCoinZs.getVisibility() == View.VISIBLE
                && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0) {
            mCbCoinSelectZs.setChecked(true);
        } else {
            mCbCoinSelect.setChecked(true);
        }

    }

    /**
     * Runs 500 ms later on the content view's thread, after the selection changes above have been
     * applied.
     */
    private void scrollTop() {
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSvContent.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * With isUserSet true, every pay entry's flag is rewritten so that only defaultPosition is
     * "1", and the grid is refreshed. With false, only the amounts are recomputed; the voucher
     * callback uses this. The coin type reruns onCheckedChanged for whichever box is checked, and
     * other types compute the amount here.
     */
    private void selectPayType(int defaultPosition, boolean isUserSet) {
        if (isUserSet) {
            for (int i = 0; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
                PayInfo payInfo = mPresenter.getPreOrderInfo().getPayList().get(i);
                if (i == defaultPosition) {
                    payInfo.setIsSelect("1");
                } else {
                    payInfo.setIsSelect("0");
                }
            }
            ((PayTypeAdapter) mGvPay.getAdapter()).notifyDataSetChanged();
        }

        if (3 == mPresenter.getPreOrderInfo().getPayList()
                .get(defaultPosition).getId()) {
            mViewCoinAll.setVisibility(View.VISIBLE);
            mViewCoinAllShadow.setVisibility(View.VISIBLE);
            if (mCbCoinSelect.isChecked()) {
                onCheckedChanged(mCbCoinSelect, true);
            } else if (mCbCoinSelectZs.isChecked()) {
                onCheckedChanged(mCbCoinSelectZs, true);
            } else if (mCbCoinSelectMix.isChecked()) {
                onCheckedChanged(mCbCoinSelectMix, true);
            } else {
                // No coin box is checked. One case changes only the detail, amount and commit
                // texts. Otherwise all boxes are cleared, commit is disabled with the yellow
                // shadow, and the user is prompted with the session's coin name.
                if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) &&
                        ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) || mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0)) {
                    mTvFinalDetail.setText("");
                    mTvFinalAmount.setText(String.valueOf(mPresenter.getPreOrderInfo().getAmount()));
                    mTvCommit.setText("\u65e0\u6cd5\u652f\u4ed8\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f");
                } else {
                    mCbCoinSelect.setChecked(false);
                    mCbCoinSelectZs.setChecked(false);
                    mCbCoinSelectMix.setChecked(false);
                    mTvCommit.setEnabled(false);
                    mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_yellow"));
                    mTvCommit.setText(String.format("\u8bf7\u9009\u62e9%s\u652f\u4ed8\u65b9\u5f0f", SessionManager.getNowTimeInfo().getPfmCoinName()));
                }
            }
        } else {
            mViewCoinAll.setVisibility(View.GONE);
            mViewCoinAllShadow.setVisibility(View.GONE);
            // Same voucher-then-discount order as onCheckedChanged, but the detail starts from the
            // raw double. Amount 100, voucher "10" and discount 0.8 give (100 − 10) × 0.8 = 72 and
            // the detail "(100.0-10)*0.8=". With no voucher and no discount the detail stays empty
            // and the final amount equals the order amount.
            double finalAmount = mPresenter.getPreOrderInfo().getAmount();
            double doubleIntroductionDiscount = mPresenter.getPreOrderInfo().getIntroductionDiscount();
            StringBuilder finalAmountDetail = new StringBuilder();
            if (null != mPresenter.getVoucher()) {
                if (doubleIntroductionDiscount != 0){
                    if (finalAmountDetail.length() == 0) {
                        finalAmountDetail.append("(");
                        finalAmountDetail.append(mPresenter.getPreOrderInfo().getAmount());
                    }
                    // (amount - voucher) * introduction discount
                    finalAmount = NumberUtil.mul(
                            NumberUtil.subtract(finalAmount, Double.parseDouble(mPresenter.getVoucher().getType_amount())), doubleIntroductionDiscount);
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(mPresenter.getVoucher().getType_amount());
                    finalAmountDetail.append(")*");
                    finalAmountDetail.append(doubleIntroductionDiscount);
                }else {
                    if (finalAmountDetail.length() == 0) {
                        finalAmountDetail.append(mPresenter.getPreOrderInfo().getAmount());
                    }
                    finalAmount = NumberUtil.subtract(finalAmount, Double.parseDouble(mPresenter.getVoucher().getType_amount()));
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(mPresenter.getVoucher().getType_amount());
                }
            } else {
                if (doubleIntroductionDiscount != 0) {
                    if (finalAmountDetail.length() == 0) {
                        finalAmountDetail.append(mPresenter.getPreOrderInfo().getAmount());
                    }
                    finalAmount = NumberUtil.mul(finalAmount, doubleIntroductionDiscount);
                    finalAmountDetail.append("*");
                    finalAmountDetail.append(doubleIntroductionDiscount);
                }
            }

            // A voucher larger than the amount gives a negative result, for example 100 − 120 =
            // −20, which is shown as "0.00".
            if (finalAmount < 0.01) {
                mTvFinalAmount.setText("0.00");
            } else {
                mTvFinalAmount.setText(String.format("%.2f", Math.abs(finalAmount)));
            }
            if (finalAmountDetail.length() == 0) {
                mTvFinalDetail.setText("");
            } else {
                mTvFinalDetail.setText(finalAmountDetail . append ( "=" ));
            }
            // Pay types other than coins always leave commit enabled, because the amount is paid
            // outside the coin balance.
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("\u7acb\u5373\u652f\u4ed8");
        }
    }

    /**
     * A null or empty voucher list shows the no-data row. Otherwise the first voucher whose use
     * status is "1" is flagged and applied, and the flags of the other vouchers are left
     * unchanged. The type amount must parse as a double. The shown deduction is capped at the
     * order amount: with an amount of 5.0 and a voucher of "10" it reads "-5.0". If no voucher is
     * usable, the no-select row is shown.
     */
    public void defaultSelectVoucher() {
        if (null == mPresenter.getPreOrderInfo().getVoucherList() || mPresenter.getPreOrderInfo().getVoucherList().size() == 0) {
            mViewVoucherHasData.setVisibility(View.GONE);
            mViewVoucherNoSelect.setVisibility(View.GONE);
            mViewVoucherNoData.setVisibility(View.VISIBLE);
        } else {
            // Pick the first usable voucher
            mPresenter.setVoucher(null);
            for (PayVoucher voucher : mPresenter.getPreOrderInfo().getVoucherList()) {
                if ("1".equals(voucher.getVoucher_use_status())) {
                    voucher.setIsSelect("1");
                    mPresenter.setVoucher(voucher);
                    mViewVoucherHasData.setVisibility(View.VISIBLE);
                    mViewVoucherNoSelect.setVisibility(View.GONE);
                    mViewVoucherNoData.setVisibility(View.GONE);
                    double doubleAmount = mPresenter.getPreOrderInfo().getAmount();
                    if (doubleAmount > Double.parseDouble(voucher.getType_amount())) {
                        mTvVoucherAmount.setText("-" + mPresenter.getVoucher().getType_amount());
                    } else {
                        mTvVoucherAmount.setText("-" + doubleAmount);
                    }
                    break;
                }
            }
            if (mPresenter.getVoucher() == null) {
                mViewVoucherHasData.setVisibility(View.GONE);
                mViewVoucherNoSelect.setVisibility(View.VISIBLE);
                mViewVoucherNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports which coin option is checked, with the mixed option taking precedence over the other
     * coin. The platform value is returned when no box is checked.
     */
    public String getCoinBank() {
        if (mCbCoinSelectMix.isChecked()) {
            return "NORLATRO";
        } else if (mCbCoinSelectZs.isChecked()) {
            return "YLZS";
        } else {
            return "YLSDK";
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back image asks for confirmation and cancels the payment only when the dialog's
        // confirm button is clicked.
        if (id == mImgBack.getId()) {
            DialogManager.getInstance().showExitPayDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
        } else {
            if (id == mViewVoucher.getId()) {
                DialogManager.getInstance().showVoucherDialog(PayCenter$TransPluginActivity.this, mPresenter.getPreOrderInfo().getVoucherList(), mPresenter.getPreOrderInfo().getAmount(), new SelectVoucherCallBack() {
                    @Override
                    public void onSelectDataResult(PayVoucher voucher) {
                        // Checking the platform box may already recompute with the old voucher.
                        // The loop at the end recomputes with the new one, so it must stay after
                        // the voucher update.
                        mCbCoinSelect.setChecked(true);
                        if (null == voucher) {
                            mPresenter.setVoucher(null);
                            mViewVoucherHasData.setVisibility(View.GONE);
                            mViewVoucherNoSelect.setVisibility(View.VISIBLE);
                            mViewVoucherNoData.setVisibility(View.GONE);
                        } else {
                            mPresenter.setVoucher(voucher);
                            mViewVoucherHasData.setVisibility(View.VISIBLE);
                            mViewVoucherNoSelect.setVisibility(View.GONE);
                            mViewVoucherNoData.setVisibility(View.GONE);
                            double mDoubleAmount = mPresenter.getPreOrderInfo().getAmount();
                            if (mDoubleAmount > Double.parseDouble(voucher.getType_amount())) {
                                mTvVoucherAmount.setText("-" + mPresenter.getVoucher().getType_amount());
                            } else {
                                mTvVoucherAmount.setText("-" + mDoubleAmount);
                            }
                        }
                        // Recalculate for the currently selected pay type
                        for (int i = 0; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
                            if ("1".equals(mPresenter.getPreOrderInfo().getPayList().get(i).getIsSelect())) {
                                selectPayType(i, false);
                                break;
                            }
                        }
                    }
                });
            } else if (id == mIvMixCoinDes.getId()) {
                DialogManager.getInstance().showDeductionRuleDialog(PayCenter$TransPluginActivity.this);
            } else if (id == mViewCoin.getId()) {
                // A row click checks its box only when the box is visible. A frozen coin, whose
                // box is gone, therefore cannot be selected by tapping its row.
                if (mCbCoinSelect.getVisibility() == View.VISIBLE) {
                    mCbCoinSelect.setChecked(true);
                }
            } else if (id == mViewCoinZs.getId()) {
                if (mCbCoinSelectZs.getVisibility() == View.VISIBLE) {
                    mCbCoinSelectZs.setChecked(true);
                }
            } else if (id == mViewCoinMix.getId()) {
                if (mCbCoinSelectMix.getVisibility() == View.VISIBLE) {
                    mCbCoinSelectMix.setChecked(true);
                }
            } else if (id == mTvCommit.getId()) {
                // Commit is disabled while the coins do not cover the amount, and a disabled view
                // does not deliver this click.
                mPresenter.submitPay();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid tap rewrites the selection flags so that only the tapped pay type is selected.
        selectPayType(position, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true. It shows the same exit confirmation as the
        // back image instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager.getInstance().showExitPayDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so the setChecked(false) calls below, which reach this method
        // again, do not recompute.
        if (!isChecked) {
            return;
        }
        // The voucher is subtracted before the introduction discount is applied. The text detail
        // starts from the amount formatted to two decimals, for example "(100.00-10)*0.8". Without
        // coin data nothing is deducted.
        double finalAmount = mPresenter.getPreOrderInfo().getAmount();
        // Amount 100, voucher "10", discount 0.8 and a platform balance of 50 give (100 − 10) ×
        // 0.8 = 72. Then 72 − min(50, 72) = 22, with the detail "(100.00-10)*0.8-50.00=". Commit
        // is disabled because 22 is still owed.
        String finalAmountStr = String.format("%.2f", finalAmount);
        StringBuilder finalAmountDetail = new StringBuilder();
        double doubleIntroductionDiscount = mPresenter.getPreOrderInfo().getIntroductionDiscount();

        if (null != mPresenter.getVoucher()) {
            finalAmount = NumberUtil.subtract(finalAmount, Double.parseDouble(mPresenter.getVoucher().getType_amount()));
            if (doubleIntroductionDiscount != 0){
                if (finalAmountDetail.length() == 0) {
                    finalAmountDetail.append("(");
                    finalAmountDetail.append(finalAmountStr);
                }
                finalAmount = NumberUtil.mul(finalAmount ,
                            doubleIntroductionDiscount);
                finalAmountDetail.append("-");
                finalAmountDetail.append(mPresenter.getVoucher().getType_amount());
                finalAmountDetail.append(")*");
                finalAmountDetail.append(doubleIntroductionDiscount);
            }else{
                if (finalAmountDetail.length() == 0) {
                    finalAmountDetail.append(finalAmountStr);
                }
                finalAmountDetail.append("-");
                finalAmountDetail.append(mPresenter.getVoucher().getType_amount());
            }
        }else{
            if (doubleIntroductionDiscount != 0){
                if (finalAmountDetail.length() == 0) {
                    finalAmountDetail.append(finalAmountStr);
                }
                finalAmount = NumberUtil.mul(finalAmount, doubleIntroductionDiscount);
                finalAmountDetail.append("*");
                finalAmountDetail.append(doubleIntroductionDiscount);
            }
            NumberUtil.subtract(mPresenter.getPreOrderInfo().getAmount(), 0);
        }

        // Mixed payment is offered only when both coin kinds are usable
        if (null != mPresenter.getPreOrderInfo().getBiData()
                && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0
                && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
            // The mixed row is made visible here but never hidden here. Hiding it is left to
            // firstSelectCoin.
            mViewCoinMix.setVisibility(View.VISIBLE);
        }
        if (buttonView.getId() == mCbCoinSelect.getId()) {
            mCbCoinSelectZs.setChecked(false);
            mCbCoinSelectMix.setChecked(false);

            // The platform branch deducts only while more than 0.01 remains and coin data exists.
            // The deduction is capped at what remains and appended with two decimals.
            if (finalAmount > 0.01 && null != mPresenter.getPreOrderInfo().getBiData()) {
                if (!"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                        && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
                    if (0 == finalAmountDetail.length()) {
                        finalAmountDetail.append(finalAmountStr);
                    }
                    double deductionCoin;
                    if (mPresenter.getPreOrderInfo().getBiData().getPTBNum() > finalAmount) {
                        deductionCoin = finalAmount;
                    } else {
                        deductionCoin = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                    }
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(String.format("%.2f", deductionCoin));
                    finalAmount = NumberUtil.subtract(finalAmount, deductionCoin);
                }
            }
        } else if (buttonView.getId() == mCbCoinSelectZs.getId()) {
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectMix.setChecked(false);

            // The other coin is deducted the same way, but its amount is appended as a raw double,
            // so 22 is written as "22.0".
            if (finalAmount > 0.01) {
                if (!"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                        && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0) {
                    if (0 == finalAmountDetail.length()) {
                        finalAmountDetail.append(finalAmountStr);
                    }
                    double deductionZsCoin;

                    if (mPresenter.getPreOrderInfo().getBiData().getZSBNum() > finalAmount) {
                        deductionZsCoin = finalAmount;
                    } else {
                        deductionZsCoin = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                    }
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(deductionZsCoin);
                    finalAmount = NumberUtil.subtract(finalAmount, deductionZsCoin);
                }
            }
        } else if (buttonView.getId() == mCbCoinSelectMix.getId()) {
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectZs.setChecked(false);

            // The mixed option takes platform coins first and then the other coin from the
            // remainder. In the example above, with 30 of the other coin, 22 − min(30, 22) = 0.
            // The detail ends in "-50.00-22.0=" and commit is enabled.
            if (finalAmount > 0.01) {
                if (!"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                        && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
                    if (0 == finalAmountDetail.length()) {
                        finalAmountDetail.append(finalAmountStr);
                    }
                    double deductionCoin;
                    if (mPresenter.getPreOrderInfo().getBiData().getPTBNum() > finalAmount) {
                        deductionCoin = finalAmount;
                    } else {
                        deductionCoin = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                    }
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(String.format("%.2f", deductionCoin));
                    finalAmount = NumberUtil.subtract(finalAmount, deductionCoin);
                }
            }

            if (finalAmount > 0.01) {
                if (!"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                        && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0) {
                    if (0 == finalAmountDetail.length()) {
                        finalAmountDetail.append(finalAmountStr);
                    }
                    double deductionZsCoin;
                    if (mPresenter.getPreOrderInfo().getBiData().getZSBNum() > finalAmount) {
                        deductionZsCoin = finalAmount;
                    } else {
                        deductionZsCoin = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                    }
                    finalAmountDetail.append("-");
                    finalAmountDetail.append(deductionZsCoin);
                    finalAmount = NumberUtil.subtract(finalAmount, deductionZsCoin);
                }
            }
        }

        // A remainder below 0.01 is shown as "0.00". Anything else is shown with two decimals.
        if (finalAmount < 0.01) {
            mTvFinalAmount.setText("0.00");
        } else {
            mTvFinalAmount.setText(String.format("%.2f", Math.abs(finalAmount)));
        }
        if (0 == finalAmountDetail.length()) {
            mTvFinalDetail.setText("");
        } else {
            mTvFinalDetail.setText(finalAmountDetail . append ( "=" ));
        }

        // Commit is enabled only when the selected coins cover the amount to within 0.01.
        // Otherwise it is disabled with the yellow shadow and a prompt to top up the balance.
        if (finalAmount <= 0.01) {
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("\u7acb\u5373\u652f\u4ed8");
        } else {
            mTvCommit.setEnabled(false);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_yellow"));
            mTvCommit.setText("\u4f59\u989d\u4e0d\u8db3\u8bf7\u5148\u5145\u503c");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While a mini-program jump is pending, leaving the screen swaps any result dialog for a
        // progress dialog, so the progress dialog is what shows on return.
        if (isJumpToWXMiniProgram) {
            DialogManager.getInstance().dismissRechargeResultDialog();
            DialogManager.getInstance().showProgressDialog(PayCenter$TransPluginActivity.this, "\u6b63\u5728\u652f\u4ed8\u4e2d...");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the WeChat mini program: ask for the payment result after a short delay
        if (isJumpToWXMiniProgram) {
            // The handler is created on the main thread in onRestart, so the dialog opens on it
            // 800 ms after the activity returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPayCheckingDialog();
                }

            }, 800);
        }
    }

    /**
     * Removes the progress dialog shown in onStop and avoids stacking a second result dialog when
     * the screen restarts again. The action clears isJumpToWXMiniProgram before callBackChecking
     * finishes the activity, so the onStop that follows shows no progress dialog.
     */
    private void showPayCheckingDialog() {
        DialogManager.getInstance().dismissProgressDialog();
        if (!DialogManager.getInstance().isShowRechargeResultDialog()) {
            DialogManager.getInstance().showRechargeResultDialog(this, new ActionCallBack() {
                @Override
                public void onActionResult(int ret, Object data) {
                    isJumpToWXMiniProgram = false;
                    callBackChecking();
                }
            });
        }
    }

}
