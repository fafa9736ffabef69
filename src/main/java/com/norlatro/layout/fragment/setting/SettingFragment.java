/*
 * Builds the settings page of the floating SDK window. It inflates a landscape or portrait layout,
 * looks up its rows by resource name, and sends every row click through one onClick dispatcher. On
 * creation it shows the SDK and patch version, starts a user-info request that decides the
 * agreement and privacy red points, and sums the cache size on a worker thread whose result comes
 * back through a main-thread Handler. Opening the agreement or privacy page hides that row's red
 * point, and once both are hidden the registered callbacks elsewhere are told to hide theirs.
 * Other rows push child fragments, clear caches or start a hot-update check that rewrites the
 * version label.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.Constants;
import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.update.HotUpdateManager;
import com.norlatro.layout.task.AgreementLoader;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.Protocol;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.AccountDeleteHelper;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.CallbackRegistry2;
import com.norlatro.layout.dialogs.DialogManager2;
import com.norlatro.layout.fragment.personal.PrivacyWebFragment;
import com.norlatro.layout.fragment.personal.UserAgreementWebFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.NumberUtil;
import com.norlatro.layout.util.StreamTextReader;

import java.io.File;

public class SettingFragment extends BaseSimpleFragment implements View.OnClickListener {

    /**
     * SDK版本
     */
    private static final String SDK_VERSION = "5.1";

    /**
     * Clickable rows. Each one gets this fragment as its listener in initListener and is told
     * apart in onClick by view ID, so each must come from the layout with a distinct ID.
     */
    LinearLayout accountItem;
    RelativeLayout agreementItem;
    RelativeLayout privacyItem;
    RelativeLayout clearCacheItem;
    RelativeLayout versionItem;
    TextView sdkVersionText;
    TextView cacheSizeText;

    /**
     * Badges on the rows; the agreement and privacy badges are driven by the user-info result and
     * by opening their pages.
     */
    ImageView agreementRedPoint;
    ImageView privacyRedPoint;
    ImageView versionRedPoint;


    /**
     * Text views that are invalidated again whenever the page becomes visible to the user.
     */
    TextView accountText, aboutText;
    TextView accountLabel, agreementLabel, privacyLabel, clearLabel, versionLabel;

    /**
     * The layout must be inflated into mContentView first because initBaseView, initView and
     * initListener all read from it. initListener must follow initView since it attaches listeners
     * to the rows that initView fills in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape screens get the _land layout; every other screen type falls back to the
        // portrait one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting");
        }
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a redraw. Each view is null-checked because this hint
        // can arrive before onCreateView has looked the views up.
        if (isVisibleToUser) {
            if (accountText != null) {
                accountText.invalidate();
            }
            if (aboutText != null) {
                aboutText.invalidate();
            }
            if (accountLabel != null) {
                accountLabel.invalidate();
            }
            if (agreementLabel != null) {
                agreementLabel.invalidate();
            }
            if (privacyLabel != null) {
                privacyLabel.invalidate();
            }
            if (clearLabel != null) {
                clearLabel.invalidate();
            }
            if (versionLabel != null) {
                versionLabel.invalidate();
            }
        }
    }

    private void initListener() {

        // Back pops this child fragment from the hosting activity, which must be a
        // Float$TransPluginActivity or the cast fails.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        // All five rows share one listener, this fragment's onClick.
        accountItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
    }

    private void initView() {
        // Every view is found by its resource name at run time, so each name must exist in both
        // the portrait and the landscape layout.
        accountItem = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_account");
        aboutText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_about");

        accountLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting_label");
        agreementLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement_label");
        privacyLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy_label");
        clearLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_label");
        versionLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version_label");


        agreementItem = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement");
        privacyItem = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy");
        clearCacheItem = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_cache");
        versionItem = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version");
        sdkVersionText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_version");
        cacheSizeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_cache_size_clear_cache");
        agreementRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_agreement");
        privacyRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_privacy");
        versionRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_version");

        setTitleText("设置");

        // The bracketed patch version is the value stored by the last hot update, or the built-in
        // constant when nothing is stored.
        String fixVersion = FixSharedPreferences.getInstance(getContext()).loadKey("patch_version_sdk_updata");
        if (TextUtils.isEmpty(fixVersion)) {
            fixVersion = FixVersionConstants.SDK_VERSION;
        } else {
            // Stored and built-in versions are compared as doubles. For example, stored "1.2"
            // against built-in "1.5" gives 1.2 < 1.5, so the built-in value is shown. A stored
            // value that does not parse throws, is caught, and is shown unchanged.
            try {
                double d = Double.parseDouble(fixVersion);
                double d2 = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                // 不低于内置补丁版本
                if (d < d2) {
                    fixVersion = FixVersionConstants.SDK_VERSION;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The label is V, then the SDK version, then the patch version in brackets; for example
        // SDK "5.1" with patch "3" gives "V5.1(F3)".
        sdkVersionText.setText(String.format("V%s(F%s)", SDK_VERSION, fixVersion));
        sdkVersionText.setVisibility(View.VISIBLE);
        // Both run on every view creation, so each visit to the page requests user info again and
        // measures the cache again.
        refreshRedPoints();
        calculateCacheSize();
    }

    /**
     * Shows a progress dialog and asks UserInfoTask for fresh user info. The callback dismisses
     * the dialog before anything else, so it closes on every outcome. Each badge is visible only
     * when its flag in the returned Protocol equals "1". Any other flag, a missing Protocol, a
     * result code other than 1 or a payload that is not UserInfo hides the badge.
     */
    private void refreshRedPoints() {
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        UserInfoTask loader = new UserInfoTask(getActivity());
        loader.loadUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object content) {
                DialogManager.getInstance().dismissProgressDialog();
                if (resultCode == 1 && content != null && content instanceof UserInfo) {
                    UserInfo info = (UserInfo) content;
                    if (info.getNewProtocol() != null) {
                        Protocol pi = info.getNewProtocol();
                        // For example, user "1" with privacy "0" shows only the agreement badge.
                        int userAgreeMentVisibility = "1".equals(pi.getUser()) ? View.VISIBLE : View.GONE;
                        int privacyVisibility = "1".equals(pi.getPrivacy()) ? View.VISIBLE : View.GONE;
                        agreementRedPoint.setVisibility(userAgreeMentVisibility);
                        privacyRedPoint.setVisibility(privacyVisibility);
                    } else {
                        agreementRedPoint.setVisibility(View.GONE);
                        privacyRedPoint.setVisibility(View.GONE);
                    }
                } else {
                    agreementRedPoint.setVisibility(View.GONE);
                    privacyRedPoint.setVisibility(View.GONE);
                }
            }
        });
    }


    // 在后台线程统计日志图片目录与数据库的大小
    private void calculateCacheSize() {
        // Created on the calling main thread, so handleMessage runs there and may touch
        // cacheSizeText, which the worker thread below must not do.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String obj = (String) msg.obj;
                cacheSizeText.setText(obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                long cacheSize = 0;
                String cachePath = "";
                // On Android 10 and later the picture folder sits under the app's external
                // Documents directory. Before that it sits under the external cache dir when
                // external storage is mounted, and under the internal cache dir otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File documentsDir = MixSDK.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    if (documentsDir != null) {
                        cachePath = documentsDir.getAbsolutePath() + File.separator + Constants.LOG_PIC_PATH;
                    }
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && MixSDK.getApplicationContext().getExternalCacheDir() != null) {
                        File externalCacheDir = MixSDK.getApplicationContext().getExternalCacheDir();
                        cachePath = externalCacheDir.getPath() + File.separator + Constants.LOG_PIC_PATH;
                    } else {
                        File cacheDir = MixSDK.getApplicationContext().getCacheDir();
                        cachePath = cacheDir.getPath() + File.separator + Constants.LOG_PIC_PATH;
                    }
                }

                try {
                    // The total is the size of the SDK database file plus everything under the
                    // picture folder.
                    cacheSize += StreamTextReader.getFileSize(MixSDK.getApplicationContext().getDatabasePath("NorlaTroSDK_SY.db").getAbsoluteFile());
                } catch (Exception ex) {
                    cacheSize += (long) NumberUtil.randomBetween(1000.0, 10000.0);
                }
                if (!TextUtils.isEmpty(cachePath)) {
                    cacheSize += StreamTextReader.getFolderSize(new File(cachePath));
                }

                // The formatted size travels to the main thread as msg.obj, which handleMessage
                // casts back to String.
                Message obtain = mHandler.obtainMessage();
                obtain.obj = StreamTextReader.formatFileSize(cacheSize);
                mHandler.sendMessage(obtain);
            }
        }).start();

    }

    // 清除图片缓存和当前账号的本地记录
    private void clearCache2() {
        // The progress dialog is shown on the main thread before the work starts, and only the
        // handler's message dismisses it.
        DialogManager.getInstance().showProgressDialog(getContext(), "清理中");
        // Runs on the main thread once the worker is done. It closes the dialog, sets the size
        // label to "0M" without measuring again, and shows a success toast; the message's what
        // value is not read.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogManager.getInstance().dismissProgressDialog();
                cacheSizeText.setText("0M");
                ToastUtils.show("(MixSDK)清除成功");
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread clears the image loader's cache and removes the local record
                // of the signed-in account, and only then signals the handler.
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).clearCache(getContext(), false);
                AccountDeleteHelper deleteHelper = new AccountDeleteHelper(SettingFragment.this.getContext());
                deleteHelper.deleteAccount(SessionManager.getUserInfo().getAccount());

                // The completion message is sent 100 ms after both clearing steps return.
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        }).start();
    }


    /**
     * Acts only when both the privacy and the agreement badge are GONE; while either still shows,
     * nothing is sent. Each of the two registry callbacks is notified with GONE only if one is
     * registered, so an empty registry does nothing.
     */
    private void refreshRedPointState() {
        if (privacyRedPoint.getVisibility() == View.GONE && (agreementRedPoint.getVisibility() == View.GONE)) {
            // 用户协议和隐私政策红点都已隐藏时，通知其他入口隐藏红点
            if (CallbackRegistry2.getInstance().getPointVisibilityCallBack1() != null) {
                CallbackRegistry2.getInstance().getPointVisibilityCallBack1().onShow(View.GONE);
            }
            if (CallbackRegistry2.getInstance().getPointVisibilityCallBack2() != null) {
                CallbackRegistry2.getInstance().getPointVisibilityCallBack2().onShow(View.GONE);
            }
        }
    }

    /**
     * Loads agreement info with loader type 1. On result 1 with a payload, it opens the URL in
     * UserAgreementWebFragment with a close button and shows the type "5" message dialog with the
     * update time. It then hides the agreement badge and checks both badges again. The progress
     * dialog is dismissed first on every outcome.
     */
    private void openUserAgreement() {
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        AgreementLoader loader = new AgreementLoader(getContext());
        loader.loadAgreement(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object content) {
                DialogManager.getInstance().dismissProgressDialog();
                if (resultCode == 1 && content != null) {
                    AgreementInfo data = (AgreementInfo) content;
                    UserAgreementWebFragment mFragment = new UserAgreementWebFragment();
                    Bundle args = new Bundle();
                    args.putString("title", "用户协议");
                    args.putString("url", data.getUrl());
                    args.putBoolean("is_show_close_btn", true);
                    mFragment.setArguments(args);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(mFragment);
                    DialogManager2.getInstance().showMessageDialog(getContext(), "5", data.getUpdatedAt());
                    agreementRedPoint.setVisibility(View.GONE);
                    refreshRedPointState();
                } else {
                    // A non-empty String payload is taken as the error text and shown as it is;
                    // any other failure gets the default toast.
                    if (content instanceof String && !TextUtils.isEmpty(content + "")) {
                        ToastUtils.show(String.valueOf(content));
                    } else {
                        ToastUtils.show("(MixSDK)用户协议信息加载失败，请稍后重试");
                    }
                }
            }
        }, 1);
    }

    /**
     * Works like openUserAgreement, with a few differences: loader type 3, PrivacyWebFragment
     * without the close-button flag, message dialog type "4", and the privacy badge.
     */
    private void openPrivacyPolicy() {
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        AgreementLoader loader = new AgreementLoader(getContext());
        loader.loadAgreement(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object content) {
                DialogManager.getInstance().dismissProgressDialog();
                if (resultCode == 1 && content != null) {
                    AgreementInfo data = (AgreementInfo) content;
                    PrivacyWebFragment mFragment = new PrivacyWebFragment();
                    Bundle args = new Bundle();
                    args.putString("title", "隐私政策");
                    args.putString("url", data.getUrl());
                    mFragment.setArguments(args);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(mFragment);
                    DialogManager2.getInstance().showMessageDialog(getContext(), "4", data.getUpdatedAt());
                    privacyRedPoint.setVisibility(View.GONE);
                    refreshRedPointState();
                } else {
                    if (content instanceof String && !TextUtils.isEmpty(content + "")) {
                        ToastUtils.show(String.valueOf(content));
                    } else {
                        ToastUtils.show("(MixSDK)隐私政策信息加载失败，请稍后重试");
                    }
                }
            }
        }, 3);
    }

    /**
     * Matches the clicked view's ID against each row's ID in turn. The first match wins, and a
     * view that matches no row does nothing.
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // The account row pushes AccountSettingFragment as a child page.
        if (clickId == accountItem.getId()) {
            AccountSettingFragment mFragment = new AccountSettingFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(mFragment);

        } else if (clickId == agreementItem.getId()) {
            openUserAgreement();


        } else if (clickId == privacyItem.getId()) {
            openPrivacyPolicy();


        } else if (clickId == clearCacheItem.getId()) {
            clearCache2();


        } else if (clickId == versionItem.getId()) {
            // The patch version is worked out exactly as in initView, so the update check starts
            // from the same value the label shows.
            String fixVersion = FixSharedPreferences.getInstance(getContext()).loadKey("patch_version_sdk_updata");
            if (TextUtils.isEmpty(fixVersion)) {
                fixVersion = FixVersionConstants.SDK_VERSION;
            } else {
                try {
                    double d = Double.parseDouble(fixVersion);
                    double d2 = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                    // 不低于内置补丁版本
                    if (d < d2) {
                        fixVersion = FixVersionConstants.SDK_VERSION;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // checkAndDownload gets the SDK version and the current patch version. On result 1 its
            // payload is taken as the new patch version string and only the label is rewritten;
            // other results leave the label as it is.
            HotUpdateManager hotUpdateManager = new HotUpdateManager(getContext());
            hotUpdateManager.checkAndDownload(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object content) {
                    if (resultCode == 1) {
                        String fixVersion = (String) content;
                        sdkVersionText.setText(String.format("V%s(F%s)", SDK_VERSION, fixVersion));
                    }
                }
            }, SDK_VERSION, fixVersion);
        }
    }
}
