/*
 * Keeps the accounts signed in on this device in one SQLite table keyed by account. Each row holds
 * the account, a numeric last-login time used for ordering, and the whole UserInfo as Gson JSON.
 * Writes go straight through saveUserInfo or updateUserInfo, or are queued with addAccount and
 * written in insertion order by saveAccounts. Reads decode the stored JSON into new UserInfo
 * objects. Deletion uses either an account passed in or one stored earlier with setAccount.
 */
package com.norlatro.layout.nav;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlatro.layout.bean.UserInfo;

import java.util.ArrayList;

/**
 * 本机登录过的账号（数据库 NorlaTroSDK_SY.db），按最后登录时间倒序。
 * addAccount 先记下账号，saveAccounts 时写入。
 */
public class AccountDeleteHelper {
    private static final String DB_NAME = "NorlaTroSDK_SY.db";
    private static final String TABLE = "accounts";

    private final DbHelper dbHelper;
    /**
     * Accounts queued by addAccount; they are held only in memory until saveAccounts, so they are
     * lost if this object is dropped first.
     */
    private final ArrayList<UserInfo> pending = new ArrayList<>();
    /**
     * Target of the no-argument deleteAccount; it is null until setAccount is called, and that
     * call then does nothing.
     */
    private String account;

    public AccountDeleteHelper(Context context) {
        // Uses the application context when there is one, so the helper does not keep a reference
        // to an Activity.
        dbHelper = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void addAccount(UserInfo userInfo) {
        // Entries without an account are skipped because account is the table's primary key.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
            pending.add(userInfo);
        }
    }

    public void saveAccounts() {
        for (UserInfo userInfo : pending) {
            saveUserInfo(userInfo);
        }
        // Cleared after the loop so that a second saveAccounts call does not write the same
        // entries again.
        pending.clear();
    }

    /**
     * 保存账号，已存在时覆盖
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccount())) {
            return;
        }
        // CONFLICT_REPLACE swaps in a whole new row when the account already exists, so the JSON
        // and the last-login time are both overwritten.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(userInfo), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccount())) {
            return;
        }
        // Unlike saveUserInfo, this only changes an existing row; an account that is not yet
        // stored is not inserted.
        dbHelper.getWritableDatabase().update(TABLE, toValues(userInfo), "account = ?", new String[]{userInfo.getAccount()});
    }

    public UserInfo findByAccount(String account) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"data"}, "account = ?",
                new String[]{account}, null, null, null)) {
            // Account is the primary key, so at most one row matches; no matching row gives null.
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), UserInfo.class);
            }
        }
        return null;
    }

    public ArrayList<UserInfo> getUserList() {
        ArrayList<UserInfo> list = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"data"}, null, null,
                null, null, "last_login_time DESC")) {
            while (cursor.moveToNext()) {
                // Each row is decoded into a fresh UserInfo; an empty table gives an empty list,
                // not null.
                list.add(new Gson().fromJson(cursor.getString(0), UserInfo.class));
            }
        }
        return list;
    }

    /**
     * 要删除的账号，由 deleteAccount() 删除
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void deleteAccount() {
        deleteAccount(account);
    }

    public void deleteAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Removes at most one row, since account is the primary key.
        dbHelper.getWritableDatabase().delete(TABLE, "account = ?", new String[]{account});
    }

    public void close() {
        dbHelper.close();
    }

    private static ContentValues toValues(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("account", userInfo.getAccount());
        // Stays 0 when getLastLoginTime is null or not a whole number, e.g. "12345" gives 12345
        // while "abc" gives 0.
        long lastLogin = 0;
        try {
            lastLogin = Long.parseLong(userInfo.getLastLoginTime());
        } catch (Exception e) {
            // 没有登录时间的排在最后
        }
        values.put("last_login_time", lastLogin);
        // The full object is stored as JSON, so fields added to UserInfo are kept without a schema
        // change.
        values.put("data", new Gson().toJson(userInfo));
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising this number would leave the
            // existing table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The account primary key is what makes CONFLICT_REPLACE and the one-row lookups work.
            db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, last_login_time INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
