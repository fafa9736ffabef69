/*
 * Runs the whole example flow in a single Robolectric test and prints each step through say. It
 * starts GameHost and launches GameActivity. After each call (pay, role submit, logout, exit) it
 * waits for the matching result or backend request. It then builds a plain Activity, runs
 * MixSDK.init with callbacks that append to a list, and drives the SDK login dialog by filling
 * fields found by resource name. The try/finally block stops the host whatever happens.
 */
package com.fast.mixsdk.demo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.raldanor.resloader.ReflectResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start (README "Start"): the example game runs under Robolectric with the stand-in
 * backend and plays auth (the framework's start fetches its patch), login, pay, role, logout and
 * exit, printing each result code; then the SDK's own account system starts (MixSDK's init, then
 * login through its login dialog). Not a test of the build (its name is outside surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        GameHost host = GameHost.start();
        try {
            say("stand-in backend at " + host.server.url());
            GameActivity game = host.launch();
            // The first result marks the end of start-up; the patch file is then awaited
            // separately in the app's external patch directory.
            host.waitFor(() -> !game.getResults().isEmpty(), true);
            java.io.File patch = new java.io.File(game.getExternalFilesDir("patch"), "patch_2.1.0.dex");
            host.waitFor(patch::exists, true);
            say("the framework's patch check at the start: " + host.requests("downloadPatch").size() + " request, " + patch.getName() + " in the app's files");
            say("login (the notice opens; the player closes it)");
            host.login();
            say("pay 6.48 for order-1001");
            // The amount is passed as 648 and printed above as 6.48.
            game.pay("order-1001", 648);
            host.waitFor(() -> host.hasResult("12"), true);
            say("submit role, level 12");
            game.submitRole(3, "12");
            host.waitFor(() -> !host.requests("submitGameData").isEmpty(), true);
            say("logout");
            game.logout();
            host.waitFor(() -> host.hasResult("16"), true);
            say("exit");
            game.exitGame();
            host.waitFor(game::isFinishing, true);
            say("game Activity finished: " + game.isFinishing());

            say("MixSDK init");
            // A fresh Activity, separate from the finished game Activity, hosts the SDK's own
            // flow.
            Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
            MixSDKTest.guardMainLoop();
            java.util.List<String> results = new java.util.ArrayList<>();
            MixSDK.init(activity, new LoginCallBack() {
                public void onLoginSuccess(UserInfo userInfo) {
                    results.add("login success " + userInfo.getUserName());
                }

                public void onLoginCancel() {
                    results.add("login cancel");
                }
            }, null, null, () -> results.add("logout"), (code, data) -> results.add("init " + code));
            // Waits until any callback has added an entry, then prints the first one as the init
            // outcome.
            host.waitFor(() -> !results.isEmpty(), true);
            say(results.get(0));
            // Called with the same account and password that are typed into the dialog below.
            ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
            }.getType(), "player2024", "pass1234");
            say("MixSDK login: the login dialog opens; the player types player2024 / pass1234");
            MixSDK.login(activity);
            // ShadowDialog records the most recently shown dialog, so polling it shows when the
            // login dialog is up.
            host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, true);
            Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The fields are found by resource name inside the dialog's decor view, then filled in
            // and confirmed the way a user would.
            ReflectResource res = ReflectResource.getInstance(activity);
            ((EditText) res.getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_login_et_account")).setText("player2024");
            ((EditText) res.getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_login_et_passwd")).setText("pass1234");
            res.getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_login_tv_confirm").performClick();
            // The second entry comes from whichever login or logout callback fires after the
            // confirm click.
            host.waitFor(() -> results.size() > 1, true);
            say(results.get(1));
            say("backend requests: " + host.server.received().size());
        } finally {
            host.stop();
        }
    }

    /**
     * The prefix marks the example's lines in the test output.
     */
    private static void say(String text) {
        System.out.println("[example] " + text);
    }
}
