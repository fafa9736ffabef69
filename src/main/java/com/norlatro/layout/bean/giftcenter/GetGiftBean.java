/*
 * Result of claiming a gift pack: the redeem key and its usage instructions, both read-only.
 */
package com.norlatro.layout.bean.giftcenter;

/**
 * 领取礼包结果
 */
public class GetGiftBean {
    private String giftKey;
    private String giftMethod;

    public String getGiftKey() {
        return giftKey;
    }

    public String getGiftMethod() {
        return giftMethod;
    }
}
