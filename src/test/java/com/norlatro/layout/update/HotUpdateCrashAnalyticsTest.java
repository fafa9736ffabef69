/*
 * Starts MixSDK against a local BackendServer, optionally offering a patch first, and follows four
 * start-up paths: a patch installed at start and a second one refused on its md5, the crash dialog
 * raised from the default uncaught-exception handler, login and purchase events sent as
 * REPORT_EVENT requests, and a second init after one made while the server was down. start must
 * run before the checks, and tearDown stops its server. Server-side checks go through received,
 * which matches a logged request's path prefix and a fragment of its body.
 */
package com.norlatro.layout.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norlatro.layout.main.MixSDKTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.crash.CrashDialog;
import com.norlatro.layout.dialog.login.UpdateDialog;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.norlatro.messagecollect.CollectManager;
import com.raldanor.resloader.ReflectResource;
import com.standin.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Hot update, crash report and analytics, each from MixSDK's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class HotUpdateCrashAnalyticsTest {
    /**
     * Holds the server from the latest start call, the one tearDown stops.
     */
    private BackendServer server;
    private Activity activity;
    /**
     * Init codes and login events land here; start waits on the first entry, so it must be empty
     * when start runs.
     */
    private final List<String> results = new ArrayList<>();

    private void start(String patchVersion, byte[] patch, String md5) throws Exception {
        server = MixSDKTest.startBackend();
        // The patch is offered before init, so the update check made during start-up can already
        // see it.
        if (patch != null) {
            server.sdkApi().offerPatch(patchVersion, patch, md5, false);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        MixSDK.init(activity, new LoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login");
            }

            public void onLoginCancel() {
            }
        }, null, null, null, (code, data) -> results.add("init " + code));
        // Waiting for any entry and then asserting the first makes a failed init show its code
        // instead of timing out.
        waitFor(() -> !results.isEmpty());
        assertEquals("init 1", results.get(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /**
     * Log entries begin with the request path and a space, so the prefix pins the endpoint and
     * text a fragment of the body.
     */
    private boolean received(String prefix, String text) {
        return server.received().stream().anyMatch(r -> r.startsWith(prefix) && r.contains(text));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) ReflectResource.getInstance(dialog.getContext()).getWidgetView(dialog.getWindow().getDecorView(), id)).getText().toString();
    }

    @Test
    public void patchOfferedAtStartIsInstalledSilentlyAndAWrongMd5IsRefused() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("MixFixPatch.dex"));
            out.write("dex\n035".getBytes());
        }
        // The md5 covers the whole zip's bytes; %032x on a non-negative BigInteger prints it as 32
        // lowercase hex digits with leading zeros kept.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip.toByteArray())));
        // an earlier attempt at the same version left a file behind: the install replaces the whole folder
        File leftover = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "mixfix/5.2/old.dex");
        // Both calls must succeed, so the folder is new and the file did not exist before.
        assertTrue(leftover.getParentFile().mkdirs() && leftover.createNewFile());
        start("5.2", zip.toByteArray(), md5);

        FixSharedPreferences fix = FixSharedPreferences.getInstance(activity);
        // The install runs in the background; the stored version turning to 5.2 marks it done,
        // with status 1 and patch_path_now naming the folder that holds the dex.
        waitFor(() -> "5.2".equals(fix.loadKey("patch_version_sdk_updata")));
        assertEquals("1", fix.loadKey("patch_path_updata_status"));
        assertTrue(new File(fix.loadKey("patch_path_now"), "MixFixPatch.dex").isFile());
        assertTrue(!leftover.exists());
        // The HOT_UPDATE request names the SDK version as appId.
        assertTrue(received("/norlatro/HOT_UPDATE ", "\"appId\":\"" + com.norlatro.layout.constant.FixVersionConstants.SDK_VERSION + "\""));

        // from the settings page: the dialog offers it, the player accepts, the md5 does not match
        server.sdkApi().offerPatch("5.3", zip.toByteArray(), "0123456789abcdef0123456789abcdef", false);
        List<Object> answers = new ArrayList<>();
        // The callback's codes are collected; 3 is the code this refused download gives.
        new HotUpdateManager(activity).checkAndDownload((code, data) -> answers.add(code), "5.1", "5.2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog message shows the offered version, 5.3.
        assertEquals("补丁 5.3", text(dialog, "mixsdk_hot_tv_message"));
        ReflectResource.getInstance(activity).getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_hot_tv_right").performClick();
        waitFor(() -> answers.contains(3));
        assertEquals("(MixSDK)系统资源下载失败，重启后将继续更新操作", ShadowToast.getTextOfLatestToast());
        // The stored version stays 5.2, so the refused patch replaced nothing.
        assertEquals("5.2", fix.loadKey("patch_version_sdk_updata"));
    }

    @Test
    public void uncaughtExceptionShowsTheCrashReport() throws Exception {
        start(null, null, null);
        // Invoking the default handler directly, as a thread dying of this exception would, opens
        // a CrashDialog.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CrashDialog && dialog.isShowing());
        String report = text(dialog, "mixsdk_crash_tv_message");
        // The report holds the exception's type and message and a line with the sub-channel SDK
        // version name 5.1.
        assertTrue(report, report.contains("IllegalStateException: boom") && report.contains("子渠道sdk版本名=5.1"));

        // The left button copies the report unchanged to the clipboard and closes the dialog.
        ReflectResource.getInstance(activity).getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_crash_tv_left").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void loginAndPurchaseReachTheBackendAsEvents() throws Exception {
        start(null, null, null);
        ResultWrapper<?> registered = ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "player21", "pass1234");
        // State 0 is a successful registration, which the login below needs.
        assertEquals("0", registered.getState());
        new LoginHelper().login(activity, "player21", "pass1234");
        waitFor(() -> received("/norlatro/REPORT_EVENT ", "\"eventName\":\"login\""));
        assertTrue(received("/norlatro/REPORT_EVENT ", "\"eventData\":\"channel|true\""));

        // as the pay center reports a cancelled purchase
        CollectManager.getInstance().onEventPurchase("", "60元宝", "", 1, "", false, 6);
        // The seven arguments are joined with |, empty strings leaving bars side by side: "",
        // 60元宝, "", 1, "", false, 6 become |60元宝||1||false|6.
        waitFor(() -> received("/norlatro/REPORT_EVENT ", "\"eventData\":\"|60元宝||1||false|6\""));
    }

    @Test
    public void initRetriedAfterTheBackendWasDownReportsALoginOnce() throws Exception {
        // Starting a server and stopping it at once means this first init cannot reach it and
        // answers 2.
        MixSDKTest.startBackend().stop();
        MixSDKTest.guardMainLoop();
        MixSDK.init(Robolectric.buildActivity(Activity.class).setup().get(), null, null, null, null,
                (code, data) -> results.add("init " + code));
        waitFor(() -> !results.isEmpty());
        // Removing the 2 leaves results empty, which start's wait on the first entry needs.
        assertEquals("init 2", results.remove(0));
        start(null, null, null);
        MixSDKTest.loginNewAccount(activity, "player33");
        waitFor(() -> received("/norlatro/REPORT_EVENT ", "\"eventName\":\"login\""));
        // The pause gives any second login event time to arrive; exactly one must be logged
        // although init ran twice.
        Thread.sleep(500);
        assertEquals(1, server.received().stream().filter(r -> r.startsWith("/norlatro/REPORT_EVENT ") && r.contains("\"eventName\":\"login\"")).count());
    }
}
