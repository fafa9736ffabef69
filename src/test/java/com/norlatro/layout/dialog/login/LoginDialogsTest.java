/*
 * Drives the SDK's login-related dialogs under Robolectric against a BackendServer started per
 * test. start launches the server with the given settings, builds an activity and initialises
 * MixSDK with callbacks that append text events to results. It then waits for init code 1 and
 * clears the list, so each test sees only its own events. Widgets are found by resource name
 * through ReflectResource; type, click, toast and showing wrap them and wait through
 * MixSDKTest.waitFor. Preconditions such as existing accounts, bound phones and verified names are
 * set up with direct ApiClient2 calls. tearDown closes shown dialogs, stops the server and clears
 * the host property.
 */
package com.norlatro.layout.dialog.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.norlatro.layout.nav.SessionManager;
import com.raldanor.resloader.ReflectResource;
import com.standin.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The login, register, forgot-password and account screens, driven from MixSDK.login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class LoginDialogsTest {
    private BackendServer server;
    private Activity activity;
    /**
     * Events are kept in arrival order: login <userName>, login cancel, logout and init <code>.
     * Several tests check order as well as content.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Settings are name and value pairs passed straight to startBackend, for example
     * FORCE_BIND_PHONE and 1.
     */
    private void start(String... settings) throws Exception {
        server = MixSDKTest.startBackend(settings);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        MixSDK.init(activity, new LoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login " + userInfo.getUserName());
            }

            public void onLoginCancel() {
                results.add("login cancel");
            }
        }, null, null, () -> results.add("logout"), (code, data) -> results.add("init " + code));
        // Tests must not begin before init reports code 1. Clearing afterwards drops the init
        // event, so checks such as results.isEmpty see only test events.
        waitFor(() -> results.contains("init 1"));
        results.clear();
    }

    @After
    public void tearDown() {
        // Undoes start: closes every dialog still shown, stops the server and clears the
        // ApiUrls.HOST_KEY system property.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The timeout message is built only on failure and shows the events, the latest toast and
        // the latest dialog.
        MixSDKTest.waitFor(condition, () -> "timed out " + results + " " + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getLatestDialog());
    }

    private void register(String account, String password) throws Exception {
        // Creates the account through the API rather than the dialogs, and requires state 0 from
        // it.
        ResultWrapper<?> registered = ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, password);
        assertEquals("0", registered.getState());
    }

    /** The dialog now on top, once it is of the given class and showing. */
    private <T extends Dialog> T showing(Class<T> type) throws InterruptedException {
        // Checks both the type and the showing state, since after a click the previous dialog can
        // still be the latest one, or the new one may not yet be shown.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private <T extends View> T view(Dialog dialog, String name) {
        // Looks the widget up by resource name within the dialog's decor view.
        return ReflectResource.getInstance(activity).getWidgetView(dialog.getWindow().getDecorView(), name);
    }

    private void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    private void click(Dialog dialog, String name) throws InterruptedException {
        // performClick returns true only when a click listener ran, so a widget with no handler
        // fails with its name as the message.
        assertTrue(name, view(dialog, name).performClick());
        waitFor(() -> true);
    }

    private void toast(String expected) throws InterruptedException {
        // Matches the whole text of the latest toast exactly.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginDialogChecksFieldsRefusesAWrongPasswordAndLogsIn() throws Exception {
        start();
        register("player11", "pass1234");
        MixSDK.login(activity);
        EditDialog login = showing(EditDialog.class);

        type(login, "mixsdk_login_et_account", "player11");
        // An empty password is stopped with the (MixSDK) toast before login goes any further.
        type(login, "mixsdk_login_et_passwd", "");
        click(login, "mixsdk_login_tv_confirm");
        toast("(MixSDK)请输入密码");

        // A wrong password is refused with a toast, and the dialog stays open for another try.
        type(login, "mixsdk_login_et_passwd", "wrong999");
        click(login, "mixsdk_login_tv_confirm");
        toast("密码错误");
        assertTrue(login.isShowing());

        type(login, "mixsdk_login_et_passwd", "pass1234");
        click(login, "mixsdk_login_tv_confirm");
        // Only the correct password produces the login event, named after the account.
        waitFor(() -> results.contains("login player11"));
        assertTrue(MixSDK.isLogin());
    }

    @Test
    public void registerByAccountShowsTheNewAccountAndLogsIn() throws Exception {
        start();
        MixSDK.login(activity);
        click(showing(EditDialog.class), "mixsdk_login_tv_register");
        HintDialog register = showing(HintDialog.class);
        type(register, "mixsdk_register_nomal_et_account", "newplayer1");
        type(register, "mixsdk_register_nomal_et_passwd", "pass1234");
        click(register, "mixsdk_register_nomal_tv_confirm");
        // Confirming without the agreement ticked is stopped with a toast.
        toast("(MixSDK)请先阅读并同意用户协议和隐私政策");

        ((android.widget.CheckBox) view(register, "mixsdk_register_nomal_cbx_agreement")).setChecked(true);
        click(register, "mixsdk_register_nomal_tv_confirm");
        // A successful registration shows the new account in a PromptInfoDialog, and closing that
        // dialog completes the login.
        com.norlatro.layout.dialog.afterlogin.PromptInfoDialog shown = showing(com.norlatro.layout.dialog.afterlogin.PromptInfoDialog.class);
        assertEquals("账号：newplayer1", ((TextView) view(shown, "mixsdk_register_success_tv_account")).getText().toString());
        click(shown, "mixsdk_register_success_tv_close");
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
        assertEquals("newplayer1", SessionManager.getUserInfo().getAccount());
    }

    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        start();
        MixSDK.login(activity);
        click(showing(EditDialog.class), "mixsdk_login_tv_register");
        // The tel button switches from the account form to the phone form.
        click(showing(HintDialog.class), "mixsdk_register_nomal_tv_tel");
        SelectDialog register = showing(SelectDialog.class);
        type(register, "mixsdk_register_tel_et_account", "13800138000");
        type(register, "mixsdk_register_tel_et_passwd", "pass1234");
        click(register, "mixsdk_register_tel_tv_get_code");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码已发送"));
        // Keeps every digit of the toast, so the code is taken to be the only digits in it.
        String code = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
        // Uses a wrong code that surely differs from the real one: 111111 if the code is 000000,
        // otherwise 000000.
        type(register, "mixsdk_register_tel_et_code", "000000".equals(code) ? "111111" : "000000");
        ((android.widget.CheckBox) view(register, "mixsdk_register_tel_cbx_agreement")).setChecked(true);
        click(register, "mixsdk_register_tel_tv_confirm");
        toast("验证码错误");

        // The real code then succeeds, and the phone number becomes the account.
        type(register, "mixsdk_register_tel_et_code", code);
        click(register, "mixsdk_register_tel_tv_confirm");
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
        assertEquals("13800138000", SessionManager.getUserInfo().getAccount());
    }

    /**
     * Waits for the code-sent toast and returns its digits as the SMS code.
     */
    private String smsCode() throws InterruptedException {
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码已发送"));
        return ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void forgottenPasswordIsResetInThreeStepsAndTheNewOneLogsIn() throws Exception {
        start();
        java.lang.reflect.Type type = new TypeToken<ResultWrapper<Object>>() {
        }.getType();
        // Setup links one phone to two accounts: the phone is registered as its own account with
        // an SMS code, then bound001 is bound to it. Each code is read from the digits of errcMsg
        // in the verify-code reply.
        String code = ApiClient2.requestVerifyCode(type, "13900139000", "", true).getErrcMsg().replaceAll("\\D", "");
        assertEquals("0", ApiClient2.registerWithCode(type, "13900139000", "pass1234", code).getState());
        register("bound001", "pass1234");
        // bindPhone names no account, so bound001 is put into the session before the call and
        // removed after it, leaving the login itself to the dialogs.
        SessionManager.setCurrentUser(((ResultWrapper<UserInfo>) ApiClient2.login(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "bound001", "pass1234")).getData());
        code = ApiClient2.requestVerifyCode(type, "13900139000", "", false).getErrcMsg().replaceAll("\\D", "");
        assertEquals("0", ApiClient2.bindPhone(type, "13900139000", code, "pass1234").getState());
        SessionManager.setCurrentUser(null);
        MixSDK.login(activity);
        click(showing(EditDialog.class), "mixsdk_login_tv_forgot");

        // Step one takes the phone number and its SMS code.
        BankDialog stepOne = showing(BankDialog.class);
        type(stepOne, "mixsdk_forgot_et_account", "13900139000");
        click(stepOne, "mixsdk_forgot_tv_get_code");
        type(stepOne, "mixsdk_forgot_et_code", smsCode());
        click(stepOne, "mixsdk_forgot_tv_confirm");

        UserNameDialog stepTwo = showing(UserNameDialog.class);
        android.widget.ListView names = view(stepTwo, "mixsdk_forgot_two_username_lv");
        // Both accounts on the phone are listed. Their order is not assumed, so the position of
        // bound001 is looked up.
        assertEquals(2, names.getAdapter().getCount());
        int bound = "bound001".equals(((com.norlatro.layout.bean.UserName) names.getAdapter().getItem(0)).getUsername()) ? 0 : 1;
        names.performItemClick(null, bound, bound);
        click(stepTwo, "mixsdk_forgot_two_tv_confirm");

        InputDialog stepThree = showing(InputDialog.class);
        type(stepThree, "mixsdk_forgot_three_et_passwd", "newpass99");
        click(stepThree, "mixsdk_forgot_three_tv_confirm");

        // Finishing step three returns to the login dialog, filled with the chosen account and the
        // new password.
        EditDialog login = showing(EditDialog.class);
        assertEquals("bound001", ((TextView) view(login, "mixsdk_login_et_account")).getText().toString());
        assertEquals("newpass99", ((TextView) view(login, "mixsdk_login_et_passwd")).getText().toString());
        click(login, "mixsdk_login_tv_confirm");
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
    }

    @Test
    public void savedAccountsCanBeSwitchedToAndDeletedFromTheList() throws Exception {
        start();
        // Each account is registered and then logged in through LoginHelper in turn, so all three
        // end up saved, with third003 last.
        for (String account : new String[]{"first001", "second02", "third003"}) {
            register(account, "pw" + account);
            new com.norlatro.layout.login.LoginHelper().login(activity, account, "pw" + account);
            waitFor(() -> results.contains("login " + account));
        }
        // The dialog opened by showLoadingDialog carries mixsdk_tv_exit, and clicking it must
        // report logout.
        com.norlatro.layout.dialogs.DialogManager.getInstance().showLoadingDialog(activity);
        click(ShadowDialog.getLatestDialog(), "mixsdk_tv_exit");
        assertTrue(results.contains("logout"));

        MixSDK.login(activity);
        EditDialog login = showing(EditDialog.class);
        // The login dialog starts on the most recent account.
        assertEquals("third003", ((TextView) view(login, "mixsdk_login_et_account")).getText().toString());
        click(login, "mixsdk_login_iv_account_select");
        // The account list lives in a popup window, found as the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.ListView list = ReflectResource.getInstance(activity).getWidgetView(popup, "mixsdk_layout_pop_account_lv");
        assertEquals(3, list.getAdapter().getCount());
        int first = -1;
        for (int i = 0; i < 3; i++) {
            // The saved order is not assumed, so the position of first001 is searched for.
            if ("first001".equals(((UserInfo) list.getAdapter().getItem(i)).getAccount())) {
                first = i;
            }
        }
        list.performItemClick(null, first, first);
        // Picking a saved account fills in its saved password.
        assertEquals("pwfirst001", ((TextView) view(login, "mixsdk_login_et_passwd")).getText().toString());
        click(login, "mixsdk_login_tv_confirm");
        // results already holds login first001 from the setup, so the wait requires one that comes
        // after the logout.
        waitFor(() -> results.contains("login first001") && results.lastIndexOf("login first001") > results.indexOf("logout"));

        results.clear();
        MixSDK.logoutAccount();
        // Auto-login is stored false before login, and the test then expects the login dialog.
        com.norlatro.layout.nav.ChannelSettings.getInstance(activity).saveBooleanKey(com.norlatro.layout.nav.ChannelSettings.IS_AUTO_LOGIN_KEY, false);
        MixSDK.login(activity);
        login = showing(EditDialog.class);
        click(login, "mixsdk_login_iv_account_select");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list = ReflectResource.getInstance(activity).getWidgetView(popup, "mixsdk_layout_pop_account_lv");
        // getView builds a fresh row for position 0. The row is rebuilt before the second delete
        // because the list has shrunk; the two deletes take it from three accounts to one.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(ReflectResource.getInstance(activity).getWidgetView(row, "mixsdk_item_pop_select_account_iv_delete").performClick());
        row = list.getAdapter().getView(0, null, list);
        assertTrue(ReflectResource.getInstance(activity).getWidgetView(row, "mixsdk_item_pop_select_account_iv_delete").performClick());
        assertEquals(1, list.getAdapter().getCount());
        String left = ((UserInfo) list.getAdapter().getItem(0)).getAccount();
        // The account field follows the deletions and shows the one that is left, which is also
        // the only one in AccountDeleteHelper's stored list.
        assertEquals(left, ((TextView) view(login, "mixsdk_login_et_account")).getText().toString());
        assertEquals(1, new com.norlatro.layout.nav.AccountDeleteHelper(activity).getUserList().size());
    }

    @Test
    public void backOnTheLoginDialogCancelsTheLogin() throws Exception {
        start();
        MixSDK.login(activity);
        EditDialog login = showing(EditDialog.class);
        // Back on the login dialog reports login cancel, closes the dialog and leaves no user
        // logged in.
        login.onBackPressed();
        waitFor(() -> results.contains("login cancel"));
        assertTrue(!login.isShowing() && !MixSDK.isLogin());
    }

    @Test
    public void loginWithForcedRealNameWaitsForAValidIdNumberThenChecksItOnline() throws Exception {
        start();
        register("realname1", "pass1234");
        // certificationsStatus is set to 1 through reflection on the session's NowTimeInfo, and
        // the login is then followed by the real-name dialog.
        java.lang.reflect.Field status = com.norlatro.layout.bean.NowTimeInfo.class.getDeclaredField("certificationsStatus");
        status.setAccessible(true);
        status.set(SessionManager.getNowTimeInfo(), "1");
        MixSDK.login(activity);
        EditDialog login = showing(EditDialog.class);
        type(login, "mixsdk_login_et_account", "realname1");
        type(login, "mixsdk_login_et_passwd", "pass1234");
        click(login, "mixsdk_login_tv_confirm");

        com.norlatro.layout.dialog.afterlogin.RealNameDialog realName = showing(com.norlatro.layout.dialog.afterlogin.RealNameDialog.class);
        type(realName, "mixsdk_real_name_et_name", "张三");
        click(realName, "mixsdk_real_name_tv_confirm");
        // A name alone is not enough, and the adult ID prompt appears.
        toast("(MixSDK)请输入成人身份证号");
        // Uses two ID numbers that differ only in the final character. This one is refused and the
        // dialog stays with no event, while the next one is accepted.
        type(realName, "mixsdk_real_name_et_idcard", "110105194912310021");
        click(realName, "mixsdk_real_name_tv_confirm");
        toast("姓名或身份证号码不正确");
        assertTrue(realName.isShowing() && results.isEmpty());

        type(realName, "mixsdk_real_name_et_idcard", "11010519491231002X");
        click(realName, "mixsdk_real_name_tv_confirm");
        waitFor(() -> results.contains("login realname1"));
        assertTrue(!realName.isShowing() && MixSDK.isLogin());

        // the verified user is checked at the real-name centre, then again online after five time ticks
        waitFor(com.norlatro.layout.receiver.SystemTimerReceiver::hasRegisterReceiver);
        // Recorded requests are strings that begin with the path and a space, and the login report
        // must contain the verified ID number.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/REPORT_BEHAVIOR_LOGIN ") && r.contains("11010519491231002X")));
        for (int tick = 0; tick < 5; tick++) {
            activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_TIME_TICK));
            waitFor(() -> true);
        }
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/REPORT_BEHAVIOR_ONLINE ")));
    }

    @Test
    public void forcedBindingAsksTheNewAccountForRealNameAndPhoneAndBindsThePhone() throws Exception {
        // With forced phone binding and certification, a newly registered account goes through the
        // combined real-name and phone dialog before the login event.
        start("FORCE_BIND_PHONE", "1", "CERTIFICATION_STATUS", "1");
        HintDialog register = filledRegisterForm("bindnew1");
        click(register, "mixsdk_register_nomal_tv_confirm");
        click(showing(com.norlatro.layout.dialog.afterlogin.PromptInfoDialog.class), "mixsdk_register_success_tv_close");

        Dialog bind = showing(com.norlatro.layout.dialog.afterlogin.RealNameBindPhoneDialog.class);
        type(bind, "mixsdk_realname_and_bindphone_et_name", "张三");
        type(bind, "mixsdk_realname_and_bindphone_et_idcard", "11010519491231002X");
        type(bind, "mixsdk_realname_and_bindphone_et_account", "13700137000");
        click(bind, "mixsdk_realname_and_bindphone_tv_get_code");
        type(bind, "mixsdk_realname_and_bindphone_et_code", smsCode());
        click(bind, "mixsdk_realname_and_bindphone_tv_confirm");
        waitFor(() -> results.contains("login bindnew1"));

        List<Object> loaded = new ArrayList<>();
        // Reloads the user info with UserInfoTask and waits for its callback, so bindingPhone
        // shows the phone bound by the dialog.
        new com.norlatro.layout.task.UserInfoTask(activity).loadUserInfo(null, (code, data) -> loaded.add(code));
        waitFor(() -> !loaded.isEmpty());
        assertEquals("13700137000", SessionManager.getUserInfo().getBindingPhone());
    }

    /** The login dialog's register form, filled in with the account, password pass1234 and the agreement ticked. */
    private HintDialog filledRegisterForm(String account) throws InterruptedException {
        MixSDK.login(activity);
        click(showing(EditDialog.class), "mixsdk_login_tv_register");
        HintDialog register = showing(HintDialog.class);
        type(register, "mixsdk_register_nomal_et_account", account);
        type(register, "mixsdk_register_nomal_et_passwd", "pass1234");
        ((android.widget.CheckBox) view(register, "mixsdk_register_nomal_cbx_agreement")).setChecked(true);
        return register;
    }

    private org.robolectric.shadows.ShadowWebView webView(PayDialog verify) {
        return shadowOf((android.webkit.WebView) view(verify, "mixsdk_vaptcha_web"));
    }

    /** Confirms the register form; the verification dialog opens on the stand-in's page. */
    private PayDialog verificationOf(HintDialog register) throws InterruptedException {
        click(register, "mixsdk_register_nomal_tv_confirm");
        PayDialog verify = showing(PayDialog.class);
        // The verification page must be served by this test's server.
        assertTrue(webView(verify).getLastLoadedUrl(), webView(verify).getLastLoadedUrl().startsWith(server.url()));
        return verify;
    }

    /** Hands the token to the dialog's bridge as the page's pass signal. */
    private void pass(PayDialog verify, String token) {
        ((PayDialog.VaptchaBridge) webView(verify).getJavascriptInterface("vaptchaInterface"))
                .signal("{\"signal\":\"pass\",\"data\":\"" + token + "\"}");
    }

    @Test
    public void registerWaitsForTheVerificationPageWhoseTokenTheBackendChecks() throws Exception {
        // VERIFICATION_STATUS 1 puts a verification dialog between the register form and the
        // registration.
        start("VERIFICATION_STATUS", "1");
        HintDialog register = filledRegisterForm("verified1");
        // Closing the verification leaves the form open, with no verification dialog on top.
        click(verificationOf(register), "mixsdk_vaptcha_iv_close");
        assertTrue(register.isShowing() && !(ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing()));

        PayDialog verify = verificationOf(register);
        // VT0 is not the token the page holds, so registration is refused with a toast, the
        // verification closes and the form stays.
        pass(verify, "VT0");
        toast("验证已失效，请重试");
        assertTrue(!verify.isShowing() && register.isShowing());

        verify = verificationOf(register);
        // Reads the pass token the page itself holds, the \w+ value after data:', and hands it
        // over; with that token the registration finishes.
        try (java.io.InputStream page = new java.net.URL(webView(verify).getLastLoadedUrl()).openStream()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("data:'(\\w+)'")
                    .matcher(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            assertTrue(m.find());
            pass(verify, m.group(1));
        }
        com.norlatro.layout.dialog.afterlogin.PromptInfoDialog shown = showing(com.norlatro.layout.dialog.afterlogin.PromptInfoDialog.class);
        assertEquals("账号：verified1", ((TextView) view(shown, "mixsdk_register_success_tv_account")).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void forcedBindingAtLoginAsksAVerifiedAccountWithoutAPhoneToBindOne() throws Exception {
        start("FORCE_BIND_PHONE", "1", "CERTIFICATION_STATUS", "1");
        java.lang.reflect.Type type = new TypeToken<ResultWrapper<Object>>() {
        }.getType();
        // The API registration returns the userName, which the real-name call and the login event
        // use instead of the account.
        String userName = ((ResultWrapper<UserInfo>) ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "bindold1", "pass1234")).getData().getUserName();
        // The account's real name is verified beforehand, and at login the test then expects the
        // bind-phone dialog.
        assertEquals("0", ApiClient2.verifyRealNameSimple(type, "张三", "11010519491231002X", userName).getState());
        MixSDK.login(activity);
        EditDialog login = showing(EditDialog.class);
        type(login, "mixsdk_login_et_account", "bindold1");
        type(login, "mixsdk_login_et_passwd", "pass1234");
        click(login, "mixsdk_login_tv_confirm");

        Dialog bind = showing(com.norlatro.layout.dialog.afterlogin.UserInfoDialog.class);
        type(bind, "mixsdk_bind_phone_et_account", "13600136000");
        click(bind, "mixsdk_bind_phone_tv_get_code");
        String code = smsCode();
        type(bind, "mixsdk_bind_phone_et_code", "000000".equals(code) ? "111111" : "000000");
        click(bind, "mixsdk_bind_phone_tv_confirm");
        // A wrong code is refused with a toast, while the dialog stays and no login is reported.
        toast("验证码错误");
        assertTrue(bind.isShowing() && results.isEmpty());

        type(bind, "mixsdk_bind_phone_et_code", code);
        click(bind, "mixsdk_bind_phone_tv_confirm");
        waitFor(() -> results.contains("login " + userName));
        List<Object> loaded = new ArrayList<>();
        new com.norlatro.layout.task.UserInfoTask(activity).loadUserInfo(null, (c, data) -> loaded.add(c));
        waitFor(() -> !loaded.isEmpty());
        assertEquals("13600136000", SessionManager.getUserInfo().getBindingPhone());
        // Exactly one event: the login arrives once, after the binding.
        assertEquals(List.of("login " + userName), results);
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPagesOverTheRegisterForm() throws Exception {
        start();
        MixSDK.login(activity);
        click(showing(EditDialog.class), "mixsdk_login_tv_register");
        HintDialog register = showing(HintDialog.class);
        // The agreement link opens a TipDialog whose web view loads a page under both the stored
        // USER_AGREEMENT URL and this server's URL.
        click(register, "mixsdk_register_nomal_tv_agreement");
        TipDialog agreement = showing(TipDialog.class);
        String url = shadowOf((android.webkit.WebView) view(agreement, "mixsdk_user_agreement_web")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(com.norlatro.layout.nav.SharedPrefsHelper.getInstance().getString("USER_AGREEMENT"))
                && url.startsWith(server.url()));
        // Its back button closes only the agreement page, leaving the form.
        click(agreement, "mixsdk_user_agreement_iv_back");
        assertTrue(!agreement.isShowing() && register.isShowing());

        click(register, "mixsdk_register_nomal_tv_privacy");
        // The privacy link opens a ToastDialog instead.
        ToastDialog privacy = showing(ToastDialog.class);
        assertTrue(privacy.isShowing());
    }

    /** Opens the other-app login from the login dialog; the other app then answers with this token. */
    private WaitDialog authoriseInOtherApp(String token, String username) throws Exception {
        MixSDK.login(activity);
        // The other-app entry must be visible; both callers start with BOX_LOGIN_STATUS 1.
        assertEquals(View.VISIBLE, view(showing(EditDialog.class), "mixsdk_login_tv_other").getVisibility());
        click(showing(EditDialog.class), "mixsdk_login_tv_other");
        WaitDialog other = showing(WaitDialog.class);
        click(other, "mixsdk_login_other_layout_fun");
        // The function button first brings up a ConfirmDialog.
        assertTrue(showing(com.norlatro.layout.dialog.ConfirmDialog.class).isShowing());

        // Broadcasts the other app's answer on the ylhzmarket.otherapp.auth action, with result 1,
        // the token, the username and this app's package name.
        activity.sendBroadcast(new android.content.Intent("ylhzmarket.otherapp.auth").putExtra("result", "1")
                .putExtra("token", token).putExtra("username", username)
                .putExtra("packagename", activity.getPackageName()));
        return other;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void otherLoginAsksToInstallTheAppThenLogsInWithItsAuthorisation() throws Exception {
        start("BOX_LOGIN_STATUS", "1");
        register("fanuser1", "pass1234");
        // A real token comes from an API login, so the other-app answer carries one the backend
        // issued.
        UserInfo authorised = ((ResultWrapper<UserInfo>) ApiClient2.login(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "fanuser1", "pass1234")).getData();
        WaitDialog other = authoriseInOtherApp(authorised.getToken(), "fanuser1");
        waitFor(() -> results.contains("login fanuser1"));
        assertTrue(!other.isShowing() && MixSDK.isLogin());
    }

    @Test
    public void otherLoginWithABadTokenReturnsToTheLoginDialog() throws Exception {
        start("BOX_LOGIN_STATUS", "1");
        register("fanuser2", "pass1234");
        // A token the backend never issued leads to a toast and back to the login dialog, with no
        // user logged in.
        WaitDialog other = authoriseInOtherApp("expired-token", "fanuser2");
        toast("授权已失效，请重新登录");
        assertTrue(showing(EditDialog.class).isShowing() && !other.isShowing() && !MixSDK.isLogin());
    }
}
