/*
 * Plain holder of init parameters kept entirely as text, including screen type and full-screen
 * flag, which JHAuthInfo stores as a number and a boolean. Any conversion is left to the caller.
 */
package com.lanritra.basicprj.bean;

/**
 * 初始化参数（均为文本）：屏幕类型、全屏、pid/pKey、渠道标识等
 */
public class AuthorInfoBean {
    /**
     * Screen type as text. The property name is all lower case, so its accessors are getScreentype
     * and setScreentype.
     */
    private String screentype;
    /**
     * Full-screen flag as text, not parsed here.
     */
    private String fullScreen;
    private String pid;
    private String pKey;
    private String introduction;
    private String sourceId;
    private String other;
    /**
     * Switch value as text; its accessors are getSwitchAco and setSwitchAco.
     */
    private String switchAco;
    private String channelKey;
    private String deepChannel;

    public String getScreentype() {
        return screentype;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * The accessors keep a lower-case p after get and set, matching the field name pKey.
     */
    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getSwitchAco() {
        return switchAco;
    }

    public void setSwitchAco(String switchAco) {
        this.switchAco = switchAco;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getDeepChannel() {
        return deepChannel;
    }

    public void setDeepChannel(String deepChannel) {
        this.deepChannel = deepChannel;
    }
}
