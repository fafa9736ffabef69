/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): no Maven package serves it here.
 * A request handed to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** 请求的类型名，交给微信时放在 Intent 里 */
    public abstract String getType();
}
