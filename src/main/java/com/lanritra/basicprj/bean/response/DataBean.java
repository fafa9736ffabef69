/*
 * Nested read-only types map the response body: AllInterfaceData carries a PrimaryKey, which
 * exposes the aes and iv texts through getters.
 */
package com.lanritra.basicprj.bean.response;

import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * sdk基本信息接口的返回：data.primary_key 中为服务器下发的 aes 密钥和 iv
 */
public class DataBean extends ResultWrapper<DataBean.AllInterfaceData> {

    public static class AllInterfaceData {
        /**
         * The field and its getter keep the underscore name.
         */
        private PrimaryKey primary_key;

        public PrimaryKey getPrimary_key() {
            return primary_key;
        }
    }

    public static class PrimaryKey {
        private String aes;
        private String iv;

        public String getAes() {
            return aes;
        }

        public String getIv() {
            return iv;
        }
    }
}
