/*
 * Launches and authenticates, then checks several things. The first result is "101 ", exactly one
 * request went to /api/v1/handler, and a non-empty value is stored under
 * String_VIPARA_General_Super. A notice request was also sent, the channel logged csdkInit, and
 * MainSDK reports init. Finally the test waits for patch_2.1.0.dex to appear in the external patch
 * folder.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.MmkvPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Init/auth: the game's start reaches MainSDK.initSdk, the backend's key and ChannelSDK.csdkInit, then 101;
 * the framework's start fetches its patch into the app's patch folder.
 */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class StartGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startReportsAuthSuccessWithTheBackendKey() throws Exception {
        host = GameHost.start();
        GameActivity game = host.launchAndAuth();

        assertEquals("101 ", game.getResults().get(0));
        assertEquals(1, host.requests("/api/v1/handler").size());
        assertFalse(MmkvPrefs.getInstance().getString("String_VIPARA_General_Super").isEmpty());
        assertFalse(host.requests("notice").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("CSDK_Channel").stream().anyMatch(l -> l.msg.equals("csdkInit")));
        assertTrue(MainSDK.isYLSdkInit());
        // Passing false only idles the looper on each round without moving the clock; the loop
        // still sleeps 10 ms between checks, up to the 20 s limit.
        host.waitFor(new File(game.getExternalFilesDir("patch"), "patch_2.1.0.dex")::exists, false);
    }
}
