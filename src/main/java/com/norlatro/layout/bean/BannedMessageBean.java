/*
 * One page of ban records, a total count and a single customer-service link shown beside them;
 * every field is getter-only.
 */
package com.norlatro.layout.bean;

import java.util.List;

/**
 * 封禁消息列表
 */
public class BannedMessageBean {
    private int total;
    /**
     * The getter returns this list itself, so changes made through it affect the bean.
     */
    private List<BannedMessageInfo> bannedMessageInfoList;
    private CustomerService customerService;

    public int getTotal() {
        return total;
    }

    public List<BannedMessageInfo> getBannedMessageInfoList() {
        return bannedMessageInfoList;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    /**
     * Every field, times included, is a plain string; no parsing or formatting happens here.
     */
    public static class BannedMessageInfo {
        private String bannedReason;
        private String bannedStatus;
        private String bannedTime;
        private String expireTime;
        private String roleName;
        private String serviceName;

        public String getBannedReason() {
            return bannedReason;
        }

        public String getBannedStatus() {
            return bannedStatus;
        }

        public String getBannedTime() {
            return bannedTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServiceName() {
            return serviceName;
        }
    }

    /**
     * A label and a link, returned exactly as stored.
     */
    public static class CustomerService {
        private String linkName;
        private String urlLink;

        public String getLinkName() {
            return linkName;
        }

        public String getUrlLink() {
            return urlLink;
        }
    }
}
