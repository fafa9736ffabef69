/*
 * Gift center listing: a total count plus the entries in the list, each entry describing one gift,
 * its stock counts and whether the user already claimed it.
 */
package com.norlatro.layout.bean.giftcenter;

import java.util.List;

/**
 * 礼包中心列表
 */
public class GiftCenterBean {
    /**
     * Stored independently of the list, so nothing here makes it match the list size.
     */
    private int total;
    private List<GiftInfo> giftBeanList;

    public int getTotal() {
        return total;
    }

    public List<GiftInfo> getGiftBeanList() {
        return giftBeanList;
    }

    /**
     * A nested entry type; MyGiftBean has its own GiftInfo with the same simple name, so imports
     * must pick the right one.
     */
    public static class GiftInfo {
        private String giftId;
        private String giftName;
        private String giftContent;
        private String giftEndTime;
        private String giftNumber;
        private String giftTotal;
        /**
         * A primitive field, so it reads false until a value is set.
         */
        private boolean receiveGift;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public String getGiftEndTime() {
            return giftEndTime;
        }

        public String getGiftNumber() {
            return giftNumber;
        }

        public String getGiftTotal() {
            return giftTotal;
        }

        public boolean isReceiveGift() {
            return receiveGift;
        }
    }
}
