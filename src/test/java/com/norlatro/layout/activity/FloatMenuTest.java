/*
 * Drives MixSDK's float UI under Robolectric after a real login against the backend started by
 * MixSDKTest. startAndLogin inits MixSDK on a plain Activity, records each callback as a string in
 * results, and logs a new account in. openFloatMenu then taps the LogoFloatView in the window
 * manager and builds Float$TransPluginActivity from the Intent that the tap started. Because a
 * click can replace the shown page, page is called again after each one to find the fragment now
 * in mixsdk_float_content. The tests click through pages, fill forms, and check toasts, the
 * backend's received requests and the results list.
 */
package com.norlatro.layout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norlatro.layout.main.MixSDKTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fast.mixsdk.demo.FreshProcess;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.floatview.LogoFloatView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** After login: the float logo opens the float menu, its personal center and the settings pages; the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class FloatMenuTest {
    private BackendServer server;
    private Activity activity;
    /**
     * Callback strings in arrival order: "init <code>", "login <name>", "logout", "exit"; the init
     * entry comes first, which is why the logout test compares from index 1.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set by openFloatMenu so tests can pause, resume or destroy the menu Activity themselves.
     */
    private org.robolectric.android.controller.ActivityController<Float$TransPluginActivity> menuController;

    /**
     * extra is passed to MixSDKTest.startBackend as given; the top-warning test uses it to pass a
     * key and its text.
     */
    private void startAndLogin(String account, String... extra) throws Exception {
        server = MixSDKTest.startBackend(extra);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        MixSDK.init(activity, new LoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login " + userInfo.getUserName());
            }

            public void onLoginCancel() {
            }
        }, null, () -> results.add("exit"), new LogoutAccountCallBack() {
            public void onLogout() {
                results.add("logout");
            }
        }, (code, data) -> results.add("init " + code));
        // Login must not start before the init callback has reported code 1.
        waitFor(() -> results.contains("init 1"));
        // Overlay drawing is allowed before the login, which is what adds the float views to the
        // window manager.
        ShadowSettings.setCanDrawOverlays(true);
        MixSDKTest.loginNewAccount(activity, account);
    }

    @After
    public void tearDown() {
        // the menu left open is not destroyed here: its personal center would go on listening for the next test's events
        com.norlatro.layout.util.event.EventTracker.getInstance().deleteObservers();
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /**
     * Finds a widget by its resource name through ReflectResource, within root's tree; the generic
     * return is cast to whatever the caller assigns, so a wrong type fails as a ClassCastException
     * at that call.
     */
    private <T extends View> T view(View root, String name) {
        return ReflectResource.getInstance(root.getContext()).getWidgetView(root, name);
    }

    /** Taps the float logo that the login showed (once the login has loaded the menu's modules) and starts the float menu it asks for. */
    private Float$TransPluginActivity openFloatMenu() throws Exception {
        waitFor(() -> SessionManager.getFloatInfo() != null);
        // The float logo is added to the application's window manager, not to the Activity's
        // layout, so it is looked up among the shadow's views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> windows.getViews().stream().anyMatch(v -> v instanceof LogoFloatView));
        View logo = windows.getViews().stream().filter(v -> v instanceof LogoFloatView).findFirst().get();
        // A down and an up at the same spot and time make a tap; both events share one downTime.
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Under Robolectric the tap only records the Intent for the menu; the test builds that
        // Activity from the Intent and runs it through create, start and resume.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Float$TransPluginActivity.class.getName(), started.getComponent().getClassName());
        menuController = Robolectric.buildActivity(Float$TransPluginActivity.class, started).setup();
        return menuController.get();
    }

    /**
     * Idles the main looper and runs pending fragment transactions first, so the fragment found is
     * the one the last click asked for; returns that fragment's view.
     */
    private View page(Float$TransPluginActivity menu) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        menu.getSupportFragmentManager().executePendingTransactions();
        // The container id is looked up by name through the resource plug-in, not taken from R.
        int content = ReflectResource.getInstance(menu).getWidgetView(menu.getWindow().getDecorView(), "mixsdk_float_content").getId();
        return menu.getSupportFragmentManager().findFragmentById(content).getView();
    }

    @Test
    public void floatLogoAfterLoginOpensTheMenuWithTheModulesOnTheFirstOne() throws Exception {
        startAndLogin("player10");
        Float$TransPluginActivity menu = openFloatMenu();
        android.widget.ListView modules = view(menu.getWindow().getDecorView(), "mixsdk_float_menu_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < modules.getCount(); i++) {
            names.add(((com.norlatro.layout.bean.FloatItemInfo) modules.getItemAtPosition(i)).getModuleName());
        }
        // The module names are listed in menu order, and the first one is the personal center the
        // menu opens on.
        assertEquals(List.of("个人中心", "礼包", "客服", "福利", "积分商城"), names);
        View first = page(menu);
        // The account text fills in only after the user load ends, so the test waits for it
        // instead of reading it once.
        waitFor(() -> "player10".equals(((TextView) view(first, "mixsdk_tv_account")).getText().toString()));
    }

    @Test
    public void floatLogoOpensPersonalCenterAndSettingsChangeThePassword() throws Exception {
        startAndLogin("player11");
        Float$TransPluginActivity menu = openFloatMenu();
        View content = page(menu);
        waitFor(() -> "player11".equals(((TextView) view(content, "mixsdk_tv_account")).getText().toString()));

        // leaving the personal center for a sub-page reports the time spent on it (over a second)
        Thread.sleep(1100);
        view(content, "mixsdk_rlay_item_setting").performClick();
        // The whole request string is matched, so the event name has to appear exactly as
        // "eventName":"4" in the sent JSON.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/REPORT_EVENT ") && r.contains("\"eventName\":\"4\"")));
        // Each call to page runs pending transactions first, so each click lands on the page the
        // previous click opened.
        view(page(menu), "mixsdk_rlay_item_account_setting").performClick();
        view(page(menu), "mixsdk_update_password").performClick();
        View form = page(menu);
        ((EditText) view(form, "mixsdk_old_password")).setText("pass1234");
        ((EditText) view(form, "mixsdk_new_password")).setText("abc");
        ((EditText) view(form, "mixsdk_confirm_password")).setText("abc");
        // The new password "abc" is 3 characters, outside the range named in the toast, so it is
        // refused on the device; a single idle is enough to show the toast.
        view(form, "mixsdk_confirm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(MixSDK)新密码请输入6-20位数字、字母、字符或组合", ShadowToast.getTextOfLatestToast());

        ((EditText) view(form, "mixsdk_new_password")).setText("newpass99");
        ((EditText) view(form, "mixsdk_confirm_password")).setText("newpass99");
        view(form, "mixsdk_confirm").performClick();
        // A successful change ends the session through the host's logout callback.
        waitFor(() -> results.contains("logout"));
        assertEquals("(MixSDK)密码修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is then checked by logging in straight through ApiClient2; a state of
        // "0" is success.
        ResultWrapper<?> relogin = ApiClient2.login(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "player11", "newpass99");
        assertEquals("0", relogin.getState());
    }

    @Test
    public void exitDialogEndsTheSessionAndTellsTheHost() throws Exception {
        startAndLogin("player12");
        // exit opens a dialog; after its mixsdk_tv_exit is clicked, the exit callback, the cleared
        // login and the closed dialog are all checked without any wait.
        MixSDK.exit(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        view(dialog, "mixsdk_tv_exit").performClick();
        assertEquals("exit", results.get(results.size() - 1));
        assertFalse(MixSDK.isLogin());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks a picker row and confirms the picker dialog it opens. */
    private void pick(View form, String row) throws InterruptedException {
        // Keeps the current dialog so the wait can tell a new picker from it; the row is clicked
        // again on every round until a new dialog is showing.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            view(form, row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
        });
        // Confirms the picker with whatever it shows selected.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_id_btn_confirm").performClick();
    }

    @Test
    public void profileEditSavesNicknameBirthdayAddressAndEmailThenANicknameAlone() throws Exception {
        startAndLogin("player13");
        Float$TransPluginActivity menu = openFloatMenu();
        View center = page(menu);
        waitFor(() -> "player13".equals(((TextView) view(center, "mixsdk_tv_account")).getText().toString()));
        view(center, "mixsdk_rlay_head_body").performClick();
        View form = page(menu);
        pick(form, "mixsdk_rlay_item_address");
        // Confirming the address picker as it opened fills this text with the three levels joined
        // by dashes.
        assertEquals("北京市-市辖区-东城区", ((TextView) view(form, "mixsdk_tv_address")).getText().toString());
        pick(form, "mixsdk_rlay_item_birthday");
        String birthday = ((TextView) view(form, "mixsdk_tv_birthday")).getText().toString();
        // The birthday depends on the picker's initial value, so only its yyyy-MM-dd form is
        // checked, and it is kept to find it in the request.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        ((EditText) view(form, "mixsdk_et_nickname")).setText("小明");
        ((EditText) view(form, "mixsdk_et_email")).setText("player13@example.com");
        view(form, "mixsdk_btn_commit").performClick();
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/UPDATE_USER_INFO ")));
        String update = server.received().stream().filter(r -> r.startsWith("/norlatro/UPDATE_USER_INFO ")).findFirst().get();
        // Each value is searched for in the whole request string, so it must appear literally in
        // the sent body.
        assertTrue(update, update.contains("小明") && update.contains("北京市-市辖区-东城区") && update.contains(birthday));
        // back on the personal center, it loads the user again and shows the new nickname
        waitFor(() -> "小明".equals(((TextView) view(center, "mixsdk_tv_nick_name")).getText().toString()));

        // a second edit, with the menu sent to the background and back, changes only the nickname:
        // the stored email shows masked and is left as it is
        view(center, "mixsdk_rlay_head_body").performClick();
        View again = page(menu);
        waitFor(() -> "pl****@example.com".equals(((EditText) view(again, "mixsdk_et_email")).getText().toString()));
        // The menu goes to the background and back before the commit; the nickname must still be
        // saved afterwards.
        menuController.pause().stop();
        menuController.start().resume();
        ((EditText) view(again, "mixsdk_et_nickname")).setText("小红");
        view(again, "mixsdk_btn_commit").performClick();
        waitFor(() -> "小红".equals(((TextView) view(center, "mixsdk_tv_nick_name")).getText().toString()));
    }

    @Test
    public void topWarningFromTheBackendShowsAfterLoginAndClosesOnTap() throws Exception {
        // Overlays are allowed before startAndLogin as well, which sets them again once init is
        // done.
        ShadowSettings.setCanDrawOverlays(true);
        // The extra key and text make the backend give this text as the top warning.
        startAndLogin("player22", "TOP_CONTENT", "今晚十点停服维护");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> windows.getViews().stream().anyMatch(v -> v instanceof com.norlatro.layout.floatview.TopWarnFloatView));
        android.view.ViewGroup bar = (android.view.ViewGroup) windows.getViews().stream()
                .filter(v -> v instanceof com.norlatro.layout.floatview.TopWarnFloatView).findFirst().get();
        // The text is in the bar's first child.
        assertEquals("今晚十点停服维护", ((TextView) bar.getChildAt(0)).getText().toString());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap removes the bar from the window manager right away; no wait is needed.
        assertFalse(windows.getViews().contains(bar));
    }

    /** Logs in, opens the float menu on the personal center and waits for the user's account. */
    private Float$TransPluginActivity personalCenter(String account) throws Exception {
        startAndLogin(account);
        Float$TransPluginActivity menu = openFloatMenu();
        View center = page(menu);
        waitFor(() -> account.equals(((TextView) view(center, "mixsdk_tv_account")).getText().toString()));
        return menu;
    }

    @Test
    public void accountSettingsBindAPhoneWithTheSmsCode() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player14");
        view(page(menu), "mixsdk_rlay_item_setting").performClick();
        view(page(menu), "mixsdk_rlay_item_account_setting").performClick();
        view(page(menu), "mixsdk_bing_phone").performClick();
        View form = page(menu);
        ((EditText) view(form, "mixsdk_old_password")).setText("pass1234");
        ((EditText) view(form, "mixsdk_new_phone")).setText("13800000014");
        view(form, "mixsdk_send_new_verification_code").performClick();
        // The SMS code comes in a toast ending with six digits; String.valueOf turns a missing
        // toast into "null", which just fails the match instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches(".*\\d{6}"));
        // Keeps only the trailing six digits: a toast ending in "123456" gives "123456".
        String code = ShadowToast.getTextOfLatestToast().replaceAll(".*(\\d{6})$", "$1");
        ((EditText) view(form, "mixsdk_new_verification_code")).setText(code);
        view(form, "mixsdk_confirm").performClick();
        // The phone counts as bound once the session's user info shows it.
        waitFor(() -> "13800000014".equals(SessionManager.getUserInfo().getBindingPhone()));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/BIND_PHONE ") && r.contains(code)));
    }

    @Test
    public void logoutFromThePersonalCenterTellsTheHost() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player15");
        view(page(menu), "mixsdk_btn_logout").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog logout = ShadowDialog.getLatestDialog();
        view(logout.getWindow().getDecorView(), "mixsdk_tv_exit").performClick();
        assertFalse(MixSDK.isLogin());
        // The login flag, the closed dialog and the finishing menu are checked right after the
        // click.
        assertTrue(!logout.isShowing() && menu.isFinishing());
        // Unlike in other tests, the menu is destroyed here, so its personal center does not react
        // to the next login's events.
        menuController.pause().stop().destroy();
        MixSDKTest.loginNewAccount(activity, "player15b");
        // subList(1) skips "init 1"; the remaining list shows one logout, between the two logins.
        assertEquals(List.of("login player15", "logout", "login player15b"), results.subList(1, results.size()));
    }

    @Test
    public void certificationFromSettingsVerifiesTheRealName() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player16");
        view(page(menu), "mixsdk_rlay_item_setting").performClick();
        view(page(menu), "mixsdk_rlay_item_account_setting").performClick();
        view(page(menu), "mixsdk_certification").performClick();
        View form = page(menu);
        // the form's own query of the stored real name ends first: its answer rewrites the fields
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof com.norlatro.layout.dialog.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) view(form, "mixsdk_user_name")).setText("张三");
        ((EditText) view(form, "mixsdk_id_number")).setText("110105201001010010");
        view(form, "mixsdk_confirm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first ID number is refused on the device with this toast, and only the second one is
        // sent to the backend.
        assertEquals("(MixSDK)请输入成人身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) view(form, "mixsdk_id_number")).setText("11010519491231002X");
        view(form, "mixsdk_confirm").performClick();
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/REAL_NAME_VERIFY ")));
        // Three pages were pushed (settings, account settings, the form), so a count of 2 means
        // the form was popped after the backend's answer.
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 2);
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/REAL_NAME_VERIFY ") && r.contains("11010519491231002X")));
    }

    @Test
    public void cancelAccountShowsTheAuditDaysThenLogsOut() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player17");
        view(page(menu), "mixsdk_rlay_item_setting").performClick();
        view(page(menu), "mixsdk_rlay_item_account_setting").performClick();
        view(page(menu), "mixsdk_safety_more").performClick();
        view(page(menu), "mixsdk_safety_logout_account").performClick();
        // Four pages have been pushed; the last one holds every cancel step, and its sections
        // become visible one after another.
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 4);
        View steps = page(menu);
        view(steps, "mixsdk_logout_account_step1_tv_confirm").performClick();
        waitFor(() -> view(steps, "mixsdk_logout_account_step2").getVisibility() == View.VISIBLE);
        ((EditText) view(steps, "mixsdk_logout_account_step2_passwd_et_code")).setText("wrong999");
        view(steps, "mixsdk_logout_account_step2_tv_confirm_passwd").performClick();
        waitFor(() -> "身份验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong password leaves step 3 hidden.
        assertEquals(View.GONE, view(steps, "mixsdk_logout_account_step3").getVisibility());
        ((EditText) view(steps, "mixsdk_logout_account_step2_passwd_et_code")).setText("pass1234");
        view(steps, "mixsdk_logout_account_step2_tv_confirm_passwd").performClick();
        waitFor(() -> view(steps, "mixsdk_logout_account_step3").getVisibility() == View.VISIBLE);
        ((android.widget.CheckBox) view(steps, "mixsdk_logout_account_step3_cbx_agreement")).setChecked(true);
        view(steps, "mixsdk_logout_account_step3_tv_confirm").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_nomal_tv_message") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String message = ((TextView) view(dialog, "mixsdk_nomal_tv_message")).getText().toString();
        // Only the phrase with the number of days is checked, not the whole message.
        assertTrue(message, message.contains("请在7天内"));
        view(dialog, "mixsdk_nomal_tv_right").performClick();
        // Confirming the dialog ends the login and calls the host's logout callback exactly once.
        assertEquals(1, results.stream().filter("logout"::equals).count());
        assertFalse(MixSDK.isLogin());
    }

    @Test
    public void messageCenterListsTheAccountsMessages() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player18");
        // The cancel status is queried straight through ApiClient2 before the message center
        // opens; the first row is then expected to carry the notice's title.
        ApiClient2.queryCancelStatus(new TypeToken<ResultWrapper<Object>>() {
        }.getType());
        view(page(menu), "mixsdk_rlay_item_message_center").performClick();
        View list = page(menu);
        android.widget.ListView rows = view(list, "mixsdk_message_center_list");
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The row is built from the adapter itself, since the list's laid-out children cannot be
        // relied on here.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("销号申请撤销通知", ((TextView) view(row, "mixsdk_message_title")).getText().toString());
    }

    @Test
    public void settingsOpenTheUserAgreementPageFromTheBackend() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player19");
        view(page(menu), "mixsdk_rlay_item_setting").performClick();
        view(page(menu), "mixsdk_rlay_item_agreement").performClick();
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 2);
        android.webkit.WebView web = view(page(menu), "mixsdk_common_web");
        // The page address is the backend's url followed by /norlatro/page/ and the page name.
        assertEquals(server.url() + "/norlatro/page/USER_AGREEMENT", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndItsUrlSaved() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player20");
        // Camera and storage permissions are granted before the avatar picker is used.
        shadowOf(menu.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(page(menu), "mixsdk_rlay_head_body").performClick();
        View form = page(menu);
        view(form, "mixsdk_rlay_item_head").performClick();
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_photos").performClick();
        // The album request is taken from the menu; the test writes a 40x30 PNG and hands it back
        // as that request's result.
        Intent album = shadowOf(menu).getNextStartedActivityForResult().intent;
        java.io.File picture = new java.io.File(menu.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's path is returned under extra_result_items with result code 2000.
        shadowOf(menu).receiveResult(album, 2000, new Intent().putExtra("extra_result_items", picture.getPath()));
        // Waits for the upload under mixsdk/Avatar/ and for AsyncTask's pool to have no active
        // task, then idles the looper, so the upload's result has reached the form before commit.
        waitFor(() -> server.objectStore().names().stream().anyMatch(n -> n.startsWith("mixsdk/Avatar/"))
                && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The saved avatar URL is expected to be the backend's url, then /oss/, then the stored
        // object's name.
        String avatar = server.url() + "/oss/" + server.objectStore().names().stream().filter(n -> n.startsWith("mixsdk/Avatar/")).findFirst().get();
        view(form, "mixsdk_btn_commit").performClick();
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/UPDATE_USER_INFO ")));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/UPDATE_USER_INFO ") && r.contains(avatar)));
    }

    @Test
    public void myVouchersExchangeACodeAndListTheValidOnesAndTheExpiredOnesApart() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player21");
        // Sets up, through the backend's sdkApi, a code the user can redeem and a voucher the user
        // already holds.
        server.sdkApi().offerVoucherCode("CODE5", "五元券", "5", "0");
        server.sdkApi().giveVoucher("player21", "旧券", "3", "10", -1);
        com.norlatro.layout.bean.RoleInfo role = new com.norlatro.layout.bean.RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        boolean[] submitted = {false};
        // A role is submitted, and its callback awaited, before the voucher page is opened.
        MixSDK.submitRoleInfo(role, (code, data) -> submitted[0] = true);
        waitFor(() -> submitted[0]);
        view(page(menu), "mixsdk_llay_item_voucher").performClick();
        ((EditText) view(page(menu), "mixsdk_et_voucher_code")).setText("CODE5");
        view(page(menu), "mixsdk_btn_act_code_get").performClick();
        waitFor(() -> "(MixSDK)领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // After redeeming, the list shows only the new voucher with its badge hidden; the tab
        // behind mixsdk_tv_right shows only the old one, with its badge visible.
        assertVoucherRow(menu, "五元券", View.GONE);
        view(page(menu), "mixsdk_tv_right").performClick();
        assertVoucherRow(menu, "旧券", View.VISIBLE);
    }

    /** Waits for the voucher page's list and checks that it holds one row: the named voucher, its badge as given. */
    private void assertVoucherRow(Float$TransPluginActivity menu, String name, int badge) throws InterruptedException {
        android.widget.ListView rows = view(page(menu), "mixsdk_lv_listview");
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The list's own adapter is a HeaderViewListAdapter, whose count also includes headers and
        // footers, so the wrapped adapter's count is the number of vouchers.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(name, ((TextView) view(row, "mixsdk_item_voucher_tv_name")).getText().toString());
        assertEquals(badge, view(row, "mixsdk_item_voucher_iv_status").getVisibility());
    }

    @Test
    public void platformCoinRechargeOpensTheUsersRechargePage() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player22");
        view(page(menu), "mixsdk_llay_item_x_gold").performClick();
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 1);
        android.webkit.WebView web = view(page(menu), "mixsdk_h5_web");
        // The recharge URL is the backend's url, the PAY page, the username and the PID from the
        // backend's settings.
        assertEquals(server.url() + "/norlatro/page/PAY?username=player22&pid=" + server.settings().getProperty("PID"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingTheIntegralPageExchangesItsPointsForExclusiveCoins() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player25");
        // with no points the exchange is refused
        menu.selectMainItemPage(com.norlatro.layout.bean.FloatItemInfo.TYPE_INTEGRAL);
        menu.selectMainItemPage(com.norlatro.layout.bean.FloatItemInfo.TYPE_PERSONAL);
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/EXCHANGE ")));
        // Waiting for AsyncTask's pool to go idle and then idling the looper means any toast from
        // the answer is already shown when it is checked.
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        String exchanged = "(MixSDK)积分兑换成功，请到个人中心-我的存号箱查收";
        assertFalse(exchanged.equals(ShadowToast.getTextOfLatestToast()));

        // With 30 points given, the next exchange succeeds and the exclusive coins show as
        // "30.00".
        server.sdkApi().giveMallPoints("player25", 30);
        menu.selectMainItemPage(com.norlatro.layout.bean.FloatItemInfo.TYPE_INTEGRAL);
        menu.selectMainItemPage(com.norlatro.layout.bean.FloatItemInfo.TYPE_PERSONAL);
        waitFor(() -> exchanged.equals(ShadowToast.getTextOfLatestToast()));
        view(page(menu), "mixsdk_llay_item_exclusive_gold").performClick();
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 1);
        View coins = page(menu);
        waitFor(() -> "30.00".equals(((TextView) view(coins, "mixsdk_tv_game_coin_num")).getText().toString()));
    }

    @Test
    public void tradingCenterListsTheUsersOrdersOfToday() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player23");
        // An order is created straight through ApiClient2 with amount 6; the trading row shows it
        // as "6.0".
        assertEquals("0", ApiClient2.createPreOrder(new TypeToken<ResultWrapper<Object>>() {
        }.getType(), "G23", 6, "p1", "钻石", "s1", "一区", "r1", "剑客", "", "6", "1").getState());
        view(page(menu), "mixsdk_rlay_item_trading_center").performClick();
        android.widget.ListView rows = view(page(menu), "mixsdk_lv_listview");
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("钻石", ((TextView) view(row, "mixsdk_tv_trading_name")).getText().toString());
        assertEquals("6.0", ((TextView) view(row, "mixsdk_tv_trading_money")).getText().toString());
    }

    @Test
    public void settingsOpenThePrivacyPolicyPage() throws Exception {
        Float$TransPluginActivity menu = personalCenter("player24");
        view(page(menu), "mixsdk_rlay_item_setting").performClick();
        view(page(menu), "mixsdk_rlay_item_privacy").performClick();
        waitFor(() -> menu.getSupportFragmentManager().getBackStackEntryCount() == 2);
        android.webkit.WebView web = view(page(menu), "mixsdk_common_web");
        // The privacy page is loaded from the backend's url followed by
        // /norlatro/page/PRIVACY_AGREEMENT.
        assertEquals(server.url() + "/norlatro/page/PRIVACY_AGREEMENT", shadowOf(web).getLastLoadedUrl());
    }
}
