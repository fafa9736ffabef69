/*
 * Opens a WeChat mini program payment page, passing the stored parameters as a query on the page
 * path. launchMiniProgram checks its inputs and WeChat's availability in a fixed order, stopping
 * at the first problem with code 6 and a message; only a request that WeChat accepts reports 13.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.text.TextUtils;

import com.raldanor.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.GlobalConfig2;
import com.norlatro.layout.util.ParamUtils;

import java.util.ArrayList;

public class MiniProgramLauncher extends BaseController {
    /**
     * Field initializers run after super(context) returns, so the API is created with the context
     * the base class stored; the true argument enables signature checking in the WeChat SDK.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(mContext, GlobalConfig.APP_ID, true);
    private ActionCallBack callback;
    /**
     * Must be an ArrayList when non-null, because launchMiniProgram casts it before building the
     * query.
     */
    private Object params;

    public MiniProgramLauncher(Context context, Object obj, ActionCallBack actionCallBack) {
        super(context);
        this.callback = actionCallBack;
        this.params = obj;
    }

    private boolean isWeChatInstalled() {
        return this.api.isWXAppInstalled();
    }

    public void launchMiniProgram() {
        if (this.params == null) {
            ActionCallBack actionCallBack = this.callback;
            if (actionCallBack != null) {
                actionCallBack.onActionResult(6, "跳转小程序的参数为空, 支付失败");
            }
            return;
        }
        // The three early checks tolerate a null callback and simply return.
        if (TextUtils.isEmpty(GlobalConfig.APP_ID)) {
            ActionCallBack actionCallBack2 = this.callback;
            if (actionCallBack2 != null) {
                actionCallBack2.onActionResult(6, "应用APP_ID为空, 支付失败");
                return;
            }
            return;
        }
        if (TextUtils.isEmpty(GlobalConfig.MINI_PROGRAM_ORIGINAL_ID)) {
            ActionCallBack actionCallBack3 = this.callback;
            if (actionCallBack3 != null) {
                actionCallBack3.onActionResult(6, "小程序为ORIGINAL_ID空, 支付失败");
            }
            return;
        }
        if (isWeChatInstalled()) {
            // Minimum WeChat API level that supports launching mini programs.
            if (this.api.getWXAppSupportAPI() >= 620757000) {
                // The query from ParamUtils is appended directly after "pay2" with nothing in
                // between.
                String query = ParamUtils.buildPathQuery((ArrayList) this.params);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = GlobalConfig.MINI_PROGRAM_ORIGINAL_ID;
                req.path = String.format("pages/pay/pay2%s", new Object[]{query});
                req.miniprogramType = GlobalConfig2.MINI_PROGRAM_TYPE;
                // A true return only means the request was handed to WeChat, so 13 signals that
                // the jump was attempted, not that payment completed; a false return is reported
                // the same way as an outdated WeChat.
                if (this.api.sendReq(req)) {
                    if (this.callback != null) this.callback.onActionResult(13, "执行应用跳转小程序动作结束");
                    return;
                }
                ToastUtils.show("(MixSDK)微信版本过低，请升级后重试");
                if (this.callback != null) this.callback.onActionResult(6, "微信版本过低，请升级后重试");
                return;
            }
            ToastUtils.show("(MixSDK)微信版本过低，请升级后重试");
            if (this.callback != null) this.callback.onActionResult(6, "微信版本过低，请升级后重试");
            return;
        }
        ToastUtils.show("(MixSDK)您还未安装微信");
        if (this.callback != null) this.callback.onActionResult(6, "您还未安装微信");
    }
}
