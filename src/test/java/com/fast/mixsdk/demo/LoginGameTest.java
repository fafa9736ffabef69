/*
 * Logs in after auth and checks that the notice dialog loads the backend's notice page and that no
 * deepLogin request is sent while the dialog is open. It then closes the dialog with its back
 * button. Finally it compares the user JSON in the 111 result with the openid the backend received
 * in deepLogin and the token it received in checkLogin.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanritra.basicprj.dialog2.NoticeDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login: the backend's notice (showWhere 0) opens first; closing it logs in, 111 with the backend's user. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class LoginGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loginShowsNoticeThenReportsBackendUser() throws Exception {
        host = GameHost.start();
        GameActivity game = host.launchAndAuth();

        game.login();
        host.waitFor(() -> host.notice() != null, true);
        NoticeDialog notice = host.notice();
        WebView page = (WebView) host.view(notice, "ylcsdk_webview");
        assertEquals(host.server.url() + "/sdk/notice.html", shadowOf(page).getLastLoadedUrl());
        // The login request waits for the notice to close, so at this point the backend has seen
        // no deepLogin.
        assertTrue(host.requests("deepLogin").isEmpty());

        host.view(notice, "ylcsdk_back").performClick();
        host.waitFor(() -> host.hasResult("111"), true);

        // Result 0 is the auth's "101 ", so index 1 is the login result; substring(4) drops the
        // three-digit code and its space, leaving the user JSON.
        String result = game.getResults().get(1);
        JSONObject user = new JSONObject(result.substring(4));
        // Each recorded request is the path, a space and the body; split with limit 2 cuts only at
        // the first space, so spaces inside the JSON body stay intact.
        String openid = new JSONObject(host.requests("deepLogin").get(0).split(" ", 2)[1]).getString("openid");
        assertEquals("yl_" + openid, user.getString("username"));
        assertEquals(openid, user.getString("account"));
        // the login is checked in the background after 111 reached the game
        host.waitFor(() -> !host.requests("checkLogin").isEmpty(), true);
        // The token the game received must be the one the background check sent to the backend.
        String checked = new JSONObject(host.requests("checkLogin").get(0).split(" ", 2)[1]).getString("token");
        assertEquals(checked, user.getString("token"));
        assertFalse(notice.isShowing());
    }
}
