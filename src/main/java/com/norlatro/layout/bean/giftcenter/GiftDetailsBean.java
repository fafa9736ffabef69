/*
 * Full read-only detail of one gift pack: its name and content, redeem key and method, remaining
 * number, validity window held as strings, and whether the user already claimed it.
 */
package com.norlatro.layout.bean.giftcenter;

/**
 * 礼包详情
 */
public class GiftDetailsBean {
    private String giftName;
    private String giftContent;
    private String giftKey;
    private String giftMethod;
    private String giftNumber;
    private String giftStartTime;
    private String giftEndTime;
    /**
     * A primitive field, so an unset value reads as false, that is, unclaimed.
     */
    private boolean receiveGift;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftKey() {
        return giftKey;
    }

    public String getGiftMethod() {
        return giftMethod;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public String getGiftStartTime() {
        return giftStartTime;
    }

    public String getGiftEndTime() {
        return giftEndTime;
    }

    public boolean isReceiveGift() {
        return receiveGift;
    }
}
