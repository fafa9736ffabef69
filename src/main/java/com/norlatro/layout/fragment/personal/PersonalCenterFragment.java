/*
 * Shows the signed-in user's profile page inside the floating plugin activity. It inflates a
 * landscape or portrait layout, finds its widgets by resource name, fetches user info with a
 * UserInfoTask and fills in names, counts and balances from one shared callback. Two flags control
 * loading: loadPending allows one load when initData2 runs while resumed, and needsReload hands
 * the load to initData, which initFragment calls, when initData2 runs before the fragment is
 * resumed. An EventTracker observer reloads on a "success" event, and a registry callback toggles
 * the setting red dot; onDestroy removes both and cancels the pending task.
 */
package com.norlatro.layout.fragment.personal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.DialogManager2;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.fragment.MessageCenterFragment;
import com.norlatro.layout.fragment.gift.MyGiftFragment;
import com.norlatro.layout.fragment.setting.SettingFragment;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.util.crypto.SignUtils;
import com.norlatro.layout.widget.CircleImageView;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心
 */

public class PersonalCenterFragment extends BaseFirstFragment implements View.OnClickListener {

    /** 点击头像后，跳到用户信息编辑页面 */
    RelativeLayout headLayout;
    CircleImageView headImage;
    /**
     * Created in initFragment and used only to load the avatar in the user-info callback.
     */
    private ImageLoader mImageLoader;
    TextView nickNameText;
    TextView accountText;
    /** 礼包 */
    LinearLayout giftLayout;
    /** 代金券 */
    LinearLayout voucherLayout;
    /** 专属币 */
    LinearLayout exclusiveGoldLayout;
    /** 平台币 */
    LinearLayout xGoldLayout;
    /**
     * The callback puts fixed caption text into these four views, while the four views suffixed
     * NewText below receive the numbers.
     */
    TextView giftNumText;
    TextView voucherNumText;
    TextView exclusiveGoldNumText;
    TextView xGoldNumText;
    /** 礼包数量*/
    TextView giftNumNewText;
    /** 代金券数量*/
    TextView voucherNumNewText;
    /** 专属币数量*/
    TextView exclusiveGoldNumNewText;
    /** 平台币数量*/
    TextView xGoldNumNewText;
    /** 复制账号*/
    TextView copyAccountText;
    /** 交易中心*/
    RelativeLayout tradingCenterItem;
    /** 消息中心*/
    RelativeLayout messageCenterItem;
    /** 服务中心*/
    RelativeLayout serviceCenterItem;
    /** 设置*/
    RelativeLayout settingItem;
    /** 在线反馈 */
    RelativeLayout serviceItem;
    /** 消息中心红点 */
    ImageView messageRedPoint;
    /** 设置红点 */
    ImageView settingRedPoint;
    /** 退出登录阴影*/
    ImageView logoutShadow;
    /**
     * Hidden together with logoutShadow in initView when GlobalConfig.logoutEnabled is false.
     */
    Button logoutButton;

    /**
     * This starts true, so the first initData2 while resumed loads user info.
     */
    private boolean loadPending = true;
    /**
     * Set by initData2 when it runs while not resumed; initData reads it, clears it and starts the
     * deferred load.
     */
    private boolean needsReload = false;

    /**
     * Built once by createActionCallBack and reused by every load, so every request writes into
     * the same views.
     */
    ActionCallBack actionCallBack;
    /**
     * Holds at most one live request: each new load cancels the previous task before replacing it,
     * and onDestroy cancels the last one.
     */
    UserInfoTask requestTask;

    /**
     * The null check means calls from both initFragment and initData2 share a single callback
     * instance.
     */
    private void createActionCallBack(){
        if(actionCallBack == null){
            actionCallBack = new ActionCallBack(){
                @Override
                public void onActionResult(int resultCode, Object data){
                    // loadPending is cleared on any result, success or not, so later initData2
                    // calls skip loading until a head click sets it again.
                    loadPending = false;
                    hideEmptyLayout();
                    // Only resultCode 1 fills the views; any other code leaves the previous text
                    // and image in place after hiding the empty layout.
                    if(resultCode == 1){
                        UserInfo userInfo = (UserInfo)data;
                        // TextUtils.isEmpty also covers null, so a null or empty nickname falls
                        // back to the user name.
                        nickNameText.setText(TextUtils.isEmpty(userInfo.getNikeName())? userInfo.getUserName() : userInfo.getNikeName());
                        accountText.setText(new StringBuffer("").append(userInfo.getUserName()));
                        giftNumText.setText(new StringBuffer("礼包"));

                        voucherNumText.setText(new StringBuffer("代金券"));

                        exclusiveGoldNumText.setText(new StringBuffer("专属币"));

                        xGoldNumText.setText(new StringBuffer(SessionManager.getNowTimeInfo().getPfmCoinName()));

                        // The ternary yields the same string on both branches, since "0" maps to
                        // "0" and any other count maps to itself.
                        giftNumNewText.setText(new StringBuffer().append("0".equals(userInfo.getGiftNum())? "0" : userInfo.getGiftNum()));

                        voucherNumNewText.setText(new StringBuffer().append("0".equals(userInfo.getVoucherNum())? "0" : userInfo.getVoucherNum()));

                        // Balances are formatted to two decimals, for example "12.5" becomes
                        // "12.50". Double.valueOf throws NumberFormatException on non-numeric
                        // text, and the default locale decides the decimal separator.
                        exclusiveGoldNumNewText.setText(String.format("%.2f", Double.valueOf(userInfo.getZSB().getZSBNum())));

                        xGoldNumNewText.setText(String.format("%.2f", Double.valueOf(userInfo.getPTB().getPTBNum())));

                        // "0" hides the message red dot and "1" shows it; any other status leaves
                        // its visibility unchanged.
                        if("0".equals(userInfo.getBannedStatus())){
                            messageRedPoint.setVisibility(View.GONE);
                        }else if("1".equals(userInfo.getBannedStatus())){
                            messageRedPoint.setVisibility(View.VISIBLE);
                        }

                        // The avatar is loaded only for http or https URLs; otherwise headImage
                        // keeps whatever it already shows.
                        if(userInfo.getAvatarPicture() != null && (userInfo.getAvatarPicture().startsWith("http://") || userInfo.getAvatarPicture().startsWith("https://"))){
                            mImageLoader.loadImage(userInfo.getAvatarPicture(), headImage, true);
                        }
                    }

                }
            };
        }
    }

    private Observer accountObserver;

    /**
     * The observer is kept in a field so that onDestroy can remove this same instance from
     * EventTracker.
     */
    private void registerAccountObserver(){
        accountObserver = new Observer(){
            @Override
            public void update(Observable o, Object arg) {
                // Only a String argument equal to "success" triggers a reload; all other
                // notifications are ignored.
                if(arg instanceof String && "success".equals((String) arg)){
                    reloadData();
                }
            }
        };
        EventTracker.getInstance().addObserver(accountObserver);
    }

    /**
     * Does nothing until a first load has created requestTask, so an account event before then
     * starts no request. Otherwise it cancels and replaces the task and reloads through the shared
     * callback.
     */
    private void reloadData(){
        if(requestTask != null){
            requestTask.cancelTask();
            showLoading();
            requestTask = new UserInfoTask(getContext());
            if(actionCallBack != null){
                requestTask.loadUserInfo(null, actionCallBack);
            }
        }
    }

    private void initData(){
        // This consumes the flag set by initData2 when it was shown before being resumed. It
        // runs once, then clears the flag.
        if(needsReload){
            needsReload = false;
            if(requestTask != null){
                requestTask.cancelTask();
            }
            showLoading();
            requestTask = new UserInfoTask(getContext());
            // Relies on initFragment having called createActionCallBack just before initData, so
            // the callback is not null here.
            requestTask.loadUserInfo(null, actionCallBack);
        }
    }

    /**
     * All twelve views share this fragment as listener, and onClick tells them apart by view id.
     */
    private void initListener(){
        headLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        exclusiveGoldLayout.setOnClickListener(this);
        xGoldLayout.setOnClickListener(this);
        tradingCenterItem.setOnClickListener(this);
        messageCenterItem.setOnClickListener(this);
        serviceCenterItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        copyAccountText.setOnClickListener(this);

        registerAccountObserver();

        // 设置红点显示回调
        CallbackRegistry2.getInstance().setPointVisibilityCallBack1(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                // The value goes straight to setVisibility, so senders must pass View.VISIBLE,
                // INVISIBLE or GONE.
                settingRedPoint.setVisibility(visibility);
            }
        });
    }

    /**
     * Both layouts from getContentView go through the same name lookups, so each name must exist
     * in the landscape and the portrait layout.
     */
    private void initView(){
        headLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_head_body");
        headImage = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_head");
        nickNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_nick_name");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_account");
        giftLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_gift");
        voucherLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_voucher");
        exclusiveGoldLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_exclusive_gold");
        xGoldLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_x_gold");
        giftNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_gift_num");
        voucherNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_num");
        exclusiveGoldNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_exclusive_gold_num");
        xGoldNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_x_gold_num");
        giftNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_gift_num_new");
        voucherNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_num_new");
        exclusiveGoldNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_exclusive_gold_num_new");
        xGoldNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_x_gold_num_new");

        // The number views are made visible in code, whatever visibility the layout declares.
        giftNumNewText.setVisibility(View.VISIBLE);
        voucherNumNewText.setVisibility(View.VISIBLE);
        exclusiveGoldNumNewText.setVisibility(View.VISIBLE);
        xGoldNumNewText.setVisibility(View.VISIBLE);

        tradingCenterItem = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_trading_center");
        messageCenterItem = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_message_center");
        serviceCenterItem = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_service_center");
        settingItem = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_setting");
        serviceItem = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_service");
        messageRedPoint = (ImageView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_right_redpoint_xxzx");
        settingRedPoint = (ImageView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_right_redpoint_sz");
        logoutButton = (Button)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_logout");
        logoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_logout_shadow");
        copyAccountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_copy_account");

        setTitleText("个人中心");

        if(!GlobalConfig.logoutEnabled){
            logoutButton.setVisibility(View.GONE);
            logoutShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        // Only SCREEN_LAND selects the landscape layout; any other screenType gets the portrait
        // one.
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center_land");
        }else{
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center");
        }
    }

    @Override
    public void initData2() {
        // This holds the start time while shown. initListener2 turns it into the duration.
        onLineTimes = System.currentTimeMillis();
        // There are three cases. Pending and resumed loads now; not resumed only marks needsReload
        // for initData; resumed but not pending does nothing and keeps the shown data.
        if(loadPending && resumed){
            loadPending = false;
            if(this.requestTask != null){
                this.requestTask.cancelTask();
            }
            showLoading();
            createActionCallBack();
            // When the fragment has no context, for example when it is not attached, the plugin
            // activity from ActivityStackManager is used as the task's context instead.
            requestTask = new UserInfoTask(getContext() == null ? ActivityStackManager.getInstance().getActivity(Float$TransPluginActivity.class.getName()) : getContext());
            requestTask.loadUserInfo(null, actionCallBack);
        }else if(!resumed){
            needsReload = true;
        }
    }

    /**
     * The order matters: initView must find the widgets before initListener and the callback use
     * them, and the callback must exist before initData can start a deferred load.
     */
    @Override
    public void initFragment() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initView();

        initListener();

        createActionCallBack();

        initData();
    }

    /**
     * Holds a start timestamp after initData2 and is overwritten with the elapsed milliseconds in
     * initListener2.
     */
    private long onLineTimes = 0;

    @Override
    public void initListener2() {
        // Timing is measured only while resumed. Example: shown at 1,000,000 ms and left at
        // 1,045,000 ms gives 45,000 ms, reported as "45" seconds if it exceeds delayMillis. If the
        // start was never set, the difference equals the current epoch milliseconds, which is far
        // above the 500000000 ms bound, so nothing is reported.
        if(resumed){
            onLineTimes = System.currentTimeMillis() - onLineTimes ;
            // 上报个人中心在线时长
            if(onLineTimes < 500000000L && onLineTimes > delayMillis && getContext() != null){
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "4", String.valueOf(onLineTimes/1000));
            }
        }
    }

    /**
     * Branches compare the clicked id, and the first match wins. Navigation branches cast
     * getActivity() to Float$TransPluginActivity, so this fragment must be hosted by that
     * activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 点击头像
        if(headLayout.getId() == id){
            // Marks data as stale, so coming back from the edit page makes initData2 load
            // again.
            loadPending = true;
            PersonalMsgEditFragment fragment = new PersonalMsgEditFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(voucherLayout.getId() == id){
            // 打开代金券页面
            MyVoucherFragment fragment = new MyVoucherFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(exclusiveGoldLayout.getId() == id){
            // 打开专属币页面
            ExclusiveCoinFragment fragment = new ExclusiveCoinFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(xGoldLayout.getId() == id){
            // 打开平台币充值页面
            DialogManager.getInstance().showActionDialog(getActivity(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager.getInstance().dismissActionDialog();
                    if(resultCode == 1){
                        // Objects.requireNonNull throws NullPointerException here when
                        // SessionManager has no current user.
                        String url = SharedPrefsHelper.getInstance().getString("PAY") + "?username=" + Objects.requireNonNull(SessionManager.getUserInfo()).getUserName() + "&pid=" + GlobalConfig.PID;
                        // When the platform coin name is empty, the URL itself becomes the page
                        // title; otherwise the name plus "充值" is used.
                        String title = TextUtils.isEmpty(SessionManager.getNowTimeInfo().getPfmCoinName())?url : SessionManager.getNowTimeInfo().getPfmCoinName() + "充值";
                        PlatGoldRechargeFragment fragment = new PlatGoldRechargeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_TITLE", title);
                        bundle.putString("KEY_URL", url);
                        bundle.putBoolean("KEY_SHOW_CLOSE_ALL", false);
                        fragment.setArguments(bundle);
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
                    }
                }
            });
        }else if(tradingCenterItem.getId() == id){
            // 跳转到交易中心页面
            TradingCenterFragment fragment = new TradingCenterFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(logoutButton.getId() == id){
            // 退出当前账号业务
            DialogManager.getInstance().showLoadingDialog(getContext());
        }else if(copyAccountText.getId() == id){
            try {
                // Any "账号：" text is removed before copying. The callback writes the bare user name
                // into accountText, so the text is normally copied unchanged.
                String account = accountText.getText().toString().replace("账号：", "").replace("账号：", "");
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", account);
                //将ClipData内容放到系统剪贴板里。
                if(cmb != null){
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.show("(MixSDK)账号复制成功！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(giftLayout.getId() == id){
            // 礼包界面
            MyGiftFragment fragment = new MyGiftFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(messageCenterItem.getId() == id){
            // 消息中心
            DialogManager2.getInstance().showMessageDialog(getContext(), "3", null);

            for(FloatItemInfo floatItemInfo:SessionManager.getFloatInfo().getFloatBallAnother()){

                if("5".equals(floatItemInfo.getModuleType())){

                    floatItemInfo.setDotTag("0");
                }
            }

            UserInfo userInfo = SessionManager.getUserInfo();
            if(userInfo != null){
                userInfo.setBannedStatus("0");
                SessionManager.setCurrentUser(userInfo);
            }
            messageRedPoint.setVisibility(View.GONE);

            MessageCenterFragment fragment = new MessageCenterFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(serviceCenterItem.getId() == id){
            // 服务中心
            if(((Float$TransPluginActivity)getActivity()).selectMainItemPage("6")){
                ServiceCenterNavigator.getInstance().showServiceCenter(getActivity());
            }
        }else if(settingItem.getId() == id){
            SettingFragment fragment = new SettingFragment();
            ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
        }else if(serviceItem.getId() == id){
            // The plat ID, game ID, game name and account are joined into a query string and
            // signed. Only the resulting sign goes into the feedback URL, and the unsigned
            // parameters are not appended.
            String signParams = "pfmPlatId=" + GlobalConfig.PLAT_ID + "&pfmGameId=" + GlobalConfig.PID +
                    "&gameName=" + SessionManager.getUserInfo().getGameName() + "&playerAccount=" + SessionManager.getUserInfo().getUserName();
            String sign_online;
            try {
                sign_online = SignUtils.sign(signParams);

                // 在线反馈
                PrivacyWebFragment fragment = new PrivacyWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线反馈");
                bundle.putString("url", "https://service.example/sdkWorkOrder.html?" + "sign=" + sign_online);
                fragment.setArguments(bundle);
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
            } catch (Exception e) {
                // A signing failure is rethrown unchecked, so it propagates out of onClick.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Cancels any request still running and removes the account observer only when the tracker has
     * at least one observer. It also clears the registry slot so that slot no longer refers to
     * this fragment's red dot view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestTask != null){
            requestTask.cancelTask();
        }
        if(EventTracker.getInstance().countObservers() > 0){
            EventTracker.getInstance().deleteObserver(accountObserver);
        }
        // 清除红点显示回调
        CallbackRegistry2.getInstance().setPointVisibilityCallBack1(null);
    }

    @Override
    public void onStart() {
        // Only delegates to the base class.
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible invalidates the text views and the logout button so they redraw. The
        // null checks matter because this can run before initView has found the widgets.
        if (isVisibleToUser){
            if(nickNameText!= null) nickNameText.invalidate();
            if(accountText!= null) accountText.invalidate();
            if(giftNumText!= null) giftNumText.invalidate();
            if(voucherNumText!= null) voucherNumText.invalidate();
            if(exclusiveGoldNumText!= null) exclusiveGoldNumText.invalidate();
            if(xGoldNumText!= null) xGoldNumText.invalidate();
            if(giftNumNewText!= null) giftNumNewText.invalidate();
            if(voucherNumNewText!= null) voucherNumNewText.invalidate();
            if(exclusiveGoldNumNewText!= null) exclusiveGoldNumNewText.invalidate();
            if(xGoldNumNewText!= null) xGoldNumNewText.invalidate();
            if(copyAccountText!= null) copyAccountText.invalidate();
            if(logoutButton!= null) logoutButton.invalidate();
        }

    }
}
