package com.fast.mixsdk.demo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start (README "Start"): the example game runs under Robolectric with the stand-in
 * backend and plays auth, login, pay, role, logout and exit, printing each result code. Not a test
 * of the build (its name is outside surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        GameHost host = GameHost.start();
        try {
            say("stand-in backend at " + host.server.url());
            GameActivity game = host.launch();
            host.waitFor(() -> !game.getResults().isEmpty(), true);
            say("login (the notice opens; the player closes it)");
            host.login();
            say("pay 6.48 for order-1001");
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
            say("backend requests: " + host.server.received().size());
        } finally {
            host.stop();
        }
    }

    private static void say(String text) {
        System.out.println("[example] " + text);
    }
}
