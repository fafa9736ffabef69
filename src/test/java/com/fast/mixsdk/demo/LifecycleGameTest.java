/*
 * Checks that the game Activity's lifecycle reaches the channel by counting log entries tagged
 * CSDK_Channel whose message is the channel method's name. The game is launched, which resumes it
 * before the SDK's init has finished. The test then waits for the auth result 101, and pauses,
 * stops, restarts and resumes the Activity through the controller. Counts are cumulative over the
 * test, so each assertion includes every call logged by earlier steps.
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
import org.robolectric.shadows.ShadowLog;

/**
 * The game Activity's lifecycle reaches ChannelSDK through MainSDK: before the channel's init by the
 * before-init list, after it by the after-init list, and a method switched off in that list stops.
 */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class LifecycleGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void lifecycleFollowsInitLists() throws Exception {
        host = GameHost.start();
        host.launch();
        // The init has not finished yet, but the launch's resume has already reached the channel
        // once.
        assertFalse(MainSDK.isYLSdkInit());
        assertEquals(1, channelCalls("csdkOnResume"));

        host.waitFor(() -> host.hasResult("101"), true);
        host.controller.pause().stop();
        assertEquals(1, channelCalls("csdkOnPause"));
        assertEquals(1, channelCalls("csdkOnStop"));

        // With onRestart switched off in the after-init list, the restart never reaches the
        // channel, while resume, still on, arrives a second time.
        MainSDK.getAfterInitList().put("onRestart", false);
        host.controller.restart().resume();
        assertEquals(0, channelCalls("csdkOnRestart"));
        assertEquals(2, channelCalls("csdkOnResume"));
    }

    /**
     * Counts exact matches only, so a resume logged twice gives 2 and a longer message that merely
     * contains the name gives nothing.
     */
    private int channelCalls(String method) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CSDK_Channel")) {
            if (item.msg.equals(method)) {
                n++;
            }
        }
        return n;
    }
}
