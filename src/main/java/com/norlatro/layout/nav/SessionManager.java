/*
 * Keeps the session state for the running game in static fields: the logged-in and cached users,
 * the server time and account-status data, float info, role, notices and the refresh token. The
 * user getters and the synchronized user setters lock the same class object, so reads and writes
 * of the two users are serialized. The getters hand back a new UserInfo built from the stored one.
 * Status checks on NowTimeInfo fall back to fixed defaults when there is no data or the value is
 * empty. The login helpers read stored accounts and then either log in directly or open the
 * account edit dialog.
 */
package com.norlatro.layout.nav;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.messagecollect.CollectManager;

import java.util.ArrayList;

/**
 * 会话管理类
 * <p>
 * 保存和缓存游戏运行期间的登录用户信息
 */
public class SessionManager {

    private static UserInfo cachedUser = null;
    private static UserInfo currentUser = null;
    private static NowTimeInfo nowTimeInfo = null;
    private static FloatInfoResponse floatInfo = null;

    private static RoleInfo roleInfo = null;
    private static ArrayList<NoticeInfo> notices = null;
    private static String refreshToken;

    public static UserInfo getCachedUser() {
        synchronized (SessionManager.class) {
            if (cachedUser != null) {
                // Returns a new UserInfo built from the stored one rather than the stored object
                // itself.
                return new UserInfo(cachedUser, true);
            }
            return null;
        }
    }

    public static NowTimeInfo getNowTimeInfo() {
        // Created lazily on first read, so this getter never returns null, even before server data
        // arrives.
        if (nowTimeInfo == null) nowTimeInfo = new NowTimeInfo();
        return nowTimeInfo;
    }

    /**
     * 判断是否实名认证了
     *
     * @return true为已实名，或者没有获取到相关状态。false为以未实名
     */
    public static boolean isCertified() {
        // With no data or an empty status, the user counts as certified; otherwise only "1" means
        // certified, so "0" or "2" returns false.
        if (nowTimeInfo != null && !TextUtils.isEmpty(nowTimeInfo.getCertificationsStatus())) {
            return "1".equals(nowTimeInfo.getCertificationsStatus());
        }
        return true;
    }

    /**
     * 判断是否支付受限
     *
     * @return true为受限，或者没有获取到相关状态。false为不受限
     */
    public static boolean isPayRestricted() {
        // Defaults to restricted when the status is missing or empty; otherwise only "1" counts as
        // restricted, and any other value returns false.
        if (nowTimeInfo != null && !TextUtils.isEmpty(nowTimeInfo.getPayRestrictStatus())) {
            return "1".equals(nowTimeInfo.getPayRestrictStatus());
        }
        return true;
    }

    /**
     * 判断实名认证时机
     *
     * @return 认证时机为"2"时返回true，否则返回false
     */
    public static boolean isAuthTimingLater() {
        if (nowTimeInfo != null && !TextUtils.isEmpty(nowTimeInfo.getAuthTiming())) {
            return "2".equals(nowTimeInfo.getAuthTiming());
        }
        return false;
    }

    public static FloatInfoResponse getFloatInfo() {
        return floatInfo;
    }

    public static RoleInfo getRoleInfo() {
        if (roleInfo != null) {
            return roleInfo;
        }
        // Each call returns a fresh, empty RoleInfo that is not stored, so edits made to it are
        // lost.
        return new RoleInfo();
    }

    public static ArrayList<NoticeInfo> getNotices() {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        return notices;
    }

    public static void setNowTimeInfo(NowTimeInfo nowTimeInfo) {
        // The two force-bind-phone flags are copied from the old object onto the new one, so they
        // survive a refresh that replaces nowTimeInfo. Passing null replaces everything.
        if (SessionManager.nowTimeInfo != null && nowTimeInfo != null) {
            nowTimeInfo.setForceBindPhoneByLogin(SessionManager.nowTimeInfo.isForceBindPhoneByLogin());
            nowTimeInfo.setForceBindPhoneByRegister(SessionManager.nowTimeInfo.isForceBindPhoneByRegister());
        }
        SessionManager.nowTimeInfo = nowTimeInfo;
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        SessionManager.roleInfo = roleInfo;
    }

    /**
     * 设置登录用户
     */
    public synchronized static void setCurrentUser(final UserInfo currentUser) {
        SessionManager.currentUser = currentUser;
        // The user name goes to CollectManager as the unique ID only when it is non-empty; for a
        // null or nameless user, no ID is set here.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserName())) {
            CollectManager.getInstance().setUserUniqueID(SessionManager.currentUser.getUserName());
        }
    }

    /**
     * 缓存浮点数据
     *
     * @param floatInfo floatInfoResponse浮点信息
     */
    public static void setFloatInfo(FloatInfoResponse floatInfo) {
        SessionManager.floatInfo = floatInfo;
    }

    /**
     * 自动登录逻辑
     * 有账号和密码则直接登录，否则使用保存的账号信息
     */
    public static void autoLogin(Activity activity) {
        AccountStore accountStore = new AccountStore(activity);
        UserInfo userInfo = accountStore.readLoginInfo();
        // clearCache runs right after the read, and everything used below comes from the userInfo
        // object that was already read.
        accountStore.clearCache();
        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        // Logs in directly only when both account and password are non-empty, passing the saved
        // tokens, user name and login type. Otherwise the saved-account dialog is shown.
        if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(password))) {
            new LoginHelper().login(activity, userInfo.getAccessToken(), userInfo.getRefreshToken(),
                    userInfo.getUserName(), userInfo.getAccount(), userInfo.getLoginType());
        } else {
            loginWithSavedAccount(activity);
        }
    }

    public static void saveAccountCredentials(Context context, String account, String password) {
        // Shows the edit dialog prefilled with the account and password; this method itself stores
        // nothing.
        DialogManager.getInstance().showEditDialog(context, account, password);
    }

    /**
     * 使用保存的账号信息
     */
    public static void loginWithSavedAccount(Context context) {

        AccountStore accountStore = new AccountStore(context);

        UserInfo userInfo = accountStore.readSavedInfo();

        accountStore.clearCache();

        DialogManager.getInstance().showEditDialog(context, userInfo.getAccount(), userInfo.getPassword());

    }

    /**
     * 缓存当前登陆用户
     */
    public synchronized static void setCachedUser(final UserInfo cachedUser) {
        SessionManager.cachedUser = cachedUser;
    }

    public static void setNotices(ArrayList<NoticeInfo> notices) {
        if (SessionManager.notices == null) {
            SessionManager.notices = new ArrayList<>();
        }
        // The existing list is refilled in place, so a list obtained earlier from getNotices sees
        // the new items. The notices argument must not be null.
        SessionManager.notices.clear();
        SessionManager.notices.addAll(notices);
    }

    /**
     * 获取当前登录用户信息
     *
     * @return 已登录的用户会返回user对象的副本，否则返回null
     */
    public static UserInfo getUserInfo() {
        synchronized (SessionManager.class) {
            if (currentUser != null) {
                return new UserInfo(currentUser, true);
            }
            return null;
        }
    }

    public static String getAccesKey() {
        // This getter and the next three return the empty string when nowTimeInfo, its
        // getAliOSSData object or the field is missing or empty.
        if (nowTimeInfo != null && nowTimeInfo.getAliOSSData() != null
                && !TextUtils.isEmpty(nowTimeInfo.getAliOSSData().getAccesKey())) {
            return nowTimeInfo.getAliOSSData().getAccesKey();
        }
        return "";
    }


    public static String getBucket() {
        if (nowTimeInfo != null && nowTimeInfo.getAliOSSData() != null
                && !TextUtils.isEmpty(nowTimeInfo.getAliOSSData().getBucket())) {
            return nowTimeInfo.getAliOSSData().getBucket();
        }
        return "";
    }

    public static String getEndPoint() {
        if (nowTimeInfo != null && nowTimeInfo.getAliOSSData() != null
                && !TextUtils.isEmpty(nowTimeInfo.getAliOSSData().getEndPoint())) {
            return nowTimeInfo.getAliOSSData().getEndPoint();
        }
        return "";
    }

    public static String getSerectKey() {
        if (nowTimeInfo != null && nowTimeInfo.getAliOSSData() != null
                && !TextUtils.isEmpty(nowTimeInfo.getAliOSSData().getSerectKey())) {
            return nowTimeInfo.getAliOSSData().getSerectKey();
        }
        return "";
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String refreshToken) {
        SessionManager.refreshToken = refreshToken;
    }
}
