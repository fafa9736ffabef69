/*
 * Robolectric tests for MixSDK start-up and session handling, plus static helpers that
 * ServiceCenterTest reuses. startBackend loads the app's ini settings, applies overrides and
 * starts BackendServer. start then builds a host activity, installs the crash handler and calls
 * MixSDK.init, recording each callback as a string in results. waitFor advances the main looper in
 * 50 ms steps for up to 20 s. The tests check the order of results and the requests the backend
 * received.
 */
package com.norlatro.layout.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.fast.mixsdk.demo.FreshProcess;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.dialog.login.EditDialog;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.task.UserInfoTask;
import com.standin.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** MixSDK's start against the stand-in backend: init, auto-login, logout, token refresh and forced logout. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class MixSDKTest {
    /**
     * Created per test by start and stopped in tearDown.
     */
    private BackendServer server;
    private Activity activity;
    /**
     * Callback log in arrival order: "init <code>", "login <name>", "login cancel" or "logout".
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Starts the stand-in backend with the app's settings (assets/YL-CsdkPramsConfig.ini) and the
     * given key/value overrides, points the SDK at it and clears the session.
     */
    public static BackendServer startBackend(String... overrides) throws Exception {
        Properties settings;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("YL-CsdkPramsConfig.ini")) {
            settings = BackendServer.loadSettings(in);
        }
        // Overrides come as key/value pairs, e.g. ("SIGN_KEY", "x"); an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < overrides.length; i += 2) {
            settings.setProperty(overrides[i], overrides[i + 1]);
        }
        BackendServer server = new BackendServer(settings).start();
        System.setProperty(ApiUrls.HOST_KEY, server.url());
        // Session state is static, so a previous test's user is cleared here.
        SessionManager.setCurrentUser(null);
        return server;
    }

    private void start(String signKey) throws Exception {
        // null keeps the ini's sign key; any other value replaces SIGN_KEY, which the refused-sign
        // test uses.
        server = signKey == null ? startBackend() : startBackend("SIGN_KEY", signKey);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        guardMainLoop();
        // Two of the callbacks are passed as null; the others only append to results.
        MixSDK.init(activity, new LoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login " + userInfo.getUserName());
            }

            public void onLoginCancel() {
                results.add("login cancel");
            }
        }, null, null, new LogoutAccountCallBack() {
            public void onLogout() {
                results.add("logout");
            }
        }, (code, data) -> results.add("init " + code));
        // Waits for an init entry, because init answers asynchronously.
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("init")));
    }

    /**
     * CrashHandler guards the main thread by running a nested Looper.loop in a posted message; under
     * Robolectric the test drives the main looper itself, so its handler is installed here first and
     * init finds the guard in place.
     */
    public static void guardMainLoop() throws Exception {
        // Takes the first declared constructor of the nested handler and calls it with the
        // CrashHandler instance, so it must take exactly that one argument.
        java.lang.reflect.Constructor<?> handler = Class.forName(
                "com.norlatro.layout.crash.CrashHandler$DefaultExceptionHandler").getDeclaredConstructors()[0];
        handler.setAccessible(true);
        Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) handler.newInstance(
                com.norlatro.layout.crash.CrashHandler.getInstance()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, () -> "timed out");
    }

    /** As above; on time-out the assertion says what message gives. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> message) throws InterruptedException {
        // The deadline is 20000 ms of wall time, measured from the call.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each step, and the message is built anew each time.
            assertTrue(message.get(), System.currentTimeMillis() < end);
            // idleFor moves the paused looper's clock 50 ms and runs the tasks due; the 10 ms
            // sleep gives background threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Registers an account (password pass1234) at the stand-in and logs in with it through the login screen's helper. */
    public static void loginNewAccount(Activity activity, String account) throws Exception {
        ResultWrapper<?> registered = ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, "pass1234");
        assertEquals("0", registered.getState());
        new LoginHelper().login(activity, account, "pass1234");
        waitFor(MixSDK::isLogin);
    }

    @Test
    public void initStoresTheActionListAndTellsTheHost() throws Exception {
        start(null);
        // Code 1 is expected on success, while a refused sign gives code 2 in the next test.
        assertEquals("init 1", results.get(0));
        // Init must store a LOGIN entry in shared preferences whose value starts with the backend
        // URL.
        assertTrue(SharedPrefsHelper.getInstance().getString("LOGIN").startsWith(server.url()));
    }

    @Test
    public void initFailsWhenTheBackendRefusesTheSign() throws Exception {
        start("another-sign-key");
        assertEquals("init 2", results.get(0));
    }

    @Test
    public void autoLoginWithSavedTokensNeedsNoDialog() throws Exception {
        start(null);
        loginNewAccount(activity, "player01");
        // Clears only the current user and keeps the saved tokens, so MixSDK.login has to log in
        // without the dialog.
        SessionManager.setCurrentUser(null);
        results.clear();

        // Overlay permission is granted, so the float logo can be added as a window.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MixSDK.login(activity);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("login "));
        assertTrue(MixSDK.isLogin());
        // Some LOGIN request must carry loginType "2"; the full request list is printed if none
        // does.
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("/norlatro/LOGIN ") && r.contains("\"loginType\":\"2\"")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof EditDialog && ShadowDialog.getLatestDialog().isShowing());
        // the login's own steps run as after the dialog: the float logo shows
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        // The window manager must hold a LogoFloatView.
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof com.norlatro.layout.floatview.LogoFloatView));
    }

    @Test
    public void logoutClearsTheSessionTellsTheHostAndRefusesLaterRoles() throws Exception {
        start(null);
        loginNewAccount(activity, "player02");
        MixSDK.logoutAccount();
        assertFalse(MixSDK.isLogin());
        assertTrue(results.contains("logout"));
        // a role reported after logout fails instead of crashing the host
        List<Object> roleAnswers = new ArrayList<>();
        MixSDK.submitRoleInfo(new com.norlatro.layout.bean.RoleInfo(), (code, data) -> roleAnswers.add(code));
        // After logout, the role report answers with code 2 exactly once.
        assertEquals(List.of(2), roleAnswers);
    }

    @Test
    public void expiredTokenIsRefreshedAndForcedLogoutEndsTheSession() throws Exception {
        start(null);
        loginNewAccount(activity, "player03");
        String token = SessionManager.getUserInfo().getAccessToken();
        // the login's own requests (top warning) end before the tokens expire
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);

        server.sdkApi().expireTokens();
        List<Object> answers = new ArrayList<>();
        new UserInfoTask(activity).loadUserInfo(null, (code, data) -> answers.add(code));
        waitFor(() -> !answers.isEmpty());
        // Code 1 together with a new access token shows the expired token was refreshed.
        assertEquals(1, answers.get(0));
        assertNotEquals(token, SessionManager.getUserInfo().getAccessToken());

        server.sdkApi().forceLogout();
        new UserInfoTask(activity).loadUserInfo(null, (code, data) -> answers.add(code));
        // After forceLogout, the next user info request must fire the logout callback and end the
        // login.
        waitFor(() -> results.contains("logout"));
        assertFalse(MixSDK.isLogin());
    }
}
