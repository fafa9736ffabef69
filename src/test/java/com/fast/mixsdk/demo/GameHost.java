package com.fast.mixsdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lanritra.basicprj.dialog2.NoticeDialog;
import com.lanritra.basicprj.plugin.ReflectResource2;

import com.lanritra.basicprj.common.ApiUrls;
import com.standin.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The host of the example game under Robolectric: the stand-in backend on a free loopback port
 * (settings from the app's YL-CsdkPramsConfig.ini, SDK_API_HOST pointing at it), a signed app
 * package, and the game Activity.
 */
public final class GameHost {
    public final BackendServer server;
    public final Properties settings;
    public ActivityController<GameActivity> controller;

    private GameHost(Properties settings) throws Exception {
        this.settings = settings;
        server = new BackendServer(settings).start();
        System.setProperty(ApiUrls.HOST_KEY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820155a003020102020101")};
    }

    public static GameHost start() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("YL-CsdkPramsConfig.ini")) {
            return new GameHost(BackendServer.loadSettings(in));
        }
    }

    /** Starts the game Activity (create, start, resume); the game inits the SDK in onCreate. */
    public GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds (at most 20 s). With playerTime, the clock
     * also moves on, so delayed answers (the channel's privacy prompt) come in.
     */
    public void waitFor(BooleanSupplier condition, boolean playerTime) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (playerTime) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the game and waits for the auth result 101. */
    public GameActivity launchAndAuth() throws InterruptedException {
        GameActivity game = launch();
        waitFor(() -> hasResult("101"), true);
        return game;
    }

    /** The notice dialog that is showing, or null. */
    public NoticeDialog notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof NoticeDialog && dialog.isShowing() ? (NoticeDialog) dialog : null;
    }

    /** A view of a dialog, looked up by its name in the resource plug-in. */
    public View view(Dialog dialog, String idName) {
        return dialog.findViewById(ReflectResource2.getInstance(controller.get()).getWidgetId(idName));
    }

    /** Logs in as a player does: the notice opens first and is closed with its back button. */
    public void login() throws InterruptedException {
        controller.get().login();
        waitFor(() -> notice() != null, true);
        view(notice(), "ylcsdk_back").performClick();
        waitFor(() -> hasResult("111"), true);
    }

    /** The requests the backend got on a path ending with the name. */
    public List<String> requests(String name) {
        List<String> found = new ArrayList<>();
        for (String r : server.received()) {
            if (r.substring(0, r.indexOf(' ')).endsWith(name)) {
                found.add(r);
            }
        }
        return found;
    }

    public boolean hasResult(String prefix) {
        for (String r : controller.get().getResults()) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }
}
