/*
 * Shows one gift pack's details and lets the user claim it. onCreate reads the gift id from the
 * arguments, onCreateView inflates a landscape or portrait layout and binds the widgets, and
 * loadGiftDetails fetches the details that bindDetails writes into the views. A tap on the claim
 * button does one of two things. If the remaining count is 0 it shows a restock dialog. Otherwise
 * checkBindingPhone runs, possibly routing through the phone-binding screen, before receiveGift
 * claims the gift, shows its code and reloads the details. Each task and dialog field holds at
 * most one live instance, and starting a new request cancels the old one.
 */
package com.norlatro.layout.fragment.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.giftcenter.GiftDetailsLoader;
import com.norlatro.layout.giftcenter.GiftReceiveTask;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.giftcenter.GiftDetailsBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.fragment.setting.BindOrChangeBindPhoneFragment;
import com.norlatro.layout.util.event.EventTracker;

/**
 * @描述 礼包详情页
 */
public class GiftDetailsFragment extends BaseSimpleFragment {

    /**
     * Key under which the opener's Bundle carries the gift id; onCreate reads it, and
     * MyGiftFragment writes it when opening this screen.
     */
    public static final String GIFT_ID = "giftId"; //礼包id
    public static final String KEY_FROM_WHERE = "fromWhere";

    /**
     * Set by the opener through setCallback; receiveGift calls it with result code 1 after a
     * successful claim, so it must be set before a claim can succeed.
     */
    private ActionCallBack callback;

    private TextView giftNameText; //礼包文本
    private RelativeLayout giftCodeLayout; //礼包码布局
    private ImageView giftCodeLayoutShade; //礼包码布局的阴影视图
    private LinearLayout effectiveDateLayout; //有效期布局
    private ImageView effectiveDateLayoutShadow; //有效期布局的阴影视图
    private LinearLayout giftMethodLayout; //礼包码使用方法布局
    private ImageView giftMethodLayoutShadow; //礼包码使用方法布局的阴影视图
    private LinearLayout giftContentLayout; //礼包内容布局
    private ImageView giftContentLayoutShadow; //礼包内容布局的阴影视图
    private TextView giftCodeText; //礼包码文本
    private TextView effectiveDateText; //有效期文本
    private TextView giftContentText; //礼包内容文本布局
    private TextView giftMethodText;//礼包码使用方法文本
    private TextView getGiftButton; //领取按钮
    private ImageView getGiftButtonShade; //领取按钮的阴影视图
    private Space space; //中间的空间视图

    /**
     * Read once in onCreate and passed unchanged to both the details request and the claim
     * request.
     */
    private String giftId;
    /**
     * Holds the latest user-info request so a repeated tap can cancel the previous one before
     * starting another.
     */
    private UserInfoTask userInfoLoader;


    /**
     * Latest details request; kept so a reload or onDestroy can cancel it.
     */
    private GiftDetailsLoader giftDetailsLoader;
    /**
     * Latest claim request; kept so a repeated claim or onDestroy can cancel it.
     */
    private GiftReceiveTask giftReceiver;
    /**
     * Last successful details result; stays null until the first load succeeds, and the copy
     * button does nothing while it is null.
     */
    private GiftDetailsBean giftDetails;

    /**
     * Stock count as the server's string; the initial "0" means a tap before details arrive takes
     * the out-of-stock path instead of claiming.
     */
    private String giftNumber = "0"; // 礼包剩余数量默认为0

    /**
     * Kept in a field so both dialog buttons and onDestroy can dismiss the same instance.
     */
    private ConfirmDialog tipDialog; //提示的弹窗

    /**
     * Fills every view from one details result and chooses the claimed or unclaimed layout by
     * isReceiveGift; it also stores the stock count in giftNumber for the click handler to read
     * later.
     */
    private void bindDetails(GiftDetailsBean details) {
        giftNumber = details.getGiftNumber();

        // giftNumber must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on null or other text. Example: "0" selects the restock styling,
        // while "12" selects the blue claim button.
        int giftNumberInt = Integer.parseInt(giftNumber);
        if (giftNumberInt == 0) {
            getGiftButton.setText("补货申请");

            // In the empty-stock case only the styling depends on orientation, yellow in landscape
            // and gray in portrait; the button text is the same.
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
                getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_yellow_radius_25"));
                getGiftButtonShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_yellow"));
            }else {
                getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_25dp"));
                getGiftButtonShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_gray_radius"));
            }


        } else {
            getGiftButton.setText("领 取");
            getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_25"));
            getGiftButtonShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_1"));
        }

        giftNameText.setText(details.getGiftName());
        // The start and end strings are joined around the 至 separator exactly as received, with no
        // date parsing or formatting.
        effectiveDateText.setText(String.format("%s至%s", details.getGiftStartTime(), details.getGiftEndTime()));

        // TextUtils.isEmpty treats null and "" alike, so a field missing from the response also
        // hides its section.
        giftContentLayout.setVisibility(TextUtils.isEmpty(details.getGiftContent()) ? View.GONE : View.VISIBLE); //如果内容为空就不显示这个布局
        giftMethodLayout.setVisibility(TextUtils.isEmpty(details.getGiftMethod()) ? View.GONE : View.VISIBLE); //如果礼包码使用方法为空就不显示这个布局

        //根据内容是否为空来控制阴影视图
        giftContentLayoutShadow.setVisibility(TextUtils.isEmpty(details.getGiftContent()) ? View.GONE : View.VISIBLE); //如果内容为空就不显示
        giftMethodLayoutShadow.setVisibility(TextUtils.isEmpty(details.getGiftMethod()) ? View.GONE : View.VISIBLE); //如果礼包码使用方法为空就不显示


        giftContentText.setText(details.getGiftContent());
        giftMethodText.setText(details.getGiftMethod());

        // For a gift claimed earlier the code comes from the details result; a fresh claim sets it
        // from GetGiftBean in receiveGift instead.
        if (details.isReceiveGift()) {
            //已经领取礼包，直接显示 礼包码，有效期， 礼包使用方法，礼包内容
            showGiftCode();
            giftCodeText.setText(details.getGiftKey());
        } else {
            //只显示领取礼包按钮，有效期， 礼包使用方法，礼包内容
            showGetButton();
        }
    }

    /**
     * Fetches the current user to decide whether claiming needs a phone bind first. A loading
     * dialog covers the request and is dismissed at the start of the callback whatever the
     * outcome.
     */
    private void checkBindingPhone() {
        // Cancels an earlier user-info request still pending so only one callback can route the
        // claim flow.
        if (userInfoLoader != null) {
            userInfoLoader.cancelTask();
        }
        //显示loading弹窗
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        userInfoLoader = new UserInfoTask(getContext());
        userInfoLoader.loadUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {

                DialogManager.getInstance().dismissProgressDialog();
                // Result code 1 means success with a UserInfo payload; any other code is handled
                // like a missing phone and opens the binding screen.
                if (resultCode == 1) {
                    UserInfo result = (UserInfo) object;
                    if (TextUtils.isEmpty(result.getBindingPhone())) {
                        //需要先绑定手机号，然后再领取礼包
                        showBindPhoneFragment();
                    } else {
                        //无需绑定手机号，直接领取礼包
                        receiveGift();
                    }
                } else {
                    showBindPhoneFragment();
                }
            }
        });
    }

    /**
     * Pushes the phone-binding screen as a child fragment of the hosting Float$TransPluginActivity
     * and claims the gift when that screen reports back.
     */
    private void showBindPhoneFragment() {
        BindOrChangeBindPhoneFragment fragment = new BindOrChangeBindPhoneFragment();
        fragment.setCallback(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {
                // The result code is not checked, so any report from the binding screen leads to a
                // claim attempt.
                receiveGift();
            }
        });
        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
    }

    /**
     * Claims the gift for giftId. On result code 1 it switches to the code layout, shows the
     * returned key, reloads details, notifies the opener and reports a "success" event; on any
     * other code it only hides the loading view and leaves the screen as it was.
     */
    private void receiveGift() {

        // Cancels a claim still in flight so two responses cannot both update the views.
        if (giftReceiver != null) {
            giftReceiver.cancelTask();
        }
        giftReceiver = new GiftReceiveTask(getContext());

        showLoading();
        giftReceiver.receiveGift(giftId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {

                hideEmptyLayout();
                if (resultCode == 1) {
                    GetGiftBean result = (GetGiftBean) object;

                    showGiftCode();
                    giftCodeText.setText(result.getGiftKey());
                    //领取和未领取的详情显示不同，领取完成后再请求一次详情
                    loadGiftDetails();
                    // Code 1 tells the opener a claim succeeded; MyGiftFragment answers by
                    // refreshing its list.
                    callback.onActionResult(1, "");
                    EventTracker.getInstance().trackEvent("success");
                }
            }
        });
    }

    /**
     * Cancels any pending details request, shows loading and fetches details for giftId; on code 1
     * it caches the result in giftDetails and rebinds all views. Runs from initData at creation
     * and again after each successful claim.
     */
    private void loadGiftDetails() {
        if (giftDetailsLoader != null) {
            giftDetailsLoader.cancelTask();

        }
        giftDetailsLoader = new GiftDetailsLoader(getContext());

        showLoading();
        giftDetailsLoader.loadGiftDetails(giftId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {

                hideEmptyLayout();

                // On failure giftDetails and the views keep their previous values.
                if (resultCode == 1) {
                    GiftDetailsBean result = (GiftDetailsBean) object;
                    giftDetails = result;
                    bindDetails(giftDetails);
                }
            }
        });
    }

    /**
     * Unclaimed layout: the code section is hidden, and the claim button, its shadow and the
     * spacer are shown.
     */
    private void showGetButton() {
        //隐藏礼包码布局（未领取时候）
        giftCodeLayout.setVisibility(View.GONE);
        giftCodeLayoutShade.setVisibility(View.GONE);

        effectiveDateLayout.setVisibility(View.VISIBLE);
        effectiveDateLayoutShadow.setVisibility((View.VISIBLE));

        getGiftButton.setVisibility(View.VISIBLE); //未领取就显示领取按钮
        getGiftButtonShade.setVisibility(View.VISIBLE);

        space.setVisibility(View.VISIBLE);
    }

    /**
     * Claimed layout, the mirror of showGetButton: the code section is shown, and the button, its
     * shadow and the spacer are hidden. Both layouts keep the validity row visible.
     */
    private void showGiftCode() {

        giftCodeLayout.setVisibility(View.VISIBLE); //已经领取就显示礼包码布局
        giftCodeLayoutShade.setVisibility(View.VISIBLE);

        effectiveDateLayout.setVisibility(View.VISIBLE);
        effectiveDateLayoutShadow.setVisibility((View.VISIBLE));

        getGiftButton.setVisibility(View.GONE); //已经领取隐藏领取按钮
        getGiftButtonShade.setVisibility(View.GONE);

        space.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle that
        // holds GIFT_ID.
        giftId = getArguments().getString(GIFT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Orientation is read once, when the view is created; both layouts must define every
        // widget name that initView looks up.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_details_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_details");
        }

        // The order matters: initView needs mContentView, and initData starts the load whose
        // callback writes into the views that initView bound.
        initBaseView();
        initView();
        initData();

        return mContentView;
    }

    private void initData() {
        loadGiftDetails();
    }

    /**
     * Finds each widget by resource name through ReflectResource and wires the claim, back and
     * copy buttons.
     */
    private void initView() {
        giftNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_gift_name");
        giftCodeLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_layout");
        giftCodeLayoutShade = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_layout_shade");
        effectiveDateLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date_layout");
        effectiveDateLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date_layout_shadow");
        giftMethodLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method_layout");
        giftMethodLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method_layout_shadow");
        giftContentLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content_layout");
        giftContentLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content_layout_shadow");
        giftCodeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_text");
        // The copy button is needed only for its listener, so it stays a local variable.
        TextView giftCodeCopyBtn = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_copy");
        effectiveDateText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date");
        giftContentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content");
        giftMethodText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method");
        getGiftButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_get_gift");
        getGiftButtonShade = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_get_gift_shade");
        space = (Space) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_space");


        //点击领取礼包
        getGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断 如果当前礼包 没有库存了，就弹出提示，引导咨询客服
                int giftNumberInt = Integer.parseInt(giftNumber);
                if (giftNumberInt == 0) {
                    tipDialog = new ConfirmDialog(getContext(),
                            "温馨提示",
                            "你来迟了，礼包已经领完了\n请联系客服申请补货", "联系客服", "我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The service center opens only when selectMainItemPage
                                    // returns true; the dialog is dismissed either way.
                                    if (((Float$TransPluginActivity) getActivity()).selectMainItemPage("6")) {
                                        ServiceCenterNavigator.getInstance().showServiceCenter(getActivity());
                                    }
                                    tipDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                }
                            });
                    tipDialog.setCancelable(true);
                    tipDialog.setCanceledOnTouchOutside(true);
                    tipDialog.show();
                    // Returning here keeps an out-of-stock tap from reaching the claim flow.
                    return;
                }
                //未绑定手机号时先绑定，再领取礼包
                checkBindingPhone();

            }
        });

        setTitleText("礼包详情");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        giftCodeCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the code view shows at that moment; the giftDetails check offers
                // the dialog only once details have loaded.
                if (giftDetails != null) {
                    DialogManager.getInstance().showPickDialog(getContext(), giftCodeText.getText().toString(), giftDetails.getGiftMethod(), null);
                }
            }
        });

    }


    public void setCallback(ActionCallBack callback) {
        this.callback = callback;
    }

    /**
     * Cancels pending details, claim and user-info requests and dismisses the tip dialog, nulling each field
     * so no later callback or dismiss acts on them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftDetailsLoader != null) {
            giftDetailsLoader.cancelTask();
            giftDetailsLoader = null;
        }

        if (giftReceiver != null) {
            giftReceiver.cancelTask();
            giftReceiver = null;
        }

        if (userInfoLoader != null) {
            userInfoLoader.cancelTask();
            userInfoLoader = null;
        }

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }
}
