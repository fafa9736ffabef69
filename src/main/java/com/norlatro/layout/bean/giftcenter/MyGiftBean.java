/*
 * List of gifts the user already holds, with a total count. Each entry carries the gift code and
 * how to use it, unlike GiftCenterBean entries, which carry stock counts.
 */
package com.norlatro.layout.bean.giftcenter;

import java.util.List;

/**
 * 我的礼包
 */
public class MyGiftBean {
    private int total;
    private List<GiftInfo> giftBeanList;

    public int getTotal() {
        return total;
    }

    public List<GiftInfo> getGiftBeanList() {
        return giftBeanList;
    }

    /**
     * Separate from GiftCenterBean.GiftInfo despite the same simple name; the two types are not
     * interchangeable.
     */
    public static class GiftInfo {
        private String giftId;
        private String giftName;
        private String giftCode;
        private String giftEndTime;
        private String giftMethod;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public String getGiftEndTime() {
            return giftEndTime;
        }

        public String getGiftMethod() {
            return giftMethod;
        }
    }
}
