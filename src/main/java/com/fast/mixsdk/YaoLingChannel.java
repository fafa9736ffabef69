/*
 * Adapts the OUniApi channel SDK to FastMixSDK through one lazily created instance shared by the
 * user and pay wrappers. init() starts channel auth, registers the logout listener and installs an
 * activity callback that forwards activity lifecycle events to OUniApi. login() stores the channel
 * user name, and pay() and submitGameData() read it back. Each channel outcome is reported to
 * FastMixSDK.onResult as a numeric code, in success and failure pairs: 101/102 for auth, 111/112
 * for login, 121/122 for pay and 161/162 for logout.
 */
package com.fast.mixsdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.fast.mixsdk.interfaces.IActivityCallback;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;
import com.fast.mixsdk.utils.FastUtils;
import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.model.params.OUniUserInfo;

import java.util.HashMap;

public class YaoLingChannel {
    private static final String TAG = "YaoLingChannel";
    /**
     * Created on the first getIntance() call and kept for the life of the process.
     */
    private static YaoLingChannel yaoLingChannel;
    /**
     * Stays empty until a login succeeds, so a pay or role submission made before then sends an
     * empty user name to OUniApi.
     */
    private String mUserName = "";


    private YaoLingChannel() {
    }

    public static YaoLingChannel getIntance() {
        if (yaoLingChannel == null) {
            yaoLingChannel = new YaoLingChannel();
        }
        return yaoLingChannel;
    }

    /**
     * Passes the exit request to OUniApi and finishes the current activity only when the channel
     * calls onExit.
     */
    public void exit() {

        // 奥丁SDK统一退出接口
        OUniApi.exit(FastMixSDK.getInstance().getContext(), new OUniExitCallBack() {
            @Override
            public void onExit() {
                // 游戏退出
                Log.d(TAG, "onExit: ");
                FastMixSDK.getInstance().getContext().finish();
            }
        });

    }


    /**
     * Needs FastMixSDK to already hold an activity, because every OUniApi call here takes
     * getContext(). YaoLingUser's constructor calls it.
     */
    public void init() {
        // Auth is requested with null as its second argument; the only outcome FastMixSDK sees is
        // 101 on success or 102 on failure, each with an empty message.
        OUniApi.auth(FastMixSDK.getInstance().getContext(), null, new OUniAuthCallBack() {
            @Override
            public void onAuthFailed() {
                FastMixSDK.getInstance().onResult(102, "");
            }

            @Override
            public void onAuthSuccess() {
                FastMixSDK.getInstance().onResult(101, "");
            }
        });
        OUniApi.registerLogoutCallBack(new OUniLogoutCallBack() {
            @Override
            public void onLogoutFail() {
                FastMixSDK.getInstance().onResult(162, "");

            }

            @Override
            public void onLogoutSuccess() {
                FastMixSDK.getInstance().onResult(161, "");

            }

            // Account switches reported by the channel produce no result code.
            @Override
            public void onSwitch() {

            }

        });
        // From this point on, FastMixSDK's activity events reach OUniApi. Configuration and window
        // focus changes are received but not forwarded.
        FastMixSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 将生命周期方法转发给奥丁渠道SDK
                OUniApi.onActivityResult(FastMixSDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onBackPressed() {
                OUniApi.onBackPressed();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                OUniApi.onCreate(FastMixSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                OUniApi.onDestroy(FastMixSDK.getInstance().getContext());

            }

            @Override
            public void onNewIntent(Intent intent) {
                OUniApi.onNewIntent(FastMixSDK.getInstance().getContext(), intent);
            }

            @Override
            public void onPause() {
                OUniApi.onPause(FastMixSDK.getInstance().getContext());

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                OUniApi.onRequestPermissionsResult(FastMixSDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }

            @Override
            public void onRestart() {
                OUniApi.onRestart(FastMixSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                OUniApi.onResume(FastMixSDK.getInstance().getContext());

            }

            @Override
            public void onStart() {
                OUniApi.onStart(FastMixSDK.getInstance().getContext());

            }

            @Override
            public void onStop() {
                OUniApi.onStop(FastMixSDK.getInstance().getContext());

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }
        });
    }

    /**
     * Login is asynchronous, and exactly one of the three callbacks reports back through onResult.
     */
    public void login() {
        Log.d(TAG, "login: ");
        OUniApi.login(FastMixSDK.getInstance().getContext(), new OUniLoginCallBack() {
            @Override
            public void onLoginCanceled() {
                // Cancel and failure share code 112 and differ only in the message text.
                FastMixSDK.getInstance().onResult(112,"onLoginCanceled");
            }

            @Override
            public void onLoginFailed() {
                FastMixSDK.getInstance().onResult(112, "onLoginFailed");
            }

            @Override
            public void onLoginSuccess(OUniUserInfo oUniUserInfo) {//登录成功

                Log.d(TAG, "onLoginSuccess: " + oUniUserInfo.toString());
                // Cached for the later pay() and submitGameData() calls.
                mUserName = oUniUserInfo.getUserName();
                HashMap<String, Object> values = FastUtils.getEmptyMap();
                values.put("username", oUniUserInfo.getUserName());
                values.put("account", oUniUserInfo.getAccount());
                values.put("token", oUniUserInfo.getToken());
                // The username, account and token are sent as one JSON string built from the map,
                // with code 111.
                FastMixSDK.getInstance().onResult(111, FastUtils.createJsonDataFormHashMap(values));
            }
        });
    }

    /**
     * The result arrives asynchronously through the logout listener registered in init(), as 161
     * or 162.
     */
    public void logout() {
        OUniApi.logoutAccount();
    }

    /**
     * Only logs the event; nothing is passed to the channel.
     */
    public void notifyNative(int eventID, String eventResult) {
        Log.d(TAG, "notifyNative: " + eventID + " " + eventResult);
    }

    /**
     * Converts FastPayParams into OUniPayParams field by field and starts the channel payment,
     * reporting 121 on success or 122 on cancel or failure.
     */
    public void pay(FastPayParams fastPayParams) {
        Log.d(TAG, "pay22: " + fastPayParams.toString());
        OUniPayParams oUniPayParams = new OUniPayParams();
        oUniPayParams.setUserName(mUserName);
        // The price is divided by 100.0 to give the channel amount, so a price of 648 becomes
        // 6.48.
        oUniPayParams.setAmount(fastPayParams.getPrice() / 100.0);
        oUniPayParams.setOrderId(fastPayParams.getOrderID());
        oUniPayParams.setRoleName(fastPayParams.getRoleName());
        oUniPayParams.setRoleId(fastPayParams.getRoleId());
        oUniPayParams.setProductName(fastPayParams.getProductName());
        oUniPayParams.setProductId(fastPayParams.getProductId());
        oUniPayParams.setProductDesc(fastPayParams.getProductDesc());
        oUniPayParams.setGameServerId(fastPayParams.getServerId());
        oUniPayParams.setGameServerName(fastPayParams.getServerName());
        oUniPayParams.setExtra(fastPayParams.getCpExtra());
        // The currency is fixed to CNY whatever the order holds.
        oUniPayParams.setCurrency("CNY");
        Log.d(TAG, "pay: FastMixSDK.getInstance().getContext():" + FastMixSDK.getInstance().getContext());
        // 调起奥丁渠道SDK的付款接口
        OUniApi.pay(FastMixSDK.getInstance().getContext(), oUniPayParams, new OUniPayCallBack() {

            @Override
            public void onPayCancel() {
                FastMixSDK.getInstance().onResult(122, "");

            }

            // A pending check produces no result code, so the game hears nothing until another
            // callback fires.
            @Override
            public void onPayChecking() {

            }

            @Override
            public void onPayFailed() {
                FastMixSDK.getInstance().onResult(122, "");

            }

            @Override
            public void onPaySuccess() {
                FastMixSDK.getInstance().onResult(121, "");
            }
        });

    }

    /**
     * The extension string is accepted and ignored.
     */
    public void setLoginExtension(String loginExtension) {
    }

    /**
     * Builds an OUniRoleInfo from the game's role data and passes it to the channel under the
     * cached user name.
     */
    public void submitGameData(FastGameData fastGameData) {
        Log.d(TAG, "submitGameData: " + fastGameData.toString());
        // 向SDK提交游戏数据
        OUniRoleInfo roleInfo = new OUniRoleInfo();
        roleInfo.setRoleId(fastGameData.getRoleId());
        roleInfo.setRoleName(fastGameData.getRoleName());
        roleInfo.setServiceId(fastGameData.getServerId());
        roleInfo.setServiceName(fastGameData.getServerName());
        // The role level arrives as a string. Integer.parseInt throws NumberFormatException if it
        // is empty or not a decimal integer, and the role is then never submitted.
        roleInfo.setRoleLevel(Integer.parseInt(fastGameData.getRoleLevel()));
        roleInfo.setRoleCreateTime(fastGameData.getCreateRoleTime());
        // The money amount is sent as its String.valueOf text.
        roleInfo.setBalance(String.valueOf(fastGameData.getMoneyNum()));
        roleInfo.setVipLevel(fastGameData.getVipLevel());
        roleInfo.setPartyRoleId(fastGameData.getPartyRoleId());
        roleInfo.setPartyRoleName(fastGameData.getPartyRoleName());
        roleInfo.setPartyId(fastGameData.getPartyId());
        roleInfo.setPartyName(fastGameData.getPartyName());
        // 其余角色字段填默认值
        roleInfo.setProfession("");
        roleInfo.setProfessionId("");
        roleInfo.setRoleGender("");
        roleInfo.setRolePower("");
        roleInfo.setOtherJsonData("");
        roleInfo.setOnLineState(0);
        roleInfo.setOffLineTime("");
        roleInfo.setCountry("");
        roleInfo.setTowerLevel("");
        roleInfo.setRoleCoord("");
        roleInfo.setRoleIP("");
        // The data type is moved down by one for the channel: type 3, for example, becomes submit
        // type 2. Any type outside 2 to 5 leaves the submit type at the default set inside
        // OUniRoleInfo.
        switch (fastGameData.getDataType()) {
            case 2:
                roleInfo.setSubmitType(1);
                break;
            case 3:
                roleInfo.setSubmitType(2);
                break;
            case 4:
                roleInfo.setSubmitType(3);
                break;
            case 5:
                roleInfo.setSubmitType(4);
                break;
        }
        Log.d(TAG, "submitGameData:roleInfo "+roleInfo.toString());
        OUniApi.setUserGameRole(FastMixSDK.getInstance().getContext(), mUserName, roleInfo);

    }
}
