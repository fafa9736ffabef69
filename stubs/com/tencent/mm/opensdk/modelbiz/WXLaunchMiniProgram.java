/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): no Maven package serves it here.
 * The request that opens a mini program page.
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public String getType() {
            return "launchMiniProgram";
        }
    }
}
