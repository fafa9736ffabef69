/*
 * Submits a role after auth and login, then waits for two things: the backend's submitGameData
 * request and one channel log entry (tag HuoUnionSDK) carrying roleLevel=12. The request body must
 * carry the logged-in username, the level and the role id. A second submit with level "lv13"
 * throws NumberFormatException on the calling thread, and neither count grows.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** submitGameData: the role reaches the backend and the channel; a non-numeric level stops it in the adapter. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class RoleGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void roleReachesBackendAndChannel() throws Exception {
        host = GameHost.start();
        GameActivity game = host.launchAndAuth();
        host.login();
        String username = new JSONObject(game.getResults().get(1).substring(4)).getString("username");

        game.submitRole(3, "12");
        // Both conditions share one wait, because the backend request and the channel's log entry
        // are checked separately and both must be present.
        host.waitFor(() -> !host.requests("submitGameData").isEmpty() && channelRoles() == 1, true);
        JSONObject role = new JSONObject(host.requests("submitGameData").get(0).split(" ", 2)[1]);
        assertEquals(username, role.getString("username"));
        assertEquals("12", role.getString("level"));
        assertEquals("2", role.getString("dataType"));
        assertEquals("r1001", role.getString("roleID"));

        // The level is parsed as a number before anything is sent, so "lv13" throws right here,
        // inside submitRole.
        try {
            game.submitRole(4, "lv13");
            fail("a non-numeric role level is not sent");
        } catch (NumberFormatException expected) {
        }
        // With a condition that is already true, waitFor skips its loop and only idles the main
        // looper once, so queued work runs before the counts are read.
        host.waitFor(() -> true, true);
        assertEquals(1, host.requests("submitGameData").size());
        assertEquals(1, channelRoles());
    }

    /**
     * Counts only channel role events for level 12, so a second event would have to repeat that
     * level to be counted.
     */
    private int channelRoles() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HuoUnionSDK")) {
            if (item.msg.startsWith("submitRoleEvent") && item.msg.contains("roleLevel=12")) {
                n++;
            }
        }
        return n;
    }
}
