/*
 * Serves as the static entry point a host game calls for init, login, pay, role upload, logout,
 * account switch, exit and Activity or Application lifecycle events. initSdk reads config flags
 * and app info and fetches server data, and channel init then starts once through a single
 * CallBackAll. Each call is routed to the bound CsdkViewInf adapter and to server controls. All
 * state is static and shared: mActivity is overwritten by nearly every entry, and ChannelSdkInit
 * and ChannelSdkLogin track channel init and login so that a login asked for during init waits and
 * then resumes. Lifecycle calls are forwarded only when the before-init or after-init map allows
 * them. Until initCsdk binds an adapter, each forwarded call goes to a new DefaultCsdkView.
 */
package com.lanritra.basicprj.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanritra.basicprj.b.SdkPreInitHelper;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.DefaultCsdkView;
import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.control.BeforeLoginControl;
import com.lanritra.basicprj.control.CheckLoginControl;
import com.lanritra.basicprj.control.DeepCreateOrderControl;
import com.lanritra.basicprj.control.DeepSubmitRoleControl;
import com.lanritra.basicprj.control.GetAdDataControl;
import com.lanritra.basicprj.control.GetAllInterfaceControl;
import com.lanritra.basicprj.control.SimpleLoginCtol;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Utils;
import com.lanritra.basicprj.utils.MmkvPrefs;
import com.lanritra.basicprj.utils.PreferenceHelper;
import com.raldanor.phone.DeviceUtil;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK主入口
 **/
public class MainSDK {


    /**
     * Host listeners for exit, login, pay, logout and switch. Each setter replaces the previous
     * one, and the CallBackAll built in ylCsdkInit relays channel events to them only when they
     * are non-null. mAuthorizeCallBack is set by initSdk and is cleared to null once it has
     * received onSuccess, so success is reported at most once for each initSdk call.
     */
    private static ExitCallBack mExitCallBack;
    private static LoginCallBack mLoginCallBack;
    private static PayCallBack mPayCallBack;
    private static LogoutCallBack mLogoutCallBack;
    private static AuthorizeCallBack mAuthorizeCallBack;

    /**
     * Most recently passed Activity. Nearly every public entry overwrites it, so UI-thread work,
     * dialogs and forwarded calls use whichever Activity called in last, not necessarily the one
     * that started the flow.
     */
    private static Activity mActivity;
    private static Application mApplication;
    /**
     * Once this is non-null, channel init has been started. ylCsdkInit returns early when it is
     * set, so only the first call builds the relay and calls csdkInit. Later re-inits reuse this
     * same object.
     */
    private static CallBackAll mCallBackAll;
    /**
     * Adapter set through bindCsdkManager. Only the first binding sticks; CsdkInstance reads it.
     */
    private static CsdkViewInf mCsdkInstance;

    //渠道初始化状态：0-未初始化、1-正在初始化中、2-初始化成功、3-初始化失败
    private static int ChannelSdkInit = 0;
    //渠道登陆状态：0-初始化、1-正在接触阻塞登陆中、2-调起渠道登陆中、3-登陆成功、4-登陆失败
    private static int ChannelSdkLogin = 0;
    //SDK初始化状态
    private static boolean YLSdkInit = false;

    /**
     * Set when a login request finds channel init in state 3 and triggers a retry. authSuccess
     * then resumes the login, and authFail reports a failed login and resets it to false.
     */
    private static boolean isAutoLogin = false;

    /**
     * haveOnCreate is set by initCsdk, not by onCreate(Activity). ylCsdkLogin blocks login with a
     * toast while it is false. haveOnStart and haveOnResume only cause log lines.
     */
    private static boolean haveOnCreate = false;
    private static boolean haveOnResume = false;
    private static boolean haveOnStart = false;

    /**
     * Set from the IS_OPEN_TRANSFORMATION_PLUG_CONTEXT asset value in both initSdk and initCsdk.
     * It keeps its default of true unless the value is exactly "true" or "false".
     */
    private static boolean isOpenTransformationPlugContext = true;

    /**
     * When true, logout and account switch clear local user data and report success directly,
     * without calling the adapter's logout or switch methods.
     */
    private static boolean isIgnoreChannelLogoutInf = false;

    /**
     * When true, ylCsdkInit does not call csdkInit. It marks init as failed (state 3) straight
     * away, so the first login request triggers the real channel init.
     */
    private static boolean isPutOffChannelInit = false;

    /**
     * Gates onPause, onStop and onDestroy forwarding while the channel is not in state 2; the
     * other lifecycle methods ignore it. loginForResultSuccess sets it back to true.
     */
    private static boolean isActionLifemethodBbeforeLogin = true;

    //用于设置哪些  activity  生命周期的方法 在初始化之前进行
    public static HashMap<String,Boolean> mBeforeInitList;
    //用于设置哪些  activity  生命周期的方法 在初始化之后进行
    public static HashMap<String,Boolean> mAfterInitList;

    /**
     * Returns the bound adapter. If none is bound, it logs an error and returns a fresh
     * DefaultCsdkView on every call, so nothing called on that fallback persists between calls.
     */
    private static CsdkViewInf CsdkInstance() {
        if (null != mCsdkInstance) {
            return mCsdkInstance;
        } else {
            LogUtil.e("----  mCsdkInstance 对象为空，请排查问题！  ----");
        }

        return new DefaultCsdkView();
    }


    /**
     * Fills whichever of the two permission maps is still null, with all six lifecycle names set
     * to true, and leaves a map that already exists untouched. Hosts can replace entries through
     * the public fields; for example, mBeforeInitList.put("onPause", false) stops csdkOnPause from
     * being forwarded until ChannelSdkInit reaches 2.
     */
    private static void activityLifeMethodActList(){
        if (null == mBeforeInitList){
            mBeforeInitList = new HashMap<>();
            mBeforeInitList.put("onStart",true);
            mBeforeInitList.put("onRestart",true);
            mBeforeInitList.put("onResume",true);
            mBeforeInitList.put("onPause",true);
            mBeforeInitList.put("onStop",true);
            mBeforeInitList.put("onDestroy",true);
        }
        if (null == mAfterInitList){
            mAfterInitList = new HashMap<>();
            mAfterInitList.put("onStart",true);
            mAfterInitList.put("onRestart",true);
            mAfterInitList.put("onResume",true);
            mAfterInitList.put("onPause",true);
            mAfterInitList.put("onStop",true);
            mAfterInitList.put("onDestroy",true);
        }
    }


    /**
     * 绑定 Csdk 生命周期管理的对象，只绑定一次
     * @param csdkClass
     */
    public static void bindCsdkManager(CsdkViewInf csdkClass) {
        // First binding wins. A second call only logs, so an adapter cannot be swapped after
        // initCsdk or an earlier bind has run.
        if (null == mCsdkInstance) {
            LogUtil.i("mCsdkInstance 对象绑定成功");
            mCsdkInstance = csdkClass;
        } else {
            LogUtil.e("mCsdkInstance 已经过绑定！");
        }

    }

    /**
     * 初始化SDK
     *
     * @param activity 需要初始化的Activity
     * @param appConfigInfo 应用配置信息
     */
    public static void initSdk(Activity activity, AuthorInfoBean appConfigInfo, AuthorizeCallBack callBack) {
        // Both log switches come from local preferences and default to false when no value is
        // stored.
        ChannelConfig.logSwitchOnline = PreferenceHelper.getInstance(activity).getBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, false);
        ChannelConfig.logSwitchSdcardOnline = PreferenceHelper.getInstance(activity).getBoolean(CsdkContants.LOG_SWITCH_SDCARD_ONLINE_KEY, false);
        // Each of the four asset flags changes its static field only when the text is exactly
        // "true" or "false". Any other text, such as "TRUE" or an empty string, leaves the field's
        // default in place.
        String isOpenTransformationPlugContext = FileUtil.getStrConfigFassets(activity, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
        if (!TextUtils.isEmpty(isOpenTransformationPlugContext) && (isOpenTransformationPlugContext.equals("true") || isOpenTransformationPlugContext.equals("false"))) {
            MainSDK.isOpenTransformationPlugContext = Boolean.parseBoolean(isOpenTransformationPlugContext);
        }

        String isIgnoreChannelLogout = FileUtil.getStrConfigFassets(activity, "IS_IGNORE_CHANNEL_LOGOUT_INTERFACE");
        if (!TextUtils.isEmpty(isIgnoreChannelLogout) && (isIgnoreChannelLogout.equals("true") || "false".equals(isIgnoreChannelLogout))) {
            MainSDK.isIgnoreChannelLogoutInf = Boolean.parseBoolean(isIgnoreChannelLogout);
        }

        String isPutOffChannelInit = FileUtil.getStrConfigFassets(activity, "IS_PUT_OFF_CHANNEL_INIT");
        if (!TextUtils.isEmpty(isPutOffChannelInit) && (isPutOffChannelInit.equals("true") || "false".equals(isPutOffChannelInit))) {
            MainSDK.isPutOffChannelInit = Boolean.parseBoolean(isPutOffChannelInit);
        }

        String isActionLifemethodBeforeLogin = FileUtil.getStrConfigFassets(activity, "IS_ACTION_LIFEMETHOD_BEFORE_LOGIN");
        if (!TextUtils.isEmpty(isActionLifemethodBeforeLogin) && (isActionLifemethodBeforeLogin.equals("true") || "false".equals(isActionLifemethodBeforeLogin))) {
            MainSDK.isActionLifemethodBbeforeLogin = Boolean.parseBoolean(isActionLifemethodBeforeLogin);
        }

        //启动初始化步骤
        SdkPreInitHelper.preInit(activity);

        try {
            FileUtil.initResourceApk(activity);
        } catch (BaseYLException e) {
            e.printStackTrace();
            YLSdkInit = false;
            callBack.onFail(-1, "sdk初始化失败(资源包初始化失败)!");
            return;
        }

        try {
            // A missing or non-numeric screentype makes parseInt throw. The catch below reports
            // "数据初始化异常" through the callback passed to this method. Boolean.parseBoolean yields
            // false for null or any text other than "true", ignoring case.
            int screenType = Integer.parseInt(appConfigInfo.getScreentype());
            boolean isFullScreen = Boolean.parseBoolean(appConfigInfo.getFullScreen());
            boolean isSwitchAco = Boolean.parseBoolean(appConfigInfo.getSwitchAco());

            String pid = appConfigInfo.getPid();
            String pkey = appConfigInfo.getpKey();

            String introduction = appConfigInfo.getIntroduction();
            String sourceId = appConfigInfo.getSourceId();
            String other = appConfigInfo.getOther();


            // These values go into static fields on CsdkContants, where the rest of the SDK reads
            // them. They must be set before the server requests below run.
            CsdkContants.PID = pid;
            CsdkContants.PKEY = pkey;
            CsdkContants.FULL_SCREEN = isFullScreen;
            CsdkContants.SCREEN_TYPE = screenType;
            CsdkContants.SWITCH_FUNCTION = isSwitchAco;
            CsdkContants.PACKAGE_NAME = activity.getPackageName();
            CsdkContants.DEEP_CHANNEL = appConfigInfo.getDeepChannel();
            CsdkContants.DEEP_PLANT_TYPE = appConfigInfo.getChannelKey();

            // The channel key selects ChannelConfig.channelType and, for most keys,
            // DEEP_CHANNEL_ID. The key mapped to type 3 sets no DEEP_CHANNEL_ID, and a key that
            // matches none leaves both values as they were. Types 7 and 9 later skip the
            // interface-list request.
            if ("yx116".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 2;
                CsdkContants.DEEP_CHANNEL_ID = "25";
            } else if ("xzgame".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 4;
                CsdkContants.DEEP_CHANNEL_ID = "14";
            } else if ("ylwl".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 1;
                CsdkContants.DEEP_CHANNEL_ID = "11";
            } else if ("hongxie".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 3;
            } else if ("TMSDK".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 5;
                CsdkContants.DEEP_CHANNEL_ID = "34";
            } else if ("QiQuSDK".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 6;
                CsdkContants.DEEP_CHANNEL_ID = "39";
            } else if("HXGameOS".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 7;
                CsdkContants.DEEP_CHANNEL_ID = "36";
            } else if("624SDK".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 8;
                CsdkContants.DEEP_CHANNEL_ID = "38";
            } else if("YLGameOS".equals(appConfigInfo.getChannelKey())) {
                ChannelConfig.channelType = 9;
                CsdkContants.DEEP_CHANNEL_ID = "47";
            }


            // Cached attribution values from an earlier launch, stored under the same keys that
            // are written back below.
            String pintroduction = PreferenceHelper.getInstance(activity).getString("INTRODUCTION");
            String pother = PreferenceHelper.getInstance(activity).getString(PreferenceHelper.channel);
            String psourceid = PreferenceHelper.getInstance(activity).getString("SOURCEID");

            //配置中没有有效的 introduction 且本地缓存有效时，使用本地缓存的值
            if (!((!TextUtils.isEmpty(introduction) && !introduction.equals("0")) || TextUtils.isEmpty(pintroduction) || pintroduction.equals("0"))) {
                introduction = pintroduction;
                other = pother;
                sourceId = psourceid;

            }
            // Whichever set won is saved and published to CsdkContants, so the next launch
            // compares against these values.
            PreferenceHelper.getInstance(activity).putString("SOURCEID", sourceId);
            PreferenceHelper.getInstance(activity).putString("INTRODUCTION", introduction);
            PreferenceHelper.getInstance(activity).putString(PreferenceHelper.channel, other);

            CsdkContants.INTRODUCTION = introduction;
            CsdkContants.SOURCEID = sourceId;
            CsdkContants.OTHER = other;

            // Stored before the async requests below, because their callbacks report through this
            // field rather than the method parameter.
            mAuthorizeCallBack = callBack;

            String tag = "OUniApi";
            // When no value is stored under this MMKV key and the channel type is neither 7 nor 9,
            // the interface list is fetched first and ad data is fetched only if that succeeds. In
            // every other case ad data is fetched directly. A failed interface fetch reports
            // onFail and clears the callback.
            String oaid = MmkvPrefs.getInstance().getString("String_VIPARA_General_Super");
            Log.i(tag,"data：" + oaid);
            if (TextUtils.isEmpty(oaid)) {
                if (ChannelConfig.channelType != 7&&ChannelConfig.channelType != 9) {
                    new GetAllInterfaceControl(activity).getAllInterface(new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object obj) {
                            if (actionCode == 1) {
                                getAdData(activity);
                            } else {
                                if (mAuthorizeCallBack != null) {
                                    mAuthorizeCallBack.onFail(-1, "数据初始化异常");
                                    mAuthorizeCallBack = null;
                                }
                            }
                        }
                    });
                }else{
                    getAdData(activity);
                }
            } else {
                getAdData(activity);
            }
        }catch(Exception e){
            // Any runtime exception during config parsing or request setup lands here. The log
            // line after the try still runs.
            e.printStackTrace();
            YLSdkInit = false;
            callBack.onFail(-1, "数据初始化异常");
        }
        LogUtil.i("initSdk:" + activity.getClass().getName());
    }


    /**
     * 初始化渠道SDK
     *
     * @param activity
     */
    public static void initCsdk(Activity activity, CsdkViewInf mSdkInstance) {

        // Same asset-flag parsing as in initSdk, so the flag is set whichever entry point runs
        // first.
        String isOpenTransformationPlugContext = FileUtil.getStrConfigFassets(activity, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
        if (!TextUtils.isEmpty(isOpenTransformationPlugContext) && (isOpenTransformationPlugContext.equals("true") || isOpenTransformationPlugContext.equals("false"))) {
            MainSDK.isOpenTransformationPlugContext = Boolean.parseBoolean(isOpenTransformationPlugContext);
        }

        // Marks the host as having wired onCreate. ylCsdkLogin checks this flag before it will log
        // in.
        haveOnCreate = true;
        bindCsdkManager(mSdkInstance);

        // Like the other entry points, the given activity becomes mActivity (auth runs before any
        // lifecycle call has set it).
        mActivity = activity;
        // Channel init is posted to the UI thread with mActivity as read at run time, so a later
        // entry that changes mActivity first changes which Activity is used. ylCsdkInit's guard
        // stops a second init if getAdData has already started one.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ylCsdkInit(mActivity);
            }
        });

        LogUtil.i("initCsdk:" + activity.getClass().getName());
    }


    /**
     * 检测登录参数，判断登陆情况
     * @param activity
     */
    public static void checkAndLogin(Activity activity){
        // The stored mActivity, not the parameter, is used inside the runnable, so a call that
        // swaps mActivity before it runs changes the target. noticeHasShow is static, so the
        // notice dialog appears at most once per process.
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                NoticeBean noticeBean = UserHelper.getNoticeBean();
                // A notice with showWhere 0 is shown before login, and login then starts only when
                // the dialog returns actionCode 1. When there is no such notice, or it has already
                // been shown, login starts at once.
                if (null != noticeBean && noticeBean.getShowWhere() == 0 && !noticeHasShow){
                    noticeHasShow = true;
                    if (null != mActivity && !mActivity.isDestroyed()) {
                        DialogManager.getInstance().showNoticeDialog(mActivity, noticeBean, new ActionCallBack() {
                            @Override
                            public void onActionResult(int actionCode, Object obj){
                                if (actionCode == 1) {
                                    LogUtil.i("checkAndLogin:222" + mActivity.toString());
                                    ylCsdkLogin(mActivity);
                                }
                            }
                        });
                    }
                }else{
                    LogUtil.i("checkAndLogin:111" + mActivity.getClass().getName());
                    ylCsdkLogin(mActivity);
                }
            }
        });
    }

    
    /**
     * 获得公告数据
     * @param activity
     */
    private static boolean noticeHasShow = false;
    /**
     * Called by initSdk after its optional interface request. Success and failure of the ad-data
     * request are handled the same way; only the log differs. The auth callback then gets
     * onSuccess directly when no Activity has been recorded yet. Otherwise, on the UI thread, it
     * gets onSuccess if YLSdkInit is already true, and if not, channel init is started.
     */
    public static void getAdData(Activity activity) {
        new GetAdDataControl(activity).getAdData(new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object obj) {
                if (actionCode == 1) {
                    LogUtil.i("获取公告数据成功！");
                } else {
                    LogUtil.i("获取公告数据失败！");
                }
                if (mActivity == null) {
                    if (mAuthorizeCallBack != null) {
                        mAuthorizeCallBack.onSuccess();
                        mAuthorizeCallBack = null;
                    }
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isYLSdkInit()) {
                                if (mAuthorizeCallBack != null) {
                                    mAuthorizeCallBack.onSuccess();
                                    mAuthorizeCallBack = null;
                                }
                            }else{
                                ylCsdkInit(mActivity);
                            }
                        }
                    });
                }

                // After 1200 ms, the Activity passed in here is finished, provided another
                // Activity has become mActivity in the meantime and it is not already destroyed.
                // If mActivity is still this Activity, or null, it stays open.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null && activity != mActivity) {
                            if (!activity.isDestroyed()) {
                                activity.finish();
                            }
                        }
                    }
                }, 1200);
            }
        });
    }


    /**
     * WeChat auth, login and share results are passed straight to the adapter; this class keeps no
     * state for them.
     */
    public static void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
        CsdkInstance().authWechatRestlt(wxcode, wxerrorcode, ylwlCode);
    }

    public static void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
        CsdkInstance().loginWechatRestlt(wxcode, wxerrorcode, ylwlCode);
    }

    public static void wechatShareResult(int resultCode) {
        CsdkInstance().wechatShareResult(resultCode);
    }

    /**
     * Only records the Activity. It does not set haveOnCreate and forwards nothing to the adapter.
     */
    public static void onCreate(Activity act) {
        mActivity = act;
        LogUtil.i("----  lifeMethod onCreate  ----");
    }


    /**
     * Forwarded whatever the init state, with no permission map check.
     */
    public static void onNewIntent(Activity act, Intent intent) {
        mActivity = act;
        if (null != mActivity) {
            LogUtil.i("----  lifeMethod onNewIntent  ----");
            CsdkInstance().csdkOnNewIntent(mActivity, intent);
        } else {
            LogUtil.i("----  lifeMethod onNewIntent activity is null ----");
        }
    }


    /**
     * Every lifecycle handler calls activityLifeMethodActList only when both maps are null. In
     * states 0, 1 and 3 the call is forwarded only if mBeforeInitList allows it, and in state 2
     * only if mAfterInitList does. Map.get returns a Boolean that is unboxed for the test.
     */
    public static void onStart(Activity act) {
        haveOnStart = true;
        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onStart")){
                LogUtil.i("----  lifeMethod onStart  ----");
                CsdkInstance().csdkOnStart(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onStart fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onStart"));
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onStart")){
                LogUtil.i("----  lifeMethod onStart  ----");
                CsdkInstance().csdkOnStart(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onStart fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onStart"));
            }
        }

    }

    public static void onResume(Activity act) {
        haveOnResume = true;
        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        // While channel init is not in state 2, onResume still shows the float view before
        // csdkOnResume. showFloatView itself does nothing unless a user is logged in.
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onResume")){
                LogUtil.i("----  lifeMethod onResume  ----");
                showFloatView(mActivity);
                CsdkInstance().csdkOnResume(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onResume fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onResume"));
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onResume")){
                LogUtil.i("----  lifeMethod onResume  ----");
                showFloatView(mActivity);
                CsdkInstance().csdkOnResume(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onResume fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onResume"));
            }
        }

    }


    public static void onPause(Activity act) {

        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        // Before state 2, pausing also requires isActionLifemethodBbeforeLogin, which the asset
        // config can set to false. The float view is closed before csdkOnPause, but closeFloatView
        // only acts once ChannelSdkInit is 2.
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onPause") && isActionLifemethodBbeforeLogin){
                LogUtil.i("----  lifeMethod onPause  ----");
                closeFloatView(mActivity);
                CsdkInstance().csdkOnPause(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onPause fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onPause")+"-"+isActionLifemethodBbeforeLogin);
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onPause")){
                LogUtil.i("----  lifeMethod onPause  ----");
                closeFloatView(mActivity);
                CsdkInstance().csdkOnPause(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onPause fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onPause")+"-"+isActionLifemethodBbeforeLogin);
            }
        }

    }

    public static void onStop(Activity act) {

        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        // Follows the same gating as onPause: before state 2, both the before-init map and
        // isActionLifemethodBbeforeLogin must allow the call.
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onStop") && isActionLifemethodBbeforeLogin){
                LogUtil.i("----  lifeMethod onStop  ----");
                CsdkInstance().csdkOnStop(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onStop fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onStop")+"-"+isActionLifemethodBbeforeLogin);
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onStop")){
                LogUtil.i("----  lifeMethod onStop  ----");
                CsdkInstance().csdkOnStop(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onStop fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onStop")+"-"+isActionLifemethodBbeforeLogin);
            }
        }

    }


    public static void onDestroy(Activity act) {

        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        // Follows the same gating as onPause and onStop. In state 2 only mAfterInitList is
        // consulted.
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onDestroy") && isActionLifemethodBbeforeLogin){
                LogUtil.i("----  lifeMethod onDestroy  ----");
                CsdkInstance().csdkOnDestroy(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onDestroy fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onDestroy")+"-"+isActionLifemethodBbeforeLogin);
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onDestroy")){
                LogUtil.i("----  lifeMethod onDestroy  ----");
                CsdkInstance().csdkOnDestroy(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onDestroy fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onDestroy")+"-"+isActionLifemethodBbeforeLogin);
            }
        }


    }

    public static void onBackPressed(Activity act) {
        mActivity = act;
        // Back presses reach the adapter only after channel init has succeeded (state 2). In any
        // other state they are only logged.
        if (null != mActivity && ChannelSdkInit == 2) {
            LogUtil.i("----  lifeMethod onBackPressed  ----");
            CsdkInstance().csdkOnBackPressed(mActivity);
        } else {
            LogUtil.i("----  lifeMethod onBackPressed activity is null ----" + "ChannelSdkInit:" + ChannelSdkInit);
        }
    }

    public static void onRestart(Activity act) {
        mActivity = act;
        if (null == mBeforeInitList && null == mAfterInitList){
            activityLifeMethodActList();
        }
        // Unlike onPause, onStop and onDestroy, onRestart before state 2 does not check
        // isActionLifemethodBbeforeLogin.
        if (ChannelSdkInit != 2){//没有初始化
            if (null != mActivity && mBeforeInitList.get("onRestart")){
                LogUtil.i("----  lifeMethod onRestart  ----");
                CsdkInstance().csdkOnRestart(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onRestart fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onRestart"));
            }
        }else{//初始化了
            if (null != mActivity && mAfterInitList.get("onRestart")){
                LogUtil.i("----  lifeMethod onRestart  ----");
                CsdkInstance().csdkOnRestart(mActivity);
            }else{
                LogUtil.i("---- act lifeMethod onRestart fail:"+ChannelSdkInit+"-"+act+"-"+mBeforeInitList.get("onRestart"));
            }
        }

    }
    /**
     * onActivityResult, onRequestPermissionsResult and onConfigurationChanged are forwarded in any
     * init state once an Activity is given.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        mActivity = act;
        if (null != mActivity) {
            LogUtil.i("----  lifeMethod onActivityResult  ----");
            CsdkInstance().csdkOnActivityResult(mActivity, requestCode, resultCode, data);
        } else {
            LogUtil.i("----  lifeMethod onActivityResult activity is null ----");
        }
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        mActivity = act;
        if (null != mActivity) {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult  ----");
            CsdkInstance().csdkOnRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        } else {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult activity is null ----");
        }
    }

    /**
     * Activity配置更改监听
     *
     * @param act
     * @param newConfig
     */
    public static void onConfigurationChanged(Activity act, Configuration newConfig) {
        mActivity = act;
        if (null != mActivity) {
            LogUtil.i("----  lifeMethod onConfigurationChanged  ----");
            CsdkInstance().csdkOnConfigurationChanged(mActivity, newConfig);
        } else {
            LogUtil.i("----  lifeMethod onConfigurationChanged activity is null ----");
        }
    }



    /**
     * The adapter's application hook runs first, then MMKV is initialized and the Application is
     * stored for DeviceUtil.register in authSuccess.
     */
    public static void onAppOnCreate(Application application) {
        CsdkInstance().csdkAppOnCreate(application);
        MMKV.initialize(application);
        mApplication =application;
    }

    public static void onAppAttachBaseContext(Application application, Context context) {
        // Builds the lifecycle maps early and unconditionally, so they exist before any Activity
        // callback, and sets up logging before the adapter's attach hook runs.
        activityLifeMethodActList();
        mApplication =application;
        LogUtil.initLog(application);
        CsdkInstance().csdkOnAppAttachBaseContext(application, context);

    }

    public static void onAppConfigurationChanged(Application application, Configuration configuration) {
        mApplication =application;
        CsdkInstance().csdkOnAppConfigurationChanged(application, configuration);
    }

    /**
     * 初始化渠道SDK
     */
    private static void ylCsdkInit(final Activity activity) {
        // Because the guard is a non-null mCallBackAll, init runs once per process from here. A
        // retry after failure goes through ylCsdkLogin, which calls csdkInit again with the
        // existing relay.
        if (mCallBackAll != null){
            return;
        }
        Log.i("csdk_log","init log from csdkInit - 2020202020");
        LogUtil.initLog(activity);
        // Single relay through which the adapter reports channel events. Each method logs, updates
        // ChannelSdkLogin or the init state where relevant, and forwards to the matching host
        // listener if one is set.
        mCallBackAll = new CallBackAll() {


            @Override
            public void exit() {
                LogUtil.i("退出应用");
                if (mExitCallBack != null) {
                    mExitCallBack.exitSuccess();
                }
            }

            @Override
            public void exitCancel() {
                LogUtil.i("取消退出应用");
                if (mExitCallBack != null) {
                    mExitCallBack.exitCancel();
                }
            }

            @Override
            public void exitFail(int code, String msg) {
                LogUtil.i("退出应用失败:code=" + code + ";errorMsg=" + msg);
                if (mExitCallBack != null) {
                    mExitCallBack.exitFail(code, msg);
                }
            }

            @Override
            public void loginSuccess(Object msg) {
                // A login that succeeds through this relay goes down the same path as the
                // csdkLogin action callback in ylCsdkLogin: state 3, then loginForResultSuccess.
                ChannelSdkLogin = 3;
                loginForResultSuccess((CsdkLoginBean) msg, activity);
            }

            @Override
            public void loginCancel() {
                LogUtil.i("取消登录");
                ChannelSdkLogin = 0;
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginCancel();
                }
            }

            @Override
            public void loginFaild(int code, String msg) {
                LogUtil.i("登录失败:code=" + code + ";errorMsg=" + msg);
                ChannelSdkLogin = 4;
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFaild(0, "fail:渠道登录失败：" + msg);
                }
            }

            @Override
            public void logoutSuccess() {
                LogUtil.i("账号注销成功");
                // Local state is reset only when a logout listener is set. Without one, the
                // channel's logout success changes nothing here.
                if (mLogoutCallBack != null) {
                    ChannelSdkLogin = 0;
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.logoutSuccess();
                }
            }

            @Override
            public void logoutCancel() {
                LogUtil.i("取消账号注册");
                if (mLogoutCallBack != null) {
                    mLogoutCallBack.logoutCancel();
                }
            }

            @Override
            public void logoutFaild(int code, String msg) {
                LogUtil.i("账号注销失败:code=" + code + ";errorMsg=" + msg);
                if (mLogoutCallBack != null) {
                    mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + msg);
                }
            }

            @Override
            public void switchAccountSuccess() {
                LogUtil.i("账号切换成功");
                // Handled the same way as logoutSuccess: login state, float view and user data are
                // reset only when a logout listener exists.
                if (mLogoutCallBack != null) {
                    ChannelSdkLogin = 0;
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.switchAccountSuccess();
                }
            }

            @Override
            public void switchAccountCancel() {
                LogUtil.i("取消切换注册");
                if (mLogoutCallBack != null) {
                    mLogoutCallBack.switchAccountCancel();
                }
            }

            @Override
            public void switchAccountFaild(int code, String msg) {
                LogUtil.i("账号切换失败:code=" + code + ";errorMsg=" + msg);
                if (mLogoutCallBack != null) {
                    mLogoutCallBack.switchAccountFaild(0, "fail：渠道账号切换失败:" + msg);
                }
            }

            @Override
            public void paySuccess(String msg) {
                LogUtil.i("支付成功");
                if (mPayCallBack != null) {
                    mPayCallBack.paySuccess("success");
                }
            }

            @Override
            public void payChecking() {
                LogUtil.i("支付结果检测中");
                if (mPayCallBack != null) {
                    mPayCallBack.payChecking();
                }
            }

            @Override
            public void payFail(int code, String msg) {
                LogUtil.i("支付失败:" + msg);
                if (mPayCallBack != null) {
                    mPayCallBack.payFail(0, "fail:渠道支付失败:" + msg);
                }
            }

            @Override
            public void payCancel() {
                LogUtil.i("取消支付");
                if (mPayCallBack != null) {
                    mPayCallBack.payCancel();
                }
            }

            @Override
            public void authFail(int code, String msg) {
                LogUtil.i("渠道初始化失败:" + msg);
                // Reports init failure to the host's auth callback without clearing it, so a later
                // authSuccess can still deliver onSuccess to the same callback.
                YLSdkInit = false;
                if (null != mAuthorizeCallBack) {
                    mAuthorizeCallBack.onFail(-1, msg);
                }


                ChannelSdkInit = 3;
                // A login that was waiting for init (state 1, or a retried init) is failed here
                // rather than left waiting.
                if (mLoginCallBack != null && (ChannelSdkLogin == 1 || isAutoLogin)){
                    LogUtil.e("fail:渠道登录失败:渠道未初始化成功无法登录");
                    ChannelSdkLogin = 4;
                    isAutoLogin = false;
                    mLoginCallBack.loginFaild(0, "fail:渠道登录失败:渠道未初始化成功无法登录");
                }
            }

            @Override
            public void authSuccess() {
                LogUtil.i("渠道初始化成功");
                YLSdkInit = true;
                // DeviceUtil.register uses the Application stored by onAppOnCreate or the other
                // app hooks.
                DeviceUtil.register(mApplication);
                DeviceUtil.getSynOAID(activity);
                if (null != mAuthorizeCallBack) {
                    mAuthorizeCallBack.onSuccess();
                    mAuthorizeCallBack = null;
                }

                // State 2 is set before any login resumes, because ylCsdkLogin checks
                // ChannelSdkInit first. If it were still 1, the login would block again.
                ChannelSdkInit = 2;
                //判断是否，初始化成功后自动调起登录( 登录前初始化自动调起 )
                if (isAutoLogin){
                    ylCsdkLogin(activity);
                }
                if (ChannelSdkLogin == 1){
                    ChannelSdkLogin = 2;
                    LogUtil.i("渠道初始化成功，渠道登录接触阻塞状态，进入登陆中，并继续登录");
                    ylCsdkLogin(activity);
                }

            }
        };
        LogUtil.i("开始渠道初始化");

        //动态调整渠道初始化
        if(!isPutOffChannelInit){
            ChannelSdkInit = 1;
            CsdkInstance().csdkInit(activity, mCallBackAll);
        }else {
            ChannelSdkInit = 3;
            mCallBackAll.authFail(-1,"延后初始化");
        }

    }

    /**
     * 拉起登陆
     */
    private static void ylCsdkLogin(final Activity activity) {


        // A request that arrives during init is parked as ChannelSdkLogin 1 and resumed by
        // authSuccess. This check comes before the onCreate and listener checks, so a parked login
        // is not checked until it resumes.
        if (ChannelSdkInit == 1){
            ChannelSdkLogin = 1;
            LogUtil.i("收到登录请求，但由于渠道未初始化成功，进入登录阻塞中，初始化成功后继续登录");
        }else if (!haveOnCreate) {
            Toast.makeText(activity, "未检测到OnCreate接入！", Toast.LENGTH_SHORT).show();
        } else {
            if (!haveOnStart){
                LogUtil.i("未检测到onStart接入");
            }
            if (!haveOnResume){
                LogUtil.i("未检测到onResume接入");
            }
            if (mLoginCallBack == null) {
                Toast.makeText(activity, "请先设置登陆回调监听！", Toast.LENGTH_SHORT).show();
            } else {

                // After a failed or deferred init, a login request starts channel init again and
                // marks isAutoLogin so that authSuccess continues the login. When the state is 0
                // or 2 but YLSdkInit is false, neither branch runs and no login starts.
                if (ChannelSdkInit == 3){
                    isAutoLogin = true;
                    LogUtil.e("资源初始化失败，重新请求渠道初始化");
                    ChannelSdkInit = 1;
                    CsdkInstance().csdkInit(activity, mCallBackAll);
                }else if (isYLSdkInit()) {
                    isAutoLogin = false;
                    LogUtil.i("开始渠道登录");
                    ChannelSdkLogin = 2;
                    //渠道  登陆接口
                    CsdkInstance().csdkLogin(activity, new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object obj) {
                            if (actionCode == 1) {
                                ChannelSdkLogin = 3;
                                loginForResultSuccess((CsdkLoginBean) obj, activity);
                            } else if (actionCode == 2) {
                                LogUtil.i("渠道登录失败:" + obj.toString());
                                ChannelSdkLogin = 4;
                                if (mLoginCallBack != null) {
                                    mLoginCallBack.loginFaild(0, "fail:渠道登录失败:" + obj.toString());
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * 登录成功业务处理
     * @param csdkLoginBean
     * @param activity
     */
    private static void loginForResultSuccess(final CsdkLoginBean csdkLoginBean, final Activity activity) {
        // Re-enables forwarding of onPause, onStop and onDestroy before channel init completes.
        isActionLifemethodBbeforeLogin = true;
        String tempLogintime;
        // Uses the channel's login time when it has one. Otherwise it uses the current epoch
        // milliseconds as decimal text.
        if (!TextUtils.isEmpty(csdkLoginBean.getLogintime())) {
            tempLogintime = csdkLoginBean.getLogintime();
        } else {
            tempLogintime = String.valueOf(System.currentTimeMillis());
        }
        final String loginTimeLongStr = tempLogintime;

        // Some channels need a server round trip to obtain the user id before the aggregated
        // login. Others log in directly with the channel openId.
        if (csdkLoginBean.isNeedGetUid()) {
            LogUtil.i("渠道登陆成功，准备获取UID:" + csdkLoginBean.toString());
            new BeforeLoginControl(activity).requestBeforeLogin(csdkLoginBean.getGetUidMsg(), new ActionCallBack() {
                @Override
                public void onActionResult(int actionCode, Object obj) {
                    // Only actionCode 1 continues the login. Any other result reports a login
                    // failure to mLoginCallBack.
                    if (actionCode == 1) {
                        BeforeLoginInfoBean beforeLoginInfoBean = (BeforeLoginInfoBean) obj;

                        // A null bean with code 1 calls mLoginCallBack without a null check,
                        // unlike the failure branch below.
                        if (null == beforeLoginInfoBean) {
                            mLoginCallBack.loginFaild(-1, "渠道UID获取失败！");
                            return;
                        }

                        // The server user info is stored before login, so UserHelper holds it
                        // during SimpleLoginCtol's request.
                        UserHelper.setServerUserInfo(beforeLoginInfoBean);
                        String userId = beforeLoginInfoBean.getUserId();
                        // Prefers getUserId and falls back to getUid. If both are null, a toast
                        // appears but login still goes ahead with a null id.
                        if(null == userId &&   beforeLoginInfoBean.getUid() !=null) {
                            userId = beforeLoginInfoBean.getUid();
                        }
                        if(null == userId){
                            Toast.makeText(activity, "uid is null", Toast.LENGTH_SHORT).show();
                        }

                        LogUtil.i("获取UID成功3:userId="+userId);
                        new SimpleLoginCtol(activity, mLoginCallBack).login(userId, csdkLoginBean.getToken(), loginTimeLongStr);
                    } else if (mLoginCallBack != null) {
                        mLoginCallBack.loginFaild(-1, "渠道UID获取失败！");
                    }
                }
            });
        } else {
            LogUtil.i("渠道登陆成功，准备聚合登录:" + csdkLoginBean.toString());
            // String concatenation turns a null openId into the text "null".
            new SimpleLoginCtol(activity, mLoginCallBack).login("" + csdkLoginBean.getOpenId(), csdkLoginBean.getToken(), loginTimeLongStr);
        }
    }


    public static void setLoginCallBack(LoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    /**
     * 支付
     *
     * @param ylPayInfo 支付参数
     */
    public static void pay(Activity act, final PayOrderInfoBean ylPayInfo, final PayCallBack payCallBack) {
        // Only the Activity switch and logging happen here; the order flow runs on the UI thread.
        mActivity = act;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("pay:" + mActivity.getClass().getName());
                ylCsdkPay(mActivity, ylPayInfo, payCallBack);
            }
        });
    }

    /**
     * 支付
     *
     * @param activity 上下文
     * @param ylPayInfo 参数信息bean
     * @param callBack 支付回调
     */
    private static void ylCsdkPay(final Activity activity, final PayOrderInfoBean ylPayInfo, PayCallBack callBack) {
        // The pay listener is replaced on every call, so results from an earlier pay that are
        // still pending go to the newest listener. When no user is logged in, only a toast is
        // shown and the listener is not called.
        mPayCallBack = callBack;
        if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();

            DialogManager.getInstance().dismissMessageDialog();
            return;
        }

        // The progress dialog is shown only for a live Activity, but the order request is sent
        // either way.
        if (null != activity && !activity.isDestroyed()) {
            DialogManager.getInstance().showMessageDialog(activity, "创建订单中...");
        } else {
            LogUtil.e("pay activity is destroyed !");
        }

        new DeepCreateOrderControl(activity).createDeepOrder(ylPayInfo, new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object obj) {
                if (actionCode == 1) {
                    final DeepCreateResponse orderData = (DeepCreateResponse) obj;
                    LogUtil.i(ylPayInfo.toString());
                    LogUtil.i("开始渠道支付;\n" + ylPayInfo.toString());
                    // A positive server recharge amount overrides the caller's amount before the
                    // channel pay call. For example, 6.0 from the server replaces the requested
                    // amount, while 0 keeps the caller's value.
                    if (orderData.getRecharge_amount() > 0.0){
                        ylPayInfo.setAmount(orderData.getRecharge_amount());
                    }
                    CsdkInstance().csdkPay(activity, ylPayInfo, orderData, new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object obj) {
                            // Codes 1 to 4 map to success, fail, cancel and checking. Any other
                            // code is ignored.
                            if (mPayCallBack != null) {
                                if (actionCode == 1) {
                                    LogUtil.i("支付成功");
                                    mPayCallBack.paySuccess("success");
                                } else if (actionCode == 2) {
                                    LogUtil.i("支付失败:" + obj.toString());
                                    mPayCallBack.payFail(0, "fail:渠道支付失败:" + obj.toString());
                                } else if (actionCode == 3) {
                                    LogUtil.i("支付取消");
                                    mPayCallBack.payCancel();
                                } else if (actionCode == 4) {
                                    LogUtil.i("支付检测中");
                                    mPayCallBack.payChecking();
                                }
                            }
                        }
                    });
                } else {
                    // A failed order carries a String message. An empty one becomes a generic
                    // toast, and the raw message is passed to payFail.
                    String msg = (String) obj;
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, "支付异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.e("pay onFailed:" + msg);
                    mPayCallBack.payFail(0, msg);

                }
                // The dialog is dismissed as soon as the order step finishes, before the channel
                // pay result arrives.
                DialogManager.getInstance().dismissMessageDialog();
            }

        });
    }

    public static void payResultFromWechat(int caseValue) {
        CsdkInstance().payResultFromWechat(caseValue);
    }

    /**
     * The exit dialog flow runs on the UI thread using mActivity.
     */
    public static void exit(final Activity act) {
        mActivity = act;
        act.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("exit:" + mActivity.getClass().getName());
                ylCsdkExit(mActivity);
            }
        });
    }

    /**
     * 游戏退出，不弹出退出窗口直接结束
     */
    public static void exitSDK(final Activity act) {
        // Finishes through the adapter with no dialog and does not call the exit listener.
        mActivity = act;
        CsdkInstance().csdkExitFinish(mActivity);
        LogUtil.i("退出成功");
    }

    /**
     * 弹出渠道退出窗口
     */
    private static void ylCsdkExit(final Activity activity) {
        // The exit listener must be set first. Without one, only a toast appears.
        Utils.darkSwitchMenuOfLog(activity);
        if (mExitCallBack == null) {
            Toast.makeText(activity, "请先设置退出回调！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("开始退出");
            CsdkInstance().csdkExit(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int actionCode, Object obj) {
                    // Code 5 means the SDK's own exit dialog is shown with the host listener. If
                    // the Activity is already destroyed, code 5 falls through and nothing happens.
                    // Code 1 clears user data, finishes through exitSDK and reports exitSuccess.
                    // Other codes are ignored.
                    if (actionCode == 5) {
                        if (null != activity && !activity.isDestroyed()) {
                            DialogManager.getInstance().showExitDialog(activity, mExitCallBack);
                            return;
                        }
                    }
                    if (actionCode == 1) {
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        exitSDK(activity);
                        mExitCallBack.exitSuccess();
                    }
                }
            });
        }
    }

    public static void setExitCallBack(ExitCallBack exitCallBack) {
        mExitCallBack = exitCallBack;
    }

    /**
     * 角色信息采集
     *
     * @param activity
     * @param roleInfoBean
     */
    public static void upRoleMsg(Activity activity, final RoleInfoBean roleInfoBean) {
        // Role upload runs on the UI thread using mActivity.
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("upRoleMsg:" + mActivity.getClass().getName());
                ylCsdkUpRoleMsg(mActivity, roleInfoBean);
            }
        });
    }

    /**
     * 角色信息采集
     *
     * @param context
     * @param roleInfoBean
     */
    private static void ylCsdkUpRoleMsg(Activity context, RoleInfoBean roleInfoBean) {
        // 判断用户是否登陆，如果没有登陆，请访问登陆后，再做操作
        if (!UserHelper.isLogin()) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG).show();
            return;
        }

        // The server upload, keyed by the logged-in username, and the channel upload run
        // independently of each other. Both results are only logged, and the host gets no
        // callback.
        new DeepSubmitRoleControl(context).submitRole(UserHelper.getUserInfo().getUsername(), roleInfoBean, new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object obj) {
                if (actionCode == 1) {
                    LogUtil.i("示例平台角色信息采集成功");
                } else if (actionCode == 2) {
                    LogUtil.i("示例平台角色信息采集失败");
                }
            }
        });

        LogUtil.i("开始渠道信息采集;\n" + roleInfoBean.toString());
        CsdkInstance().csdkUpRoleMsg(context, roleInfoBean, new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object obj) {
                if (actionCode == 1) {
                    LogUtil.i("渠道信息采集成功");
                } else if (actionCode == 2) {
                    LogUtil.i("渠道信息采集失败:" + obj.toString());
                }
            }

        });
    }


    /**
     * 账号注销
     *
     */
    public static void logout(final Activity act) {
        // Logout runs on the UI thread using mActivity.
        mActivity = act;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("logout:" + mActivity.getClass().getName());
                ylCsdkLogout(mActivity);
            }
        });
    }


    /**
     * 账号注销
     *
     */
    private static void ylCsdkLogout(final Activity activity) {

        // Logout needs both a logout listener and a logged-in user, and each missing one only
        // produces a toast. Success resets ChannelSdkLogin to 0, closes the float view and clears
        // both local and server user data before notifying the host.
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else {
            if (!UserHelper.isLogin()) {
                Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            } else {
                if (isIgnoreChannelLogoutInf) {
                    LogUtil.i("账号注销成功-不经过渠道");
                    ChannelSdkLogin = 0;
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.logoutSuccess();
                }else {
                    LogUtil.i("开始渠道账号注销");
                    CsdkInstance().csdkLogout(activity, new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object obj) {
                            // Codes 1, 2 and 3 map to success, failure and cancel. Each is
                            // delivered only if the listener is still set when the result arrives.
                            if (actionCode == 1 && mLogoutCallBack != null) {
                                LogUtil.i("账号注销成功-经过渠道");
                                ChannelSdkLogin = 0;
                                closeFloatView(activity);
                                UserHelper.clearUserMsg();
                                UserHelper.clearServerUserMsg();
                                mLogoutCallBack.logoutSuccess();
                            } else if (actionCode == 2 && mLogoutCallBack != null) {
                                LogUtil.i("账号注销失败:" + obj.toString());
                                mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + obj.toString());
                            } else if (actionCode == 3 && mLogoutCallBack != null) {
                                LogUtil.i("取消账号注销");
                                mLogoutCallBack.logoutCancel();
                            }
                        }
                    });
                }
            }
        }

    }


    /**
     * 切换账号
     *
     */
    public static void switchAccount(final Activity act) {
        // Account switch runs on the UI thread using mActivity.
        mActivity = act;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("switchAccount:" + mActivity.getClass().getName());
                ylCsdkSwitch(mActivity);
            }
        });
    }

    /**
     * 切换账号
     *
     */
    private static void ylCsdkSwitch(final Activity activity) {
        // Follows the logout flow and its listener, but reports through the switchAccount
        // callbacks. When isIgnoreChannelLogoutInf is true, the channel is bypassed.
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else {
            if (!UserHelper.isLogin()) {
                Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            } else {
                if (isIgnoreChannelLogoutInf) {
                    LogUtil.i("账号切换成功-不经过渠道");
                    ChannelSdkLogin = 0;
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.switchAccountSuccess();
                }else {
                    LogUtil.i("开始渠道切换账号");
                    CsdkInstance().csdkSwitchAccount(activity, new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object obj) {
                            if (actionCode == 1 && mLogoutCallBack != null) {
                                LogUtil.i("账号切换成功-经过渠道");
                                ChannelSdkLogin = 0;
                                closeFloatView(activity);
                                UserHelper.clearUserMsg();
                                UserHelper.clearServerUserMsg();
                                mLogoutCallBack.switchAccountSuccess();
                            } else if (actionCode == 2 && mLogoutCallBack != null) {
                                LogUtil.i("账号切换失败:" + obj.toString());
                                mLogoutCallBack.switchAccountFaild(0, "fail:渠道账号切换失败:" + obj.toString());
                            } else if (actionCode == 3 && mLogoutCallBack != null) {
                                LogUtil.i("取消切换注销");
                                mLogoutCallBack.switchAccountCancel();
                            }
                        }
                    });
                }
            }
        }
    }

    public static void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        mLogoutCallBack = logoutCallBack;
    }

    /**
     * Also overwrites mActivity. The adapter's float view is shown only while UserHelper reports a
     * logged-in user.
     */
    public static void  showFloatView(final Activity act) {
        mActivity = act;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (UserHelper.isLogin()) {
                    LogUtil.i(mActivity.getClass().getName());
                    CsdkInstance().csdkShowFloatView(mActivity);
                }

            }
        });

    }


    /**
     * Also overwrites mActivity. The close runs only once channel init has succeeded (state 2).
     */
    public static void  closeFloatView(final Activity act) {
        mActivity = act;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //避免渠道未初始化
                if (ChannelSdkInit ==2) {
                    LogUtil.i("关闭第三方悬浮窗");
                    CsdkInstance().csdkCloseFloatView(mActivity);
                }
            }
        });
    }


    /**
     * 检测登录参数
     *
     * @param ctx
     * @param loginInfoStr
     */
    public static void checkLogin(final Context ctx, String loginInfoStr) {

        // Verifies the login string against the PID stored by initSdk. The result is only logged
        // and shown as a toast, with no callback to the caller.
        new CheckLoginControl(ctx).checkLogin(CsdkContants.PID, loginInfoStr, new ActionCallBack() {
            @Override
            public void onActionResult(int actionCode, Object obj) {

                if (actionCode != 1) {
                    LogUtil.e("登录验证失败！-->" + (String) obj);
                    if (null != ctx) {
                        Toast.makeText(ctx, "登录验证失败！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    LogUtil.e("登录验证成功！");
                    if (null != ctx) {
                        Toast.makeText(ctx, "登录验证成功！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    /**
     * Lets the adapter add channel-specific fields to outgoing JSON and returns whatever object it
     * gives back.
     */
    public static JSONObject setChannelParams(JSONObject jsonData) {
        return CsdkInstance().setChannelParams(jsonData);
    }

    /**
     * Becomes true only in authSuccess and is set to false by any init or auth failure. getAdData
     * and ylCsdkLogin use it to decide whether init has finished.
     */
    public static boolean isYLSdkInit() {
        return YLSdkInit;
    }


    public static UserInfoBean getUserInfo() {
        return UserHelper.getUserInfo();
    }

    /**
     * Returns the live map, so changes a caller makes affect lifecycle forwarding directly.
     */
    public static HashMap<String, Boolean> getAfterInitList() {
        return mAfterInitList;
    }

    public static HashMap<String, Boolean> getBeforeInitList() {
        return mBeforeInitList;
    }

    public static String getWXAppId() {
        return CsdkInstance().getWXAppId();
    }

    /**
     * Generic calls to adapter features by integer key; the adapter gives each key its meaning.
     */
    public static String callFunction(Activity activity, int key) {
        return CsdkInstance().callFunction(activity, key);
    }

    public static boolean isFunctionSupported(int key) {
        return CsdkInstance().isFunctionSupported(key);
    }

    public static void callFunctionWithParams(Activity activity, int key, Object... args) {
        CsdkInstance().callFunctionWithParams(activity, key, args);
    }

    public static void callFunctionWithParamsCallBack(Activity activity, int key, ActionCallBack callback, Object... args) {
        CsdkInstance().callFunctionWithParamsCallBack(activity, key, callback, args);
    }

    public static boolean  isLogin() {
        return  UserHelper.isLogin();
    }

}
