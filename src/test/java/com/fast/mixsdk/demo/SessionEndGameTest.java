/*
 * Logs out after auth and login, and waits for 161 and for MainSDK's login flag to clear. Then it
 * calls exitGame and waits until the Activity is finishing. The final count of 3 results (101,
 * 111, 161) shows that the exit added no result of its own.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanritra.basicprj.main.MainSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout gives 161 and clears the user; exit ends with the game Activity finished. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class SessionEndGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logoutThenExit() throws Exception {
        host = GameHost.start();
        GameActivity game = host.launchAndAuth();
        host.login();
        assertTrue(MainSDK.isLogin());

        game.logout();
        host.waitFor(() -> host.hasResult("161"), true);
        assertFalse(MainSDK.isLogin());

        // Not finishing before the exit, so the later wait shows that exitGame is what finished
        // it.
        assertFalse(game.isFinishing());
        game.exitGame();
        host.waitFor(game::isFinishing, true);
        assertEquals(3, game.getResults().size());
    }
}
