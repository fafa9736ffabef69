/*
 * Plain holder for the values a game passes at initialisation. It is filled through setters and
 * read back through getters, with no checks and no defaults beyond Java's zero, false and null.
 */
package com.raldanor.juhe.bean;

/**
 * 初始化参数：游戏的 pid/pKey、渠道标识与屏幕设置
 */
public class JHAuthInfo {
    /**
     * Screen setting as an int code; the allowed values are not checked here.
     */
    private int screenType;
    private boolean fullScreen;
    private String pid;
    /**
     * Its accessors are getPKey and setPKey, so JavaBeans introspection names this property PKey.
     */
    private String pKey;
    private String introduction;
    private String sourceId;
    private String other;
    /**
     * Exposed through getSwitch and setSwitch, so the property name differs from the field name.
     */
    private String aSwitch;
    private String channelKey;
    private String deepChannel;

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * A boolean getter named with get instead of is. The value stays false until it is set.
     */
    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPKey() {
        return pKey;
    }

    public void setPKey(String pKey) {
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

    public String getSwitch() {
        return aSwitch;
    }

    public void setSwitch(String aSwitch) {
        this.aSwitch = aSwitch;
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
