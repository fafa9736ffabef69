/*
 * Connects the game-facing API (auth, login, logout, pay, role reporting, exit and lifecycle
 * events) to MainSDK. It copies the game's beans into the SDK's beans and stores the game's
 * callbacks in DeepCallBackManager before each SDK call. A single lazily created instance holds
 * the reflectively loaded CLASS_MAIN object, the Activity from the last login and the last
 * reported role. Which optional hooks that class declares decides whether the Application and
 * WeChat calls are forwarded. Order matters: logoutAccount and onBackPressed need a prior login,
 * and pay builds a placeholder role when setUserGameRole has not run.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.toast.ToastUtils;

public class DKPSDK {

    /**
     * The hook flags start true and are only cleared by loadCsdkMainInfClass, so every hook is
     * forwarded until a class is loaded. getDeclaredMethod sees only methods declared directly on
     * that class, so a hook that is only inherited still clears its flag.
     */
    private boolean hasApplicationAttachMethod  = true;

    private boolean hasApplicationCreateMethod = true;

    private boolean hasApplicationConfigurationMethod = true;

    /**
     * Gates all four WeChat forwards (authWechatRestlt, getWXAppId, payResultFromWechat,
     * wxShareResult), although it is set only by probing for wechatShareResult(int).
     */
    private boolean hasWechatMethod = true;

    /**
     * Activity stored by login or loginDefault; logoutAccount and onBackPressed use it and so
     * depend on a prior login.
     */
    private Activity mActivity;
    /**
     * Instance of the CLASS_MAIN class, loaded once and reused. It stays null if loading failed,
     * and that null is still passed to MainSDK.bindCsdkManager and initCsdk.
     */
    private CsdkViewInf mChannelMainInf;

    /**
     * Last role built by setUserGameRole, or the placeholder created by pay; pay reads its level
     * for the order.
     */
    private RoleInfoBean mRoleInfo;
    private static DKPSDK instance;

    public static DKPSDK getInstance() {
        if (instance == null) {
            instance = new DKPSDK();
        }
        return instance;
    }

    /**
     * Loading runs before the flag check, so hasApplicationAttachMethod already reflects the
     * loaded class when it is read. The possibly null instance is bound either way. Any Throwable
     * is caught and ignored.
     */
    public void appAttachBaseContext(Application app , Context base){
        try {
            if (mChannelMainInf == null) {
                mChannelMainInf = (CsdkViewInf)loadCsdkMainInfClass(base);
                if (mChannelMainInf == null) {
                    Toast.makeText(app, "CLASS_MAIN 路径错误！", Toast.LENGTH_SHORT).show();
                }
            }
            MainSDK.bindCsdkManager(mChannelMainInf);
            if(hasApplicationAttachMethod){
                MainSDK.onAppAttachBaseContext(app,base);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The game's auth callback is stored before initSdk, so a result delivered during that call
     * already finds it. Screen type and full-screen are turned into strings by appending "".
     * initCsdk receives mChannelMainInf as it stands, which is null if no class was loaded.
     */
    public void auth(Activity act, JHAuthInfo authInfo, JHAuthCallBack callBack){
        AuthorInfoBean infoBean = new AuthorInfoBean();
        infoBean.setScreentype(authInfo.getScreenType()+"");
        infoBean.setFullScreen(authInfo.getFullScreen()+"");
        infoBean.setPid(authInfo.getPid());
        infoBean.setpKey(authInfo.getPKey());
        infoBean.setIntroduction(authInfo.getIntroduction());
        infoBean.setSourceId(authInfo.getSourceId());
        infoBean.setOther(authInfo.getOther());
        infoBean.setSwitchAco(authInfo.getSwitch());
        infoBean.setChannelKey(authInfo.getChannelKey());
        infoBean.setDeepChannel(authInfo.getDeepChannel());
        //设置初始化回调
        DeepCallBackManager.getInstance().setAuthCallBack(callBack);
        MainSDK.initSdk(act, infoBean, CsdkCallBackManager.getInstance().getAuthorizeCallBack());
        MainSDK.initCsdk(act,mChannelMainInf);
    }

    public void authWechatRestlt(String str, String str2, int i){
        try {
            if(hasWechatMethod) {
                MainSDK.authWechatRestlt(str, str2, i);
            }
        } catch (Throwable e) {
        }
    }

    public String callFunction(Activity activity, int i) {
        return MainSDK.callFunction(activity,i);
    }

    public void callFunctionWithParams(Activity activity, int i, Object... objects) {
        MainSDK.callFunctionWithParams(activity,i,objects);
    }

    /**
     * Converts the SDK's ActionCallBack into the game's auth callback. Code 1 maps to
     * onAuthSuccess and any other code to onAuthFailed, and the data argument is dropped. callBack
     * is used without a null check, so it must not be null.
     */
    public void callFunctionWithParamsCallBack(Activity activity, int i, final JHAuthCallBack callBack, Object... objects) {
        ActionCallBack actionCallBack;
        actionCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if(code == 1){
                    callBack.onAuthSuccess();
                }else {
                    callBack.onAuthFailed();
                }
            }
        };
        MainSDK.callFunctionWithParamsCallBack(activity,i,actionCallBack,objects);
    }

    //退出接口，回调void onExit();
    public void exit(Context act, JHExitCallBack callBack) {
        // The callback is stored even when the context is not an Activity; in that case only an
        // error is logged and MainSDK.exit is not started.
        DeepCallBackManager.getInstance().setExitCallBack(callBack);
        if(act instanceof Activity){
            MainSDK.exit((Activity) act);
        }else{
            LogUtil.e("请传入Activity context");
        }
    }

    /**
     * Returns a fixed string; getSDKVersion returns the same value and getGameId always returns
     * "0".
     */
    public String getFixSDKVersion() {
        return "csdk_1.0";
    }

    public String getGameId() {
        return "0";
    }

    public String getSDKVersion() {
        return "csdk_1.0";
    }

    /**
     * Returns "" while MainSDK has no user info, and otherwise the token stored by the SDK. pay
     * compares against getUserName, which follows the same rule.
     */
    public String getToken() {
        UserInfoBean info = MainSDK.getUserInfo();
        return info == null ? "" : info.getToken();
    }

    public String getUserName() {
        UserInfoBean info = MainSDK.getUserInfo();
        return info == null ? "" : info.getUsername();
    }

    /**
     * Returns "" when the loaded class lacks wechatShareResult or when MainSDK throws.
     */
    public String getWXAppId() {
        try {
            if(hasWechatMethod) {
                return MainSDK.getWXAppId();
            }
            return "";
        } catch (Throwable e) {
        }
        return "";
    }

    public boolean isAuthed() {
        return MainSDK.isYLSdkInit();
    }

    public boolean isFunctionSupported(int i) {
        return MainSDK.isFunctionSupported(i);
    }

    public boolean isLogin() {
        return MainSDK.isLogin();
    }

    //动态加载 CLASS_MAIN 配置的主实现类，并记录其提供的可选方法
    public Object loadCsdkMainInfClass(Context ctx) {
        // Returns null when CLASS_MAIN is missing, does not start with "com.lanritra", cannot be found
        // or cannot be instantiated; callers then show a toast. Only an already loaded instance
        // short-circuits.
        Object ts = null;
        // Once an instance exists, later calls skip the reflection, so the hook flags keep the
        // values from that load.
        if (mChannelMainInf != null) {
            return mChannelMainInf;
        }
        String clsName = FileUtil.getStrConfigFassets(ctx,"CLASS_MAIN");
        // A null value or a value outside the expected package prefix only shows a toast, and the
        // method then returns null.
        if (clsName == null || !clsName.startsWith("com.lanritra")) {
            Toast.makeText(ctx, "请先配置 CLASS_MAIN 路径！", Toast.LENGTH_SHORT).show();
        } else {
            Class cls;
            try {
                cls = Class.forName(clsName);
                // Each probe clears one flag on NoSuchMethodException. Parameter types must match
                // exactly; for example, csdkAppOnCreate must take exactly one Application.
                try {
                    cls.getDeclaredMethod("csdkOnAppAttachBaseContext", Application.class, Context.class);
                } catch (NoSuchMethodException e) {
                    hasApplicationAttachMethod = false;
                }
                try {
                    cls.getDeclaredMethod("csdkAppOnCreate", Application.class);
                } catch (NoSuchMethodException e) {
                    hasApplicationCreateMethod = false;
                }
                try {
                    cls.getDeclaredMethod("csdkOnAppConfigurationChanged", Application.class, Configuration.class);
                } catch (NoSuchMethodException e) {
                    hasApplicationConfigurationMethod = false;
                }
                try {
                    cls.getDeclaredMethod("wechatShareResult", int.class);
                } catch (NoSuchMethodException e) {
                    hasWechatMethod = false;
                }
                try {
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // error is printed and ts stays null, while flags cleared above stay cleared.
                    ts = cls.newInstance();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                } catch (InstantiationException e3) {
                    e3.printStackTrace();
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return ts;
    }

    /**
     * login and loginDefault do the same work: store the game's login callback, remember the
     * Activity, then start MainSDK.checkAndLogin.
     */
    public void login(Activity activity, JHLoginCallBack callBack){
        mActivity = activity;
        DeepCallBackManager.getInstance().setLoginCallBack(callBack);
        MainSDK.checkAndLogin(mActivity);
    }

    public void loginDefault(Activity activity, JHLoginCallBack callBack){
        DeepCallBackManager.getInstance().setLoginCallBack(callBack);
        mActivity = activity;
        MainSDK.checkAndLogin(activity);
    }

    /**
     * With no Activity stored, the logout is refused and a toast says login was never called.
     */
    public void logoutAccount(){
        if(mActivity != null){
            MainSDK.logout(mActivity);
        }else {
            ToastUtils.show("未调用过登录接口，请勿调用注销接口！");
        }
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        MainSDK.onActivityResult(act,requestCode,resultCode,data);
    }

    public void onAppConfigurationChanged(Application app , Configuration newConfig){
        try {
            if(hasApplicationConfigurationMethod){
                MainSDK.onAppConfigurationChanged(app,newConfig);
            }
        } catch (Throwable e) {
        }
    }

    public void onAppCreate(Application app ){
        try {
            MainSDK.onAppOnCreate(app);
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing until login has stored an Activity.
     */
    public void onBackPressed() {
        if (mActivity != null) {
            MainSDK.onBackPressed(mActivity);
        }
    }

    /**
     * Registers the shared login, logout and exit listeners, loads the main class if
     * attachBaseContext did not, and then forwards onCreate.
     */
    public void onCreate(Activity activity){
        //设置登录回调
        MainSDK.setLoginCallBack(CsdkCallBackManager.getInstance().getLoginCallBack());
        //设置注销回调
        MainSDK.setLogoutCallBack(CsdkCallBackManager.getInstance().getLogoutCallBack());
        //设置退出回调
        MainSDK.setExitCallBack(CsdkCallBackManager.getInstance().getExitCallBack());
        if (mChannelMainInf == null) {
            mChannelMainInf = (CsdkViewInf)loadCsdkMainInfClass(activity);
            if (mChannelMainInf == null) {
                Toast.makeText(activity, "CLASS_MAIN 路径错误！", Toast.LENGTH_SHORT).show();
            }
        }
        MainSDK.onCreate(activity);
    }

    public void onDestroy(Activity act) {
        MainSDK.onDestroy(act);
    }

    public void onNewIntent(Activity act, Intent intent) {
        MainSDK.onNewIntent(act,intent);
    }

    public void onPause(Activity act) {
        MainSDK.onPause(act);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        MainSDK.onRequestPermissionsResult(act,requestCode,permissions,grantResults);
    }

    public void onRestart(Activity act) {
        MainSDK.onRestart(act);
    }

    public void onResume(Activity act) {
        MainSDK.onResume(act);
    }

    public void onStart(Activity act) {
        MainSDK.onStart(act);
    }

    public void onStop(Activity act) {
        MainSDK.onStop(act);
    }
    //支付
    public void pay(Activity activity, JHPayInfo data, JHPayCallBack payCallBack){
        // The callback is stored before the username check, so a rejected order still leaves it
        // registered. If the username differs from the current user (which is "" with no user info
        // stored), the game gets onPayCancel and MainSDK.pay is not called.
        DeepCallBackManager.getInstance().setPayCallBack(payCallBack);
        if(!data.getUsername().equals(getUserName())){
            Toast.makeText(activity,"用户信息不正确，请退出游戏重新登录!(username)",Toast.LENGTH_SHORT).show();
            if(payCallBack != null){
                payCallBack.onPayCancel();
            }
            return;
        }
        // Placeholder role used when setUserGameRole was never called: type 3, level 0, ids and
        // names taken from the pay info, and both timestamps in seconds. It is kept for later
        // payments until setUserGameRole replaces it.
        if(mRoleInfo == null){
            LogUtil.e("游戏接入不规范，进入游戏未调用角色采集接口");
            mRoleInfo = new RoleInfoBean();
            mRoleInfo.setRole_type(3);
            mRoleInfo.setRole_id(data.getRoleId());
            mRoleInfo.setRole_level(0);
            mRoleInfo.setRole_name(data.getRoleName());
            mRoleInfo.setServer_id(data.getGameServerId());
            mRoleInfo.setServer_name(data.getGameServerName());
            mRoleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000);
            mRoleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000);
        }
        //组合支付参数
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setAmount(data.getAmount());
        order.setProductName(data.getProductName());
        order.setProductDesc(data.getProductDesc());
        // Each order is sent as one item with exchange rate 0. An empty product id becomes "1":
        // null or "" gives "1", while "gem_60" is kept as is.
        order.setProductSum(1);
        if(!TextUtils.isEmpty(data.getProductId())){
            order.setProductId(data.getProductId());
        }else{
            order.setProductId("1");
        }
        order.setExchangeRate(0);
        order.setCurrencyName(data.getCurrency());
        order.setServerNum(data.getGameServerId());
        order.setServerName(data.getGameServerName());
        order.setPlayerCode(data.getRoleId());
        order.setPlayerName(data.getRoleName());
        // Sent as a string; with the placeholder role this is "0".
        order.setPlayerLevel(String.valueOf(mRoleInfo.getRole_level()));
        order.setOrder(data.getOrderId());
        order.setExtra(data.getExtra());
        order.setUserName(data.getUsername());
        order.setZySign(data.getZySign());
        //CP签名
        order.setCpSign(data.getCpSign());
        MainSDK.pay(activity, order, CsdkCallBackManager.getInstance().getPayCallBack());
    }

    /**
     * Forwarded only when the loaded class declares wechatShareResult; any Throwable is ignored.
     */
    public void payResultFromWechat(int i) {
        try {
            if(hasWechatMethod) {
                MainSDK.payResultFromWechat(i);
            }
        } catch (Throwable e) {
        }
    }

    public void registerLogoutCallBack(JHLogoutCallBack logOutCallBack){
        DeepCallBackManager.getInstance().setLogoutCallBack(logOutCallBack);
    }

    /**
     * Replaces the stored role on each call, and both level timestamps get the same current time
     * in seconds. context is cast to Activity, so a non-Activity context throws ClassCastException
     * at the upload.
     */
    public void setUserGameRole(Context context, String eventType, JHRoleInfo roleInfo){
        mRoleInfo = new RoleInfoBean();
        mRoleInfo.setRole_type(roleInfo.getSubmitType());
        mRoleInfo.setRole_id(roleInfo.getRoleId());
        mRoleInfo.setRole_level(roleInfo.getRoleLevel());
        mRoleInfo.setRole_name(roleInfo.getRoleName());
        mRoleInfo.setServer_id(roleInfo.getServiceId());
        mRoleInfo.setServer_name(roleInfo.getServiceName());
        mRoleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000);
        mRoleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000);
        mRoleInfo.setRoleCreateTime(roleInfo.getRoleCreateTime());
        mRoleInfo.setOtherJsonData(roleInfo.getOtherJsonData());
        mRoleInfo.setRole_balence(roleInfo.getBalance());
        try {
            // Gender 1 is stored as male ("男") and any other value as female ("女"); if reading the
            // gender throws, male is used.
            if(roleInfo.getGender() == 1){
                //1:男，其他:女
                mRoleInfo.setRole_sex("男");
            }else {
                mRoleInfo.setRole_sex("女");
            }
        }catch (Exception e){
            e.printStackTrace();
            mRoleInfo.setRole_sex("男");
        }
        // The VIP level is turned into a string by appending "".
        mRoleInfo.setVipLevel(""+roleInfo.getVip());
        mRoleInfo.setProfession(roleInfo.getProfession());
        mRoleInfo.setProfessionId(roleInfo.getProfessionId());
        mRoleInfo.setPartyId(roleInfo.getPartyId());
        mRoleInfo.setPartyName(roleInfo.getPartyName());
        mRoleInfo.setPartyRoleId(roleInfo.getPartyRoleId());
        mRoleInfo.setPartyRoleName(roleInfo.getPartyRoleName());
        mRoleInfo.setRolePower(roleInfo.getPower());
        mRoleInfo.setOnLineState(roleInfo.getOnLineState());
        mRoleInfo.setOffLineTime(roleInfo.getOffLineTime());
        mRoleInfo.setCountry(roleInfo.getCountry());
        mRoleInfo.setTowerLevel(roleInfo.getTowerLevel());
        mRoleInfo.setRoleCoord(roleInfo.getRoleCoord());
        mRoleInfo.setRoleIP(roleInfo.getRoleIP());
        MainSDK.upRoleMsg((Activity) context,mRoleInfo);
    }

    /**
     * Forwards the share result only when the loaded class declares wechatShareResult(int); any
     * Throwable is ignored.
     */
    public void wxShareResult(int i) {
        try {
            if(hasWechatMethod) {
                MainSDK.wechatShareResult(i);
            }
        } catch (Throwable e) {
        }
    }
}
