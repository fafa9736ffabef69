/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): no Maven package serves it here.
 * The calls the SDK makes on the WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
