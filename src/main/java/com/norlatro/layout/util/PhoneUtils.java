/*
 * Validates account, password, phone, verification code, real-name, ID-card and email input with
 * precompiled regular expressions. It also masks phone numbers and emails for display, strips
 * whitespace typed into an EditText, and reports whether a network is connected. The check methods
 * return a user-facing message, or an empty string when the input is valid. The is methods return
 * booleans and treat null as invalid. ID_WEIGHTS and ID_CHECK are used only by isAdultIdCard.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 账号、密码、手机号、身份证等输入规则与网络状态。
 * check 开头的方法返回错误提示，合法时返回空串。
 */
public class PhoneUtils {

    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_!@#$%^&*.]{6,20}$");
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * Two to twenty CJK ideographs or middle dots.
     */
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    /**
     * Seventeen digits, then a digit or X/x. The checksum and birth date are checked separately in
     * isAdultIdCard.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Weight for each of the first 17 digits. The weighted sum mod 11 indexes ID_CHECK for the
     * expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Returns false for a null context or a missing service. Otherwise it returns true only when
     * an active network reports connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 账号：6-20位字母、数字或下划线
     */
    public static String checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "(MixSDK)请输入账号";
        }
        if (!ACCOUNT.matcher(account).matches()) {
            return "(MixSDK)账号为6-20位字母、数字或下划线";
        }
        return "";
    }

    /**
     * 密码：6-20位字母、数字或常用符号
     */
    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "(MixSDK)请输入密码";
        }
        if (!PASSWORD.matcher(password).matches()) {
            return "(MixSDK)密码为6-20位字母、数字或符号";
        }
        return "";
    }

    public static String checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "(MixSDK)请输入验证码";
        }
        if (!CODE.matcher(code).matches()) {
            return "(MixSDK)请输入正确的验证码";
        }
        return "";
    }

    /**
     * 非空且不含空白
     */
    public static boolean isValidInput(String input) {
        // Passes when the input is non-empty and trim() removes nothing: " x" fails, "abc" passes.
        return !TextUtils.isEmpty(input) && input.trim().length() == input.length();
    }

    public static boolean isValidRealName(String name) {
        return name != null && REAL_NAME.matcher(name).matches();
    }

    /**
     * 18位身份证号，校验位正确且持有人已满18周岁
     */
    public static boolean isAdultIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        // Forms the weighted sum of the first 17 digits. If the sum were 100, then 100 % 11 = 1
        // and the last character must be '0'. The comparison upper-cases the last character, so x
        // matches X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != ID_CHECK[sum % 11]) {
            return false;
        }
        // Characters 6 to 13 hold the birth date as yyyyMMdd. The regex already forced digits
        // there, so parseInt gets only digit strings.
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        // Rejects months outside 1 to 12 and days outside 1 to 31 before the date is built.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        // clear() zeroes the time fields, so the date is midnight of the 18th birthday, in
        // year+18. Because the check is "not after now", the holder counts as adult from that
        // instant onward.
        Calendar adult = Calendar.getInstance();
        adult.clear();
        adult.set(year + 18, month - 1, day);
        return !adult.after(Calendar.getInstance());
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * abcdef@x.com -> ab****@x.com
     */
    public static String maskEmail(String email) {
        // Returns the input unchanged when it is empty, has no '@', or starts with '@'.
        if (TextUtils.isEmpty(email) || email.indexOf('@') < 1) {
            return email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        String keep = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
        return keep + "****" + email.substring(at);
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String maskPhone(String phone) {
        // Input shorter than 7 characters is returned as is.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 输入框不接受空白字符
     */
    public static void applyInputFilter(EditText editText) {
        if (editText == null) {
            return;
        }
        // setFilters replaces any filters already on the field with this single one.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        sb.append(source.charAt(i));
                    }
                }
                // Returning null keeps the typed text. Otherwise the stripped text is inserted
                // instead, so pasting "a b" inserts "ab".
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }
}
