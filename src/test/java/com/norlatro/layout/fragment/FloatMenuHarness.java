/*
 * Drives the SDK's float menu under Robolectric: start boots a backend through MixSDKTest, hosts
 * the SDK in a bare Activity, waits for init, then registers the phone with the code the backend
 * returns and logs it in. openMenu shows the float view and launches the menu activity on one
 * module, setting the menu field that the view lookups read. The order is start, then openMenu,
 * then lookups, with stop last.
 */
package com.norlatro.layout.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.norlatro.layout.nav.SessionManager;
import com.raldanor.resloader.ReflectResource;
import com.standin.backend.BackendServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the SDK against the stand-in backend, logs a phone account in and opens the float menu on one module. */
class FloatMenuHarness {
    BackendServer server;
    Activity game;
    Float$TransPluginActivity menu;

    void start(String phone) throws Exception {
        server = MixSDKTest.startBackend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        boolean[] inited = {false};
        MixSDK.init(game, null, null, null, null, (code, data) -> inited[0] = true);
        waitFor(() -> inited[0]);
        ResultWrapper<?> sent = ApiClient2.requestVerifyCode(new TypeToken<ResultWrapper<Object>>() {
        }.getType(), phone, null, true);
        // The backend's reply carries the code inside its message; removing every non-digit keeps
        // its digits as the code.
        String code = sent.getErrcMsg().replaceAll("\\D", "");
        ResultWrapper<?> registered = ApiClient2.registerWithCode(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), phone, "pass1234", code);
        assertEquals("0", registered.getState());
        new LoginHelper().login(game, phone, "pass1234");
        waitFor(MixSDK::isLogin);
    }

    void openMenu(String moduleType) throws Exception {
        MixSDK.showFloatView(game);
        // The menu activity is built only after the float view's request has stored float info.
        waitFor(() -> SessionManager.getFloatInfo() != null);
        Intent intent = new Intent(game, Float$TransPluginActivity.class).putExtra(Float$TransPluginActivity.KEY_MODULE_TYPE, moduleType);
        menu = Robolectric.buildActivity(Float$TransPluginActivity.class, intent).setup().visible().get();
        idle();
    }

    void stop() {
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /** The view of that name on the page now shown (the pages under it are hidden), else elsewhere in the menu. */
    View view(String name) {
        ReflectResource resources = ReflectResource.getInstance(menu);
        // Committing queued transactions first makes a page just pushed by a click the one found
        // in the content container.
        menu.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment page = menu.getSupportFragmentManager().findFragmentById(
                resources.getWidgetView(menu.getWindow().getDecorView(), "mixsdk_float_content").getId());
        // The shown page is searched first because pages stacked under it keep views of the same
        // name; with no page, no page view or no match, the whole window is searched.
        View found = page == null || page.getView() == null ? null : resources.getWidgetView(page.getView(), name);
        return found != null ? (found) : resources.getWidgetView(menu.getWindow().getDecorView(), name);
    }

    View view(View root, String name) {
        return ReflectResource.getInstance(menu).getWidgetView(root, name);
    }

    /** Row i of a list, laid out as the screen shows it. */
    View row(ListView list, int i) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return rowNow(list, i);
    }

    View rowNow(ListView list, int i) {
        // A ListView makes no row views until it is measured and laid out; the exact 720 by 1280
        // box lets it build the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Children count from the first visible position: with position 3 on top, row 5 is child
        // 2, and a row that was not laid out gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    void idle() throws InterruptedException {
        // Each of ten rounds runs 50 ms of main-looper time, 500 ms in all, and sleeps 10 ms so
        // background threads can post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A timeout reports server.received(), the requests the backend saw.
        MixSDKTest.waitFor(condition, () -> "timed out " + server.received());
    }
}
