/*
 * Adapts the game's common channel interface to the HuoUnion SDK. csdkInit must run first: it
 * stores the CallBackAll and reads the screen orientation from manifest meta-data. Only after the
 * player accepts the privacy dialog does it initialize HuoUnion, with a listener that turns init,
 * login, logout, pay and exit results into CallBackAll calls. Later calls such as login, pay, role
 * reporting, logout and account switching just issue the HuoUnion request and return, and their
 * results arrive through that listener. Activity lifecycle hooks forward to HuoUnionHelper, which
 * shows the float button on resume and hides it on stop.
 */
package com.lanritra.libs_channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionPrivacyCallback;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import org.json.JSONObject;

public class ChannelSDK extends CsdkViewInf {
    /**
     * Only logs the application class name; no HuoUnion work happens at application level.
     */
    public void csdkAppOnCreate(Application application) {
        Log.e(TAG, application.getClass().getName());
    }
    public void csdkOnAppConfigurationChanged(Application application, Configuration configuration) {

    }
    public void csdkOnAppAttachBaseContext(Application application, Context context) {

    }
    private String TAG = "CSDK_Channel";
    /**
     * Stored by csdkInit. The listener built there captures the parameter of the same name, which
     * holds the same object.
     */
    private CallBackAll callBackAll;
    //是否横屏
    private boolean isLandScape = true;
    public void csdkInit(final Activity activity, final CallBackAll callBackAll) {
        this.callBackAll = callBackAll;

        //获取横竖屏参数
        try {
            ApplicationInfo ai = null;
            ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle counts as 0, so only an explicit value of 1 keeps
            // landscape. For example, isLandScape=0 or no entry at all gives portrait.
            int channelId = ai.metaData == null ? 0 : ai.metaData.getInt("isLandScape");
            if (channelId == 1) {
                isLandScape = true;
            }else{
                isLandScape = false;
            }
            System.out.println("isLandScape==="+isLandScape);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //隐私合规
        HuoUnionHelper.getInstance().showPrivacy(activity, new IHuoUnionPrivacyCallback() {
            @Override
            public void agreePrivacy() {
                HuoUnionSDK.getInstance().init(activity, new IHuoUnionSDKCallback() {
                    @Override
                    public void onInitResult(int stateCode, String message) {
                        // Only state 1 counts as success. Any other code is logged, and the caller
                        // gets no callback.
                        if (stateCode == 1) {
                            callBackAll.authSuccess();
                        } else {
                            Log.i(TAG, "csdkInit fail code=" + stateCode + " msg = " + message);
                        }
                    }

                    @Override
                    public void onExitGameResult(int result) {
                        Log.d(TAG, "onExistResult is " + result);
                        // -1 lets HuoUnion show its own exit dialog, 0 keeps the game running, and
                        // 1 confirms the exit and tells the game through callBackAll.exit. Any
                        // other value does nothing.
                        switch (result) {
                            case -1:
                                HuoUnionHelper.getInstance().showDefaultExitUI();
                                break;
                            case 0:
                                break;
                            case 1:
                                callBackAll.exit();
                                break;
                        }
                    }

                    @Override
                    public void submitRoleEventResult(int code, String msg) {

                    }

                    @Override
                    public void onLogoutFinished(int code) {
                        // Reports logout success whatever the code is.
                        callBackAll.logoutSuccess();
                    }

                    @Override
                    public void onLoginFail(int code, String errorMsg) {
                        Log.i(TAG, "onLoginFail  code=" + code + " msg=" + errorMsg);
                    }

                    @Override
                    public void onPaySuccess() {
                        callBackAll.paySuccess("支付成功");
                    }

                    @Override
                    public void onPayFail(int code, String msg) {
                        callBackAll.payFail(code, msg);
                    }

                    @Override
                    public void onLoginSuccess(UserToken userToken) {
                        // The same cp_mem_id fills both openId and userId, and cp_user_token
                        // becomes the token passed to loginSuccess.
                        CsdkLoginBean mCsdkLoginBean = new CsdkLoginBean();
                        mCsdkLoginBean.setToken(userToken.cp_user_token);
                        mCsdkLoginBean.setOpenId(userToken.cp_mem_id);
                        mCsdkLoginBean.setUserId(userToken.cp_mem_id);
                        Log.i(TAG, "onLoginSuccess  userToken=" + userToken.toString());
                        if (callBackAll != null) {
                            callBackAll.loginSuccess(mCsdkLoginBean);
                        }
                    }
                }, isLandScape);

            }

            @Override
            public void refusePrivacy() {

            }
        });



        Log.i(TAG, "csdkInit");
    }

    public void csdkLogin(Activity activity, ActionCallBack actionCallBack) {
        // The result comes back through the listener registered in csdkInit, not through
        // actionCallBack. That listener exists only once privacy consent and init have happened.
        HuoUnionHelper.getInstance().login();
        Log.i(TAG, "csdkLogin");
    }

    /**
     * This and the other WeChat result hooks are left empty for this channel.
     */
    public void authWechatRestlt(String code, String openId, int loginType) {

    }

    public void loginWechatRestlt(String code, String openId, int loginType) {

    }

    public void wechatShareResult(int isSend) {

    }

    public void csdkPay(Activity activity, PayOrderInfoBean payOrderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack) {

        Log.i(TAG, "csdkPay amount:" + payOrderInfoBean.getAmount());
        Log.i(TAG, "csdkPay ord:" + deepCreateResponse.getOrderid());

        // Builds a single-item CNY order. The server order id from deepCreateResponse serves as
        // both the CP order id and the ext field. The amount is cast to float, so an amount of 6
        // is sent as 6.0.
        Order mOrder = new Order();
        mOrder.setIsStandard(1);
        mOrder.setCurrency("CNY");
        mOrder.setCpOrderId(deepCreateResponse.getOrderid());
        mOrder.setProductPrice((float) payOrderInfoBean.getAmount());
        mOrder.setProductId(payOrderInfoBean.getProductId());
        mOrder.setProductCnt(1);
        mOrder.setProductName(payOrderInfoBean.getProductName());

        mOrder.setProductDesc(payOrderInfoBean.getProductDesc());
        mOrder.setExt(deepCreateResponse.getOrderid());
        // Returns without a result; paySuccess or payFail arrive later through the csdkInit
        // listener.
        HuoUnionHelper.getInstance().pay(mOrder);

    }

    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkUpRoleMsg");

        HuoUnionUserInfo mUserInfo = new HuoUnionUserInfo();
        int roleType = roleInfoBean.getRole_type();
        // Role types are remapped to HuoUnion event codes: 1 becomes "2", 2 becomes "1", 3 and 4
        // pass through unchanged, and any other type is sent as "1".
        switch (roleType) {

            case 1:
                mUserInfo.setEvent("2");
                break;
            case 2:
                mUserInfo.setEvent("1");
                break;
            case 3:
                mUserInfo.setEvent("3");
                break;
            case 4:
                mUserInfo.setEvent("4");
                break;
            default:
                mUserInfo.setEvent("1");
                break;
        }
        mUserInfo.setServerId(roleInfoBean.getServer_id());
        mUserInfo.setServerName(roleInfoBean.getServer_name());
        mUserInfo.setRoleId(roleInfoBean.getRole_id());
        mUserInfo.setRoleName(roleInfoBean.getRole_name());
        mUserInfo.setRoleLevel(roleInfoBean.getRole_level());
        // VIP level, combat power and online time are fixed values, not taken from roleInfoBean.
        mUserInfo.setRoleVip(1);
        mUserInfo.setCombatNum("0");
        // Both timestamps are the current time in whole seconds (for example 5999 ms gives 5), so
        // creation and level-up report the same moment.
        mUserInfo.setCreate_time(System.currentTimeMillis() / 1000);
        mUserInfo.setLevelup_time(System.currentTimeMillis() / 1000);
        mUserInfo.setOnlineTime(0);
        HuoUnionUser.getInstance().submitRoleEvent(mUserInfo);

    }

    public void csdkExit(Activity activity, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkExit");
        // Only asks HuoUnion to exit. The onExitGameResult branch in csdkInit decides whether
        // callBackAll.exit runs.
        HuoUnionHelper.getInstance().exitGame();
    }

    public void csdkLogout(Activity activity, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkLogout");
        // logoutSuccess is reported later from onLogoutFinished.
        HuoUnionHelper.getInstance().logout();
    }

    public void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkSwitchAccount");
        HuoUnionHelper.getInstance().switchLogin();
    }

    public void payResultFromWechat(int code) {

    }

    public void csdkShowFloatView(Activity activity) {

    }

    public void csdkCloseFloatView(Activity activity) {

    }

    /**
     * Returns the given params unchanged; this channel adds nothing.
     */
    public JSONObject setChannelParams(JSONObject sdkParams) {
        return sdkParams;
    }

    public void csdkOnStart(Activity activity) {

    }

    public void csdkOnRestart(Activity activity) {
        Log.i(TAG, "csdkOnRestart");
        HuoUnionHelper.getInstance().onRestart();
    }

    public void csdkOnStop(Activity activity) {
        Log.i(TAG, "csdkOnStop");
        // Paired with csdkOnResume: the float button is hidden whenever the activity stops and
        // shown again on resume.
        HuoUnionHelper.getInstance().hideFloatButton();
    }

    public void csdkOnPause(Activity activity) {
        Log.i(TAG, "csdkOnPause");
    }

    public void csdkOnResume(Activity activity) {
        Log.i(TAG, "csdkOnResume");
        HuoUnionHelper.getInstance().showFloatButton();
    }

    public void csdkOnDestroy(Activity activity) {
        Log.i(TAG, "csdkOnDestroy");
    }

    public void csdkOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "csdkOnNewIntent");
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    public void csdkExitFinish(Activity activity) {
    }

    public void csdkOnBackPressed(Activity activity) {
        Log.i(TAG, "csdkOnBackPressed");
    }

    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "csdkOnActivityResult");
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void csdkOnConfigurationChanged(Activity activity, Configuration configuration) {

    }
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "csdkOnRequestPermissionsResult");
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This channel has no WeChat credentials, so callers get null here and from getWXAppKey.
     */
    public String getWXAppId() {
        return null;
    }

    public String getWXAppKey() {
        return null;
    }
}
