/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): no Maven package serves it here.
 * Talks to the WeChat app (package com.tencent.mm) through the package manager and an Intent;
 * on a host without that app it reports it as not installed.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                    return info.metaData == null ? 0 : info.metaData.getInt("apiLevel", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.putExtra("type", req.getType());
                intent.putExtra("appId", appId);
                if (req instanceof WXLaunchMiniProgram.Req) {
                    WXLaunchMiniProgram.Req r = (WXLaunchMiniProgram.Req) req;
                    intent.putExtra("userName", r.userName);
                    intent.putExtra("path", r.path);
                    intent.putExtra("miniprogramType", r.miniprogramType);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        };
    }
}
