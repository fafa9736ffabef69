/*
 * Runs MixSDK.pay end to end against a local BackendServer and checks three things: what the pay
 * center and its follow-on pages show, the one word each PayCallBack outcome adds to results, and
 * the requests the server logged, matched by path prefix and JSON fragments. Each test calls
 * startAndLogin first, which starts the server, initialises the SDK and logs in a fresh account;
 * tearDown stops that server. openPayCenter turns the intent MixSDK.pay started into a built pay
 * center activity, since Robolectric only records started activities, and payOnTheWeb carries the
 * flow one page further into the web cashier.
 */
package com.norlatro.layout.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norlatro.layout.main.MixSDKTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.activity.QRWebActivity$TransPluginActivity;
import com.norlatro.layout.activity.WebPayActivity$TransPluginActivity;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.norlatro.layout.nav.SessionManager;
import com.raldanor.resloader.ReflectResource;
import com.standin.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** MixSDK's pay against the stand-in backend: pay center, pay ways, vouchers, real-name gate, exit. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class PayCenterTest {
    /**
     * Set by startAndLogin; every test here calls that first, so tearDown has a server to stop.
     */
    private BackendServer server;
    private Activity activity;
    /**
     * Each pay outcome appends one word, so a list printed as [failed] or [success] shows both
     * which callback fired and that it fired once; tests clear it between stages.
     */
    private final List<String> results = new ArrayList<>();

    private void startAndLogin(String account, String... settings) throws Exception {
        // The settings go to the backend as given; payBeforeRealNameIsStopped passes
        // PAY_RESTRICT_STATUS and 1 through here.
        server = MixSDKTest.startBackend(settings);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        // The PayCallBack maps each of its four outcomes to a word in results, and the init
        // listener records its code the same way.
        MixSDK.init(activity, null, new PayCallBack() {
            public void onPaySuccess() { results.add("success"); }
            public void onPayFailed() { results.add("failed"); }
            public void onPayCancel() { results.add("cancel"); }
            public void onPayChecking() { results.add("checking"); }
        }, null, null, (code, data) -> results.add("init " + code));
        // Only init code 1 lets the test go on; HotUpdateCrashAnalyticsTest sees 2 when the server
        // is already down.
        waitFor(() -> results.contains("init 1"));
        // Dropping the init entry leaves results empty, which openPayCenter requires before any
        // pay outcome.
        results.clear();
        MixSDKTest.loginNewAccount(activity, account);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the host property keeps this server's address from reaching the next test.
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /** MixSDK.pay with an order of the given amount; returns the pay center it opened. */
    private Activity openPayCenter(String order, double amount) throws Exception {
        // A do-nothing change keeps the intent as MixSDK.pay built it.
        return openPayCenter(order, amount, intent -> { });
    }

    /** As above, with the pay center's intent changed first. */
    private Activity openPayCenter(String order, double amount, java.util.function.Consumer<android.content.Intent> change) throws Exception {
        PayOrderInfo info = new PayOrderInfo();
        info.setOrder(order);
        info.setAmount(amount);
        info.setProductId("p1");
        info.setProductName("60元宝");
        info.setServerNum("1");
        info.setServerName("s1");
        info.setPlayerId("r1");
        info.setPlayerName("hero");
        // Reading the session's user here needs a prior login, so startAndLogin must have run.
        info.setUserName(SessionManager.getUserInfo().getUserName());
        MixSDK.pay(activity, info);
        // The wait ends on whichever comes first, a started screen or a callback; the next
        // assertion then fails with the callback's word if the pay was answered before any pay
        // center opened.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || !results.isEmpty());
        assertEquals("[]", results.toString());
        // Unlike the peek above, getNextStartedActivity takes the intent off Robolectric's queue,
        // so a later openPayCenter on the same host activity waits only for newer starts.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        // The change runs before the activity is built, so edited extras are what the pay center
        // is created with.
        change.accept(intent);
        // The pay center class is looked up by name and driven through Robolectric's setup
        // lifecycle with the captured intent.
        return (Activity) Robolectric.buildActivity(Class.forName("com.norlatro.layout.activity.PayCenter$TransPluginActivity")
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Looks a widget up by resource name under the screen's decor view; the caller picks the type,
     * so a wrong type only fails where the result is assigned.
     */
    private <T extends View> T view(Activity screen, String name) {
        return ReflectResource.getInstance(screen).getWidgetView(screen.getWindow().getDecorView(), name);
    }

    /** The message a confirm dialog shows, or null for another dialog. */
    private String message(android.app.Dialog dialog) {
        TextView text = ReflectResource.getInstance(dialog.getContext()).getWidgetView(dialog.getWindow().getDecorView(), "mixsdk_nomal_tv_message");
        // Null both when the dialog lacks the message view and when it is no longer showing, so a
        // waitFor comparing against a text keeps polling while another or a dismissed dialog is
        // the latest.
        return text == null || !dialog.isShowing() ? null : text.getText().toString();
    }

    private void click(android.app.Dialog dialog, String name) {
        // The named widget must exist in that dialog; performClick runs its listener at once.
        ReflectResource.getInstance(dialog.getContext()).getWidgetView(dialog.getWindow().getDecorView(), name).performClick();
    }

    /** Picks the first pay way (the stand-in's web pay), commits, and follows the cashier page's pay link. */
    private Activity payOnTheWeb(String order) throws Exception {
        Activity center = openPayCenter(order, 6.0);
        GridView ways = view(center, "mixsdk_pay_grid_type_lable");
        shadowOf(ways).performItemClick(0);
        view(center, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null || !results.isEmpty());
        // The web pay activity is built from the intent the pay center started, the same way
        // openPayCenter builds the center.
        Activity web = Robolectric.buildActivity(WebPayActivity$TransPluginActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        WebView page = view(web, "mixsdk_h5_pay_web");
        // Robolectric's WebView renders nothing, so the page body is fetched by opening the loaded
        // URL directly and read as UTF-8.
        String html = new String(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // Handing the link to the page's own WebViewClient acts as if the page navigated to it;
        // the activity it starts must carry the weixin scheme.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        assertEquals("weixin", shadowOf(web).getNextStartedActivity().getData().getScheme());
        return web;
    }

    @Test
    public void webPayEndsUnpaidThenPaidWhenTheBackendSaysSo() throws Exception {
        startAndLogin("payer01");
        Activity web = payOnTheWeb("o-1");
        // The web page asks the server for PAY_RESULT by itself; waiting for that request means
        // the order's status was queried before backing out.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_RESULT ")));
        // Back opens a confirm dialog whose left button ends the pay; with the server not yet set
        // to paid, the outcome is failed.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_left");
        waitFor(() -> !results.isEmpty());
        assertEquals("[failed]", results.toString());

        results.clear();
        // From here the server counts orders as paid, so the second order's page shows the success
        // dialog without a back press, and its right button reports success.
        server.sdkApi().setPaid(true);
        payOnTheWeb("o-2");
        waitFor(() -> "支付成功".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_right");
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
    }

    @Test
    public void payWaysComeFromTheBackendAndTheChosenOneIsOrdered() throws Exception {
        startAndLogin("payer02");
        Activity center = openPayCenter("o-3", 6.0);
        GridView ways = view(center, "mixsdk_pay_grid_type_lable");
        // The grid holds exactly the six pay ways the server offers; the positions clicked in the
        // other tests rely on this order.
        assertEquals(6, ways.getAdapter().getCount());
        assertEquals("支付宝", ((TextView) ReflectResource.getInstance(center).getWidgetView(
                ways.getAdapter().getView(1, null, ways), "mixsdk_item_pay_tv_name")).getText().toString());
        // Choosing the second way sets the web page's title and the bank parameter in its URL, and
        // the order request carries payMethod 12.
        shadowOf(ways).performItemClick(1);
        view(center, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null || !results.isEmpty());
        android.content.Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals("支付宝", web.getStringExtra(WebPayActivity$TransPluginActivity.KEY_TITLE));
        assertTrue(web.getStringExtra(WebPayActivity$TransPluginActivity.KEY_URL).contains("bank=ALIH5"));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_ORDER ") && r.contains("\"payMethod\":\"12\"")));
    }

    @Test
    public void aChosenVoucherLowersTheAmountToPay() throws Exception {
        startAndLogin("payer03");
        // giveVoucher takes name, amount off and minimum order, as the results below show: a 6.0
        // order reaches the 5 minimum of the two-unit voucher but not the 100 of the ten-unit one.
        server.sdkApi().giveVoucher("payer03", "一元券", "1", "0");
        server.sdkApi().giveVoucher("payer03", "两元券", "2", "5");
        server.sdkApi().giveVoucher("payer03", "百元券", "10", "100");
        Activity center = openPayCenter("o-4", 6.0);
        // The center opens with 6.0 − 1 = 5.00 to pay, so a one-unit deduction is applied before
        // any choice.
        assertEquals("5.00", this.<TextView>view(center, "mixsdk_pay_tv_final_amount").getText().toString());

        view(center, "mixsdk_pay_layout_voucher_name").performClick();
        android.widget.ListView list = ReflectResource.getInstance(center).getWidgetView(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_pay_lv_voucher");
        assertEquals(3, list.getAdapter().getCount());
        // Position 2, the voucher with the 100 minimum, is refused with a toast; position 1 then
        // gives 6.0 − 2 = 4.00.
        shadowOf(list).performItemClick(2);
        waitFor(() -> "未满100元".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        shadowOf(list).performItemClick(1);
        assertEquals("-2", this.<TextView>view(center, "mixsdk_pay_tv_voucher_amount").getText().toString());
        assertEquals("6.0-2=", this.<TextView>view(center, "mixsdk_pay_tv_final_detail").getText().toString());
        assertEquals("4.00", this.<TextView>view(center, "mixsdk_pay_tv_final_amount").getText().toString());
        view(center, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null || !results.isEmpty());
        // The order request carries the deduction of 2 and a voucher key; the check pins only the
        // key's start, V2.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_ORDER ")
                && r.contains("\"deduction\":\"2\"") && r.contains("\"vouKey\":\"V2")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void platformCoinsPayOnlyWhenTheBalanceCoversTheOrder() throws Exception {
        startAndLogin("payer08");
        Activity center = openPayCenter("o-10", 6.0);
        GridView ways = view(center, "mixsdk_pay_grid_type_lable");
        // Position 5 is the platform-coin way; choosing it shows the account's coin balance, 0.00
        // here, and the commit button becomes a disabled top-up prompt.
        assertEquals("平台币", ((TextView) ReflectResource.getInstance(center).getWidgetView(
                ways.getAdapter().getView(5, null, ways), "mixsdk_item_pay_tv_name")).getText().toString());
        shadowOf(ways).performItemClick(5);
        assertEquals("0.00", this.<TextView>view(center, "mixsdk_pay_tv_coin_amount").getText().toString());
        TextView commit = view(center, "mixsdk_pay_tv_commit");
        assertEquals("余额不足请先充值", commit.getText().toString());
        assertFalse(commit.isEnabled());
        // Back and the confirm dialog's left button close this center; the cancel it reports is
        // cleared so the next stage starts empty.
        view(center, "mixsdk_img_back").performClick();
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_left");
        results.clear();

        // a pre-order without coin data opens on the coin row at 0, with nothing deducted
        Activity noCoinData = openPayCenter("o-12", 6.0, intent -> {
            // The pre-order travels in the pre_order_info extra, so editing it here changes only
            // what this center is built with; the fallback shows a plain 0 rather than 0.00.
            com.norlatro.layout.bean.PreOrderInfo pre = (com.norlatro.layout.bean.PreOrderInfo) intent.getSerializableExtra("pre_order_info");
            pre.setBiData(null);
            intent.putExtra("pre_order_info", pre);
        });
        assertEquals("0", this.<TextView>view(noCoinData, "mixsdk_pay_tv_coin_amount").getText().toString());
        assertEquals("6.00", this.<TextView>view(noCoinData, "mixsdk_pay_tv_final_amount").getText().toString());
        assertFalse(this.<TextView>view(noCoinData, "mixsdk_pay_tv_commit").isEnabled());
        view(noCoinData, "mixsdk_img_back").performClick();
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_left");
        results.clear();

        // With 10 coins credited the balance covers the 6.0 order, so committing pays with the
        // YLSDK bank and reports success.
        server.sdkApi().creditCoins("payer08", 10);
        Activity again = openPayCenter("o-11", 6.0);
        shadowOf((GridView) view(again, "mixsdk_pay_grid_type_lable")).performItemClick(5);
        assertEquals("10.00", this.<TextView>view(again, "mixsdk_pay_tv_coin_amount").getText().toString());
        view(again, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_ORDER ") && r.contains("\"bank\":\"YLSDK\"")));
        // The balance is read back from the server's user info: 10 − 6 = 4.0 coins remain.
        UserInfo user = ((ResultWrapper<UserInfo>) ApiClient2.requestUserInfo(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), null)).getData();
        assertEquals(4.0, user.getPTB().getPTBNum(), 0);
    }

    @Test
    public void closingThePayCenterCancelsThePay() throws Exception {
        startAndLogin("payer04");
        Activity center = openPayCenter("o-5", 6.0);
        // The confirm dialog's left button is the one that ends the pay: it reports cancel and
        // finishes the center.
        view(center, "mixsdk_img_back").performClick();
        assertEquals("交易未完成，是否结束支付", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_left");
        assertEquals("[cancel]", results.toString());
        assertTrue(center.isFinishing());
    }

    @Test
    public void payBeforeRealNameIsStopped() throws Exception {
        startAndLogin("payer05", "PAY_RESTRICT_STATUS", "1");
        // real-name becomes required after this account logged in
        java.lang.reflect.Field status = com.norlatro.layout.bean.NowTimeInfo.class.getDeclaredField("certificationsStatus");
        status.setAccessible(true);
        status.set(SessionManager.getNowTimeInfo(), "1");
        PayOrderInfo info = new PayOrderInfo();
        info.setOrder("o-6");
        info.setAmount(6.0);
        MixSDK.pay(activity, info);
        waitFor(() -> "您需要完成实名认证才可以继续支付".equals(message(ShadowDialog.getLatestDialog())));
        // The prompt's right button opens the real-name dialog, and closing that dialog reports
        // cancel.
        click(ShadowDialog.getLatestDialog(), "mixsdk_nomal_tv_right");
        android.app.Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify instanceof com.norlatro.layout.dialog.afterlogin.RealNameDialog && verify.isShowing());
        click(verify, "mixsdk_real_name_iv_close");
        waitFor(() -> !results.isEmpty());
        assertEquals("[cancel]", results.toString());
        // No PRE_ORDER request reached the server, so the pay stopped before any order was placed.
        assertTrue(server.received().stream().noneMatch(r -> r.startsWith("/norlatro/PRE_ORDER ")));
    }

    @Test
    public void qrPayWithAnUnpaidOrderEndsChecking() throws Exception {
        startAndLogin("payer06");
        Activity center = openPayCenter("o-7", 6.0);
        // Position 2 leads to the QR web activity, whose page URL carries bank=QRPAY.
        shadowOf((GridView) view(center, "mixsdk_pay_grid_type_lable")).performItemClick(2);
        view(center, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null || !results.isEmpty());
        org.robolectric.android.controller.ActivityController<QRWebActivity$TransPluginActivity> qr = Robolectric.buildActivity(
                QRWebActivity$TransPluginActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        WebView page = view(qr.get(), "mixsdk_h5_pay_web");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("bank=QRPAY"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?orderId=o-7");
        // Pausing and resuming after following the link plays the trip out to the app and back;
        // afterwards the server has a PAY_RESULT request and the unpaid order is reported as
        // checking.
        qr.pause().resume();
        waitFor(() -> !results.isEmpty());
        assertEquals("[checking]", results.toString());
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_RESULT ")));
    }

    @Test
    public void appAndMiniProgramPayWithoutTheAppsFail() throws Exception {
        startAndLogin("payer07");
        Activity center = openPayCenter("o-8", 6.0);
        // Position 3 sends an order with payMethod 1, then fails without the app it needs.
        shadowOf((GridView) view(center, "mixsdk_pay_grid_type_lable")).performItemClick(3);
        view(center, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[failed]", results.toString());
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/PAY_ORDER ") && r.contains("\"payMethod\":\"1\"")));

        results.clear();
        Activity again = openPayCenter("o-9", 6.0);
        // Position 4 asks the server through MINI_PROGRAM, then fails with a toast that the app is
        // missing.
        shadowOf((GridView) view(again, "mixsdk_pay_grid_type_lable")).performItemClick(4);
        view(again, "mixsdk_pay_tv_commit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[failed]", results.toString());
        assertEquals("(MixSDK)您还未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/norlatro/MINI_PROGRAM ")));
    }
}
