/*
 * Receives WeChat Open SDK callbacks and, for a mini-program launch result, passes the outcome to
 * the pay activity found on the activity stack. Both onCreate and onNewIntent give the incoming
 * intent to api.handleIntent with this activity as handler, and that is what calls onResp. If the
 * pay activity cannot be reached, the registered pay callback is told instead. Every response ends
 * with finish().
 */
package com.norlatro.layout.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.CallbackRegistry;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The api object is built once here, and onNewIntent reuses it, so onNewIntent depends on
        // onCreate having run first.
        this.api = WXAPIFactory.createWXAPI(this, GlobalConfig.APP_ID, true);
        try {
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first started the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 19: result of launching a WeChat mini program
        if (baseResp.getType() == 19) {
            // extMsg is the text the mini program returned, and the switch below chooses the
            // outcome from it.
            String str = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            // The lookup is by class name. If no such activity is registered, the result is null,
            // the call in each branch throws NullPointerException, and the catch falls through to
            // the pay callback.
            PayCenter$TransPluginActivity transPluginActivity = (PayCenter$TransPluginActivity) ActivityStackManager.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
            // An empty string or "2" means failure, "1" means success, and any other value reports
            // nothing before finish().
            switch (str) {
                case "":
                case "2":
                    try {
                        transPluginActivity.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_failure");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // pay activity unavailable: report straight to the pay callback
                        if (CallbackRegistry.getInstance().getPayCallBack() != null) {
                            CallbackRegistry.getInstance().getPayCallBack().onPayFailed();
                        }
                    }
                    break;
                case "1":
                    try {
                        // This mirrors the failure branch, and onPaySuccess is the fallback when
                        // the activity call throws.
                        transPluginActivity.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_success");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (CallbackRegistry.getInstance().getPayCallBack() != null) {
                            CallbackRegistry.getInstance().getPayCallBack().onPaySuccess();
                        }
                    }
                    break;
                // Unknown extMsg values are silently dropped, so no pay callback fires for them.
                default:
                    break;
            }
        }
        // Runs for every response type, not only mini-program results, so this entry activity
        // always closes after one response.
        finish();
    }
}
