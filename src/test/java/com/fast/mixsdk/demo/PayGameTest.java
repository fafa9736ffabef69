/*
 * Pays three times after auth and login, and checks what reaches the backend's deepOrder endpoint
 * and the channel's log entries (tag HuoUnionSDK, message starting with "pay "). A valid order
 * goes to both and ends in 122. An order of amount 0 also reaches deepOrder, but it is refused
 * there, shown with a toast, and sends nothing to the channel. A pay under another user name, made
 * straight through OUniApi, gets only a cancel answer and sends nothing. Results pile up in the
 * game's list, so each wait is on the list's size.
 */
package com.fast.mixsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.model.params.OUniPayParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay: an order is created at the backend for the logged-in user and the channel is asked for its
 * amount; the channel stand-in answers unpaid, so 122. An order the backend refuses and a pay for
 * another user name never reach the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class PayGameTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void payCreatesOrderAndChannelAnswersUnpaid() throws Exception {
        host = GameHost.start();
        GameActivity game = host.launchAndAuth();
        host.login();
        // Index 1 holds the login result; substring(4) drops "111 " to leave the user JSON.
        String username = new JSONObject(game.getResults().get(1).substring(4)).getString("username");

        game.pay("order-1", 648);
        // The list already holds 101 and 111, so a third entry is this pay's answer.
        host.waitFor(() -> game.getResults().size() == 3, true);
        assertEquals("122 ", game.getResults().get(2));
        JSONObject order = new JSONObject(host.requests("deepOrder").get(0).split(" ", 2)[1]);
        assertEquals("order-1", order.getString("order"));
        assertEquals(username, order.getString("username"));
        // The amount 648 passed to pay is sent as "6.48", and the channel receives the same price.
        assertEquals("6.48", order.getString("amount"));
        assertEquals(1, channelPays().size());
        assertTrue(channelPays().get(0).contains("productPrice=6.48"));

        game.pay("order-2", 0);
        host.waitFor(() -> game.getResults().size() == 4, true);
        assertEquals("122 ", game.getResults().get(3));
        assertEquals("金额无效", ShadowToast.getTextOfLatestToast());
        // Still one channel pay: the refused order stopped before the channel.
        assertEquals(1, channelPays().size());

        final List<String> answers = new ArrayList<>();
        OUniPayParams other = new OUniPayParams();
        other.setUserName("yl_someone_else");
        other.setOrderId("order-3");
        other.setAmount(6.48);
        // Called straight through OUniApi, with a callback that records each answer, so that a
        // user name other than the logged-in one can be set.
        OUniApi.pay(game, other, new OUniPayCallBack() {
            public void onPayChecking() { answers.add("checking"); }
            public void onPaySuccess() { answers.add("success"); }
            public void onPayFailed() { answers.add("failed"); }
            public void onPayCancel() { answers.add("cancel"); }
        });
        host.waitFor(() -> !answers.isEmpty(), true);
        assertEquals("[cancel]", answers.toString());
        // Two deepOrder requests, order-1 and order-2, so the pay for the other user name never
        // reached the backend.
        assertEquals(2, host.requests("deepOrder").size());
    }

    /**
     * Returns, in log order, the channel's messages that start with "pay ", each carrying its
     * fields such as productPrice.
     */
    private List<String> channelPays() {
        List<String> pays = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HuoUnionSDK")) {
            if (item.msg.startsWith("pay ")) {
                pays.add(item.msg);
            }
        }
        return pays;
    }
}
