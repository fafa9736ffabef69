/*
 * Demo game screen that drives FastMixSDK the way a real game would. onCreate initializes the SDK
 * with this Activity as both context and result listener, and the public methods build fixed
 * sample requests. Every lifecycle callback calls super first and then forwards to the SDK method
 * of the same name. Results arrive through onResult, which logs each one and appends it to a list
 * that getResults exposes for inspection.
 */
package com.fast.mixsdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.fast.mixsdk.FastMixSDK;
import com.fast.mixsdk.interfaces.IResultListener;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例游戏：像游戏一样通过 FastMixSDK 调用渠道（初始化、登录、支付、角色上报、注销、退出），
 * 转发自身的生命周期，并打印每个结果码和消息。
 */
public class GameActivity extends Activity implements IResultListener {
    private static final String TAG = "GameActivity";
    /**
     * Holds every result line in arrival order. Entries are appended and never removed, so the
     * list grows for the life of the Activity.
     */
    private final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the saved state is forwarded, which gives the SDK its context and
        // listener first; the Activity itself is the IResultListener.
        FastMixSDK.getInstance().init(this, this);
        FastMixSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onResult(int code, String msg) {
        // For example, code 1 with msg "done" becomes "1 done", and a null msg becomes "1 null"
        // through string concatenation.
        String line = code + " " + msg;
        results.add(line);
        Log.i(TAG, "result " + line);
        System.out.println("[game] result " + line);
    }

    /** 收到的结果，每条为 "结果码 消息" */
    public List<String> getResults() {
        // Returns the live list rather than a copy, so callers see later results and can also
        // modify it.
        return results;
    }

    public void login() {
        FastMixSDK.getInstance().login();
    }

    /** 购买一件商品，price 单位为分 */
    public void pay(String orderId, int price) {
        // Apart from the order id, price and cpExtra, every field is a fixed sample value; price
        // is in cents, so 600 means 6.00.
        FastPayParams params = new FastPayParams();
        params.setOrderID(orderId);
        params.setPrice(price);
        params.setProductId("gem_60");
        params.setProductName("60钻石");
        params.setProductDesc("60颗钻石");
        params.setRoleId("r1001");
        params.setRoleName("勇者");
        params.setServerId("s1");
        params.setServerName("一区");
        // Derived from the order id, so order "A1" carries cpExtra "extra-A1".
        params.setCpExtra("extra-" + orderId);
        FastMixSDK.getInstance().pay(params);
    }

    /** 上报角色，dataType 3 为进入游戏 */
    public void submitRole(int dataType, String roleLevel) {
        FastGameData data = new FastGameData();
        // Only dataType and roleLevel vary between calls; the role, server, money and VIP values
        // are fixed samples.
        data.setDataType(dataType);
        data.setRoleId("r1001");
        data.setRoleName("勇者");
        data.setRoleLevel(roleLevel);
        data.setServerId("s1");
        data.setServerName("一区");
        data.setCreateRoleTime("1700000000");
        data.setMoneyNum(100);
        data.setVipLevel("2");
        // The party fields are set to empty strings rather than left unset.
        data.setPartyId("");
        data.setPartyName("");
        data.setPartyRoleId("");
        data.setPartyRoleName("");
        FastMixSDK.getInstance().submitGameData(data);
    }

    public void logout() {
        FastMixSDK.getInstance().logout();
    }

    public void exitGame() {
        FastMixSDK.getInstance().exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FastMixSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastMixSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastMixSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastMixSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastMixSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastMixSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastMixSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastMixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastMixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the default Activity handling finishes the screen before the SDK
        // is told.
        super.onBackPressed();
        FastMixSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastMixSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FastMixSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
