/*
 * Holds one user's account, login tokens, profile, status flags and balance objects as a mutable
 * bean that can be serialized and cloned. Besides the plain getters and setters, there are three
 * ways to build a copy. The copy constructor takes every field, and the password only on request.
 * getUserInfoByJH keeps just the user name, the token and the H5 speed settings. clone makes a
 * field-for-field shallow copy. Each of these copy paths shares the referenced objects
 * (verification data, coin info, protocol, speed config) rather than duplicating them.
 */
package com.norlatro.layout.bean;

import com.raldanor.juhe.bean.H5SpeedConfig;

import java.io.Serializable;

public class UserInfo implements Serializable, Cloneable {
    //基础字段
    private String userName;
    /**
     * Stays null after the copy constructor runs with needPassword false, and after
     * getUserInfoByJH; toString prints whatever it holds.
     */
    private String password;
    /**
     * Along with userName, this is the only text field that getUserInfoByJH and the two-string
     * constructor fill in.
     */
    private String token;
    /**
     * boxToken, accessToken and refreshToken are kept independently of token; only token survives
     * getUserInfoByJH.
     */
    private String boxToken;
    private String accessToken;
    private String refreshToken;

    private String account;
    private String lastLoginTime;
    private String gameId;
    private String gameName;
    private String userId;
    private String nikeName;
    private String birthday;
    private String avatarPicture;
    private String bindEmail;
    private String hasGift;
    private String hasActivity;
    private String hasMessage;
    /**
     * verifiedData, PTB, ZSB, newProtocol and h5SpeedConfig are object references, so every copy
     * made by this class points at the same instances, and a change made through a copy is seen by
     * the source.
     */
    private RealNameInfo verifiedData;
    private PTCoinInfo PTB;
    private PTZSCoinInfo ZSB;
    //购买表单是否登录自动填充
    private boolean loginSelect;
    //登录方式
    private int loginType;
    //国际冠字,国内则为空字符串
    private String countryCode;
    //绑定的手机号码, 为空字符串时则为没有绑定
    private String bindingPhone;
    // 是否实名
    private String isIdVerified;
    //礼包数
    private String giftNum;

    //代金券
    private String voucherNum;
    //封禁状态 0为正常，1为封禁，2为注销冷静期
    private String bannedStatus;
    //是否同意隐私政策 1为是 其余为否
    private String agreePrivacy;
    // 最新用户协议与隐私
    private Protocol newProtocol;
    // 注销状态，如果该字段存在，需要跳转注销审批中
    private String cancellationStatus;
    // 是否强制绑定手机号 1 强制绑定手机号，不看广告；其余不强制
    private String forceBindPhone;
    //h5加速信息
    private H5SpeedConfig h5SpeedConfig;

    /**
     * Leaves every reference field null, loginSelect false and loginType 0; getUserInfoByJH starts
     * from this state.
     */
    public UserInfo() {
    }

    /**
     * Copies every field from the given object through its getters; with needPassword false the
     * password stays null. A null argument throws NullPointerException at the first getter call.
     */
    public UserInfo(UserInfo userInfo, boolean needPassword) {
        this.userName = userInfo.getUserName();
        if (needPassword) {
            this.password = userInfo.getPassword();
        }
        this.token = userInfo.getToken();
        this.boxToken = userInfo.getBoxToken();
        this.accessToken = userInfo.getAccessToken();
        this.refreshToken = userInfo.getRefreshToken();
        this.account = userInfo.getAccount();
        this.lastLoginTime = userInfo.getLastLoginTime();
        this.gameId = userInfo.getGameId();
        this.gameName = userInfo.getGameName();
        this.userId = userInfo.getUserId();
        this.nikeName = userInfo.getNikeName();
        this.birthday = userInfo.getBirthday();
        this.avatarPicture = userInfo.getAvatarPicture();
        this.bindEmail = userInfo.getBindEmail();
        this.hasGift = userInfo.getHasGift();
        this.hasActivity = userInfo.getHasActivity();
        this.hasMessage = userInfo.getHasMessage();
        this.verifiedData = userInfo.getVerifiedData();
        this.PTB = userInfo.getPTB();
        this.ZSB = userInfo.getZSB();
        // loginSelect and loginType are primitives, so their values are copied outright rather
        // than shared.
        this.loginSelect = userInfo.isLoginSelect();
        this.loginType = userInfo.getLoginType();
        this.countryCode = userInfo.getCountryCode();
        this.bindingPhone = userInfo.getBindingPhone();
        this.isIdVerified = userInfo.getIsIdVerified();
        this.giftNum = userInfo.getGiftNum();
        this.voucherNum = userInfo.getVoucherNum();
        this.bannedStatus = userInfo.getBannedStatus();
        this.agreePrivacy = userInfo.getAgreePrivacy();
        this.newProtocol = userInfo.getNewProtocol();
        this.cancellationStatus = userInfo.getCancellationStatus();
        this.forceBindPhone = userInfo.getForceBindPhone();
        this.h5SpeedConfig = userInfo.getH5SpeedConfig();
    }

    /**
     * String.valueOf turns a null argument into the text "null", so new UserInfo(null, "t1") has
     * userName "null" and token "t1"; all other fields keep their defaults.
     */
    public UserInfo(String userName, String token) {
        this.userName = String.valueOf(userName);
        this.token = String.valueOf(token);
    }

    /**
     * Returns null for null input. Otherwise it returns a new object carrying only userName, token
     * and, when present, the same h5SpeedConfig instance. Every other field stays at its default,
     * so the result has no password, userId or tokens besides token.
     */
    public static UserInfo getUserInfoByJH(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUserName(userInfo.getUserName());
        info.setToken(userInfo.getToken());
        // When the source has no speed config, the new object's field simply stays null.
        if (userInfo.getH5SpeedConfig() != null) {
            info.setH5SpeedConfig(userInfo.getH5SpeedConfig());
        }
        return info;
    }

    /**
     * Object.clone copies each field value. Because the class implements Cloneable, this call does
     * not throw, and the copy shares the referenced objects with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getAgreePrivacy() {
        return agreePrivacy;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    /**
     * Returns the status code as text, so callers compare it with strings such as "1", not with
     * numbers.
     */
    public String getBannedStatus() {
        return bannedStatus;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBoxToken() {
        return this.boxToken;
    }

    public String getCancellationStatus() {
        return cancellationStatus;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getForceBindPhone() {
        return forceBindPhone;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public H5SpeedConfig getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public String getHasActivity() {
        return hasActivity;
    }

    public String getHasGift() {
        return hasGift;
    }

    public String getHasMessage() {
        return hasMessage;
    }

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Reads 0 until set, since the field is a primitive int.
     */
    public int getLoginType() {
        return loginType;
    }

    public Protocol getNewProtocol() {
        return newProtocol;
    }

    public String getNikeName() {
        return nikeName;
    }

    public PTCoinInfo getPTB() {
        return this.PTB;
    }

    /**
     * May be null; see the copy constructor and getUserInfoByJH.
     */
    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public RealNameInfo getVerifiedData() {
        return verifiedData;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    public PTZSCoinInfo getZSB() {
        return this.ZSB;
    }

    /**
     * Reads false unless set or copied from another object.
     */
    public boolean isLoginSelect() {
        return loginSelect;
    }


    // setter方法用于设置字段的值
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAgreePrivacy(String agreePrivacy) {
        this.agreePrivacy = agreePrivacy;
    }

    public void setAvatarPicture(String avatarPicture) {
        this.avatarPicture = avatarPicture;
    }

    public void setBannedStatus(String bannedStatus) {
        this.bannedStatus = bannedStatus;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBoxToken(String boxToken) {
        this.boxToken = boxToken;
    }

    public void setCancellationStatus(String cancellationStatus) {
        this.cancellationStatus = cancellationStatus;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setForceBindPhone(String forceBindPhone) {
        this.forceBindPhone = forceBindPhone;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setH5SpeedConfig(H5SpeedConfig h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }

    public void setHasActivity(String hasActivity) {
        this.hasActivity = hasActivity;
    }

    public void setHasGift(String hasGift) {
        this.hasGift = hasGift;
    }

    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setIsIdVerified(String isIdVerified) {
        this.isIdVerified = isIdVerified;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginSelect(boolean loginSelect) {
        this.loginSelect = loginSelect;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNewProtocol(Protocol newProtocol) {
        this.newProtocol = newProtocol;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setPTB(PTCoinInfo PTB) {
        this.PTB = PTB;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Plain assignment: unlike the two-string constructor, a null argument stays null here.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Plain assignment: a null argument stays null, whereas the two-string constructor would store
     * "null".
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifiedData(RealNameInfo verifiedData) {
        this.verifiedData = verifiedData;
    }

    public void setVoucherNum(String voucherNum) {
        this.voucherNum = voucherNum;
    }

    public void setZSB(PTZSCoinInfo ZSB) {
        this.ZSB = ZSB;
    }

    @Override
    public String toString() {
        // Lists every field except h5SpeedConfig, printing password and all four tokens as stored;
        // forceBindPhone is the one text field printed without quotes.
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginSelect=" + loginSelect +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", bindingPhone='" + bindingPhone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", userId='" + userId + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", avatarPicture='" + avatarPicture + '\'' +
                ", bindEmail='" + bindEmail + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameId='" + gameId + '\'' +
                ", hasGift='" + hasGift + '\'' +
                ", hasActivity='" + hasActivity + '\'' +
                ", hasMessage='" + hasMessage + '\'' +
                ", verifiedData=" + verifiedData +
                ", isIdVerified='" + isIdVerified + '\'' +
                ", PTB=" + PTB +
                ", ZSB=" + ZSB +
                ", token='" + token + '\'' +
                ", boxToken='" + boxToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", loginType=" + loginType +
                ", giftNum='" + giftNum + '\'' +
                ", voucherNum='" + voucherNum + '\'' +
                ", bannedStatus='" + bannedStatus + '\'' +
                ", agreePrivacy='" + agreePrivacy + '\'' +
                ", cancellationStatus='" + cancellationStatus + '\'' +
                ", newProtocol=" + newProtocol +
                ", forceBindPhone=" + forceBindPhone +
                '}';
    }
}
