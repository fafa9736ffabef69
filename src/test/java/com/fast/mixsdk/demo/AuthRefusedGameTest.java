/*
 * Starts the game against the local host with its PKEY property changed and checks what
 * initialisation reports. After the first result arrives, the main looper runs three more
 * simulated seconds so that any later callback would be recorded. The asserts then require exactly
 * one result, one handler request, no notice request and no value under the checked preference
 * key.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanritra.basicprj.utils.MmkvPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** Init/auth: a backend that refuses the key fetch (it holds another PKEY) gives 102, and no 101 follows. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class AuthRefusedGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void refusedKeyFetchReportsAuthFailure() throws Exception {
        host = GameHost.start();
        host.settings.setProperty("PKEY", "another-pkey");
        GameActivity game = host.launch();

        host.waitFor(() -> !game.getResults().isEmpty(), false);
        // Runs queued and delayed main-thread tasks for three simulated seconds, so a late second
        // result would show up in the list below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Collections.singletonList("102 "), game.getResults());
        assertEquals(1, host.requests("/api/v1/handler").size());
        assertTrue(host.requests("notice").isEmpty());
        assertNull(MmkvPrefs.getInstance().getString("String_VIPARA_General_Super"));
    }
}
