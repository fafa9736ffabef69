/*
 * Reads the account to restore at start-up from an AccountDeleteHelper that is opened lazily on
 * first use. readLoginInfo checks the auto-login flag in ChannelSettings (false when unset) and
 * only then moves on to readSavedInfo. readSavedInfo prefers the last-login name and otherwise
 * takes the newest stored account. clearCache closes the helper so the next read opens a new one.
 */
package com.norlatro.layout.nav;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.UserInfo;

import java.util.ArrayList;

/**
 * 启动时读取上次登录的账号：开启自动登录时给出完整的账号信息（含密码与令牌），
 * 否则只给出登录框预填的账号与密码。没有账号时返回空的 UserInfo。
 */
public class AccountStore {
    private final Context context;
    private AccountDeleteHelper helper;

    public AccountStore(Context context) {
        this.context = context;
    }

    private AccountDeleteHelper helper() {
        if (helper == null) {
            helper = new AccountDeleteHelper(context);
        }
        return helper;
    }

    /**
     * 自动登录使用的账号信息
     */
    public UserInfo readLoginInfo() {
        if (!ChannelSettings.getInstance(context).loadBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, false)) {
            return new UserInfo();
        }
        return readSavedInfo();
    }

    /**
     * 上次登录的账号，没有记录时为最近保存的账号
     */
    public UserInfo readSavedInfo() {
        String lastName = ChannelSettings.getInstance(context).loadKey(ChannelSettings.LAST_LOGIN_NAME_KEY);
        // A name that is empty or no longer in the table falls through to the newest row, e.g.
        // after that account was deleted.
        UserInfo userInfo = TextUtils.isEmpty(lastName) ? null : helper().findByAccount(lastName);
        if (userInfo == null) {
            ArrayList<UserInfo> list = helper().getUserList();
            userInfo = list.isEmpty() ? new UserInfo() : list.get(0);
        }
        return userInfo;
    }

    public void clearCache() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
