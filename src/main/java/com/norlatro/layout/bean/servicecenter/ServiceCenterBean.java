/*
 * Configuration for a customer service screen, read through Gson field mapping. It covers which
 * service mode to use, a list of FAQ categories each holding question titles and detail page
 * addresses, and the settings for a service market popup. The outer bean holds the mode string and
 * the FAQ list, and FaqInfo groups ProblemInfo entries under a category name. All three classes
 * are Serializable, so the whole tree can be passed as one object as long as the list objects
 * inside are serializable too.
 */
package com.norlatro.layout.bean.servicecenter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceCenterBean implements Serializable {
    /**
     * 服务类型，值
     */
    public static final String SERVICE_TYPE = "1";
    /**
     * The mode values are strings, so compare them with equals against serviceType. The field note
     * gives "1" as online service, "2" as text service and "3" as image service, and says an empty
     * value keeps the earlier behaviour.
     */
    public static final String TEXT_TYPE = "2";
    public static final String IMAGE_TYPE = "3";
    public static final String FAQ_TYPE = "0";
    /**
     * serviceType : 1
     * serviceTypeDesc : 在线客服模式 1在线客服 2文字客服 3图片客服 空：原逻辑
     */

    private String serviceType;
    /**
     * Free text that travels with serviceType; nothing in this class checks that the two agree.
     */
    private String serviceTypeDesc;
    /**
     * faqList : FAQ 分类列表
     */

    @SerializedName("faqList")
    private List<FaqInfo> FaqInfoList;
    /**
     * 自动弹出客服市场窗口开关
     */
    private int kefuMarketShow;
    /**
     * 客服市场窗口标题
     */
    private String kefuMarketTitle;
    /**
     * 客服市场图片地址
     */
    private String kefuMarketImg;
    /**
     * 客服市场提示信息
     */
    private String kefuMarketMsg;
    /**
     * 客服市场跳转链接
     */
    private String kefuMarketLink;
    /**
     * 注册下载自动跳转到服务页开关
     */
    private int kefuMarketRegJumpShow;
    /**
     * 每次登录游戏自动跳转到服务页开关
     */
    private int kefuMarketLoginJumpShow;
    /**
     * 限制角色等级
     */
    private int kefuMarketRoleGradeLimit;
    /**
     * 充值引导窗口开关
     */
    private int kefuMarketRechargeShow;
    /**
     * 用户当天显示次数
     */
    private int kefuMarketPopLimit;

    /**
     * Returns the list read from the JSON key "faqList". The field name is capitalized, so the
     * annotation, not the field name, decides the key. It stays null if the key never arrives and
     * the setter is never called.
     */
    public List<FaqInfo> getFaqInfoList() {
        return FaqInfoList;
    }

    public String getKefuMarketImg() {
        return kefuMarketImg;
    }

    public String getKefuMarketLink() {
        return kefuMarketLink;
    }

    /**
     * The on and off settings are plain ints, not booleans; this class only stores them, and
     * callers decide which values count as on.
     */
    public int getKefuMarketLoginJumpShow() {
        return kefuMarketLoginJumpShow;
    }

    public String getKefuMarketMsg() {
        return kefuMarketMsg;
    }

    /**
     * Per the field note, this is how many times a day the popup may show to a user; the bean only
     * stores the number and counts nothing.
     */
    public int getKefuMarketPopLimit() {
        return kefuMarketPopLimit;
    }

    public int getKefuMarketRechargeShow() {
        return kefuMarketRechargeShow;
    }

    public int getKefuMarketRegJumpShow() {
        return kefuMarketRegJumpShow;
    }

    /**
     * Stored as given; no comparison with a player's level happens in this class.
     */
    public int getKefuMarketRoleGradeLimit() {
        return kefuMarketRoleGradeLimit;
    }

    public int getKefuMarketShow() {
        return kefuMarketShow;
    }

    public String getKefuMarketTitle() {
        return kefuMarketTitle;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceTypeDesc() {
        return serviceTypeDesc;
    }

    /**
     * Assigns without "this.", which works because the parameter name differs from the capitalized
     * field only in case.
     */
    public void setFaqInfoList(List<FaqInfo> faqInfoList) {
        FaqInfoList = faqInfoList;
    }

    public void setKefuMarketImg(String kefuMarketImg) {
        this.kefuMarketImg = kefuMarketImg;
    }

    public void setKefuMarketLink(String kefuMarketLink) {
        this.kefuMarketLink = kefuMarketLink;
    }

    public void setKefuMarketLoginJumpShow(int kefuMarketLoginJumpShow) {
        this.kefuMarketLoginJumpShow = kefuMarketLoginJumpShow;
    }

    public void setKefuMarketMsg(String kefuMarketMsg) {
        this.kefuMarketMsg = kefuMarketMsg;
    }

    public void setKefuMarketPopLimit(int kefuMarketPopLimit) {
        this.kefuMarketPopLimit = kefuMarketPopLimit;
    }

    public void setKefuMarketRechargeShow(int kefuMarketRechargeShow) {
        this.kefuMarketRechargeShow = kefuMarketRechargeShow;
    }

    public void setKefuMarketRegJumpShow(int kefuMarketRegJumpShow) {
        this.kefuMarketRegJumpShow = kefuMarketRegJumpShow;
    }

    public void setKefuMarketRoleGradeLimit(int kefuMarketRoleGradeLimit) {
        this.kefuMarketRoleGradeLimit = kefuMarketRoleGradeLimit;
    }

    public void setKefuMarketShow(int kefuMarketShow) {
        this.kefuMarketShow = kefuMarketShow;
    }

    public void setKefuMarketTitle(String kefuMarketTitle) {
        this.kefuMarketTitle = kefuMarketTitle;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeDesc(String serviceTypeDesc) {
        this.serviceTypeDesc = serviceTypeDesc;
    }

    @Override
    public String toString() {
        // Includes every field and, through the list's toString, every nested FaqInfo and
        // ProblemInfo, so a long FAQ list produces a long string.
        return "ServiceCenterBean{" +
                "serviceType='" + serviceType + '\'' +
                ", serviceTypeDesc='" + serviceTypeDesc + '\'' +
                ", FaqInfoList=" + FaqInfoList +
                ", kefuMarketShow=" + kefuMarketShow +
                ", kefuMarketTitle='" + kefuMarketTitle + '\'' +
                ", kefuMarketImg='" + kefuMarketImg + '\'' +
                ", kefuMarketMsg='" + kefuMarketMsg + '\'' +
                ", kefuMarketLink='" + kefuMarketLink + '\'' +
                ", kefuMarketRegJumpShow=" + kefuMarketRegJumpShow +
                ", kefuMarketLoginJumpShow=" + kefuMarketLoginJumpShow +
                ", kefuMarketRoleGradeLimit=" + kefuMarketRoleGradeLimit +
                ", kefuMarketRechargeShow=" + kefuMarketRechargeShow +
                ", kefuMarketPopLimit=" + kefuMarketPopLimit +
                '}';
    }

    /**
     * One FAQ category: a name plus its questions. Both are set only by Gson or the setters, and
     * no constructor is declared.
     */
    public static class FaqInfo implements Serializable {
        /**
         * typeName : 分类名称
         * questions : 该分类下的问题列表
         */

        private String typeName;
        /**
         * Maps the JSON key "questions" onto the capitalized field.
         */
        @SerializedName("questions")
        private List<ProblemInfo> ProblemInfoList;

        public List<ProblemInfo> getProblemInfoList() {
            return ProblemInfoList;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setProblemInfoList(List<ProblemInfo> ProblemInfoList) {
            this.ProblemInfoList = ProblemInfoList;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public String toString() {
            return "FaqInfo{" +
                    "typeName='" + typeName + '\'' +
                    ", ProblemInfoList=" + ProblemInfoList +
                    '}';
        }
    }

    /**
     * One FAQ question. The title comes from the key "question" and the address from "detail_url",
     * while the two-argument constructor lets code build entries directly without JSON.
     */
    public static class ProblemInfo implements Serializable {
        public ProblemInfo() {
        }

        public ProblemInfo(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * question : 问题标题
         * detail_url : 问题详情页地址
         */
        @SerializedName("question")
        private String title;
        @SerializedName("detail_url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Labels the output "ProblemBean", not the class name, so log lines for this type
            // appear under that label.
            return "ProblemBean{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
