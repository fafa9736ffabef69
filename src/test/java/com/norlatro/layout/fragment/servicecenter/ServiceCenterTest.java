/*
 * Robolectric tests that drive the float menu's service center pages against a local
 * BackendServer. Before each test, setUp starts the backend, installs the crash handler,
 * initializes MixSDK, and registers and logs in player31, so the float info is already loaded.
 * openServiceCenter then sets the backend's service type, reruns the prompt task and opens
 * Float$TransPluginActivity on module "6". The view helper finds widgets by resource name through
 * ReflectResource, looking in the shown page first. MixSDKTest.waitFor pumps the main looper until
 * each asynchronous load has landed.
 */
package com.norlatro.layout.fragment.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norlatro.layout.main.MixSDKTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.google.gson.reflect.TypeToken;
import com.lanritra.basicprj.common.ApiUrls;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.main.MixSDKTest;
import com.norlatro.layout.nav.SessionManager;
import com.raldanor.resloader.ReflectResource;
import com.standin.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The service center, feedback and contact pages in the float menu, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class ServiceCenterTest {
    /**
     * Started fresh in setUp and stopped in tearDown; the tests also read the requests it recorded
     * and its object store.
     */
    private BackendServer server;
    /**
     * Plain Activity used as the host game; MixSDK.init, the login and the promotion dialog are
     * tied to it.
     */
    private Activity game;
    /**
     * Set by openServiceCenter or directly by a test, and view() reads it, so it must be built
     * before any lookup.
     */
    private Float$TransPluginActivity menu;

    @Before
    public void setUp() throws Exception {
        // startBackend also points ApiUrls.HOST_KEY at the server and clears the current user, so
        // it has to run before init.
        server = MixSDKTest.startBackend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before MixSDK.init, which expects the handler to be installed already.
        MixSDKTest.guardMainLoop();
        List<Object> init = new ArrayList<>();
        // Only the init callback is passed; its code is only collected, so the wait below knows
        // init has answered.
        MixSDK.init(game, null, null, null, null, (code, data) -> init.add(code));
        waitFor(() -> !init.isEmpty());
        // Synchronous register call; state "0" is what the assertion takes as accepted.
        ResultWrapper<?> registered = ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "player31", "pass1234");
        assertEquals("0", registered.getState());
        // The login finishes asynchronously, so the looper is pumped until MixSDK.isLogin turns
        // true.
        new LoginHelper().login(game, "player31", "pass1234");
        waitFor(MixSDK::isLogin);
    }

    @After
    public void tearDown() {
        server.stop();
        // Without clearing the property, a later test could send requests to this stopped server.
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    /** Reloads the service center in that mode (the login loaded the float menu), then opens the menu on module "6". */
    private void openServiceCenter(String serviceType) throws Exception {
        // Set before the prompt task reruns, so the reloaded service center uses this mode; the
        // tests use "0", "1", "2" and "3".
        server.sdkApi().setServiceType(serviceType);
        waitFor(() -> SessionManager.getFloatInfo() != null);
        List<Object> loaded = new ArrayList<>();
        UserInfo user = SessionManager.getUserInfo();
        // Reruns the prompt task with the logged-in user's name and token; the callback's code is
        // collected for the checks below.
        ActionManager.getInstance().startPromptTask(game, user.getUserName(), user.getAccessToken(), (code, data) -> loaded.add(code));
        waitFor(() -> loaded.size() == 1);
        // A single answer of 1 is required, so a failed reload stops the test here instead of at a
        // missing view.
        assertEquals(1, loaded.get(0));
        // The module extra makes the menu open straight on module "6", the same type the first
        // test picks by clicking in the list.
        Intent intent = new Intent(game, Float$TransPluginActivity.class).putExtra(Float$TransPluginActivity.KEY_MODULE_TYPE, "6");
        menu = Robolectric.buildActivity(Float$TransPluginActivity.class, intent).setup().get();
        waitFor(() -> true);
    }

    /** The view of that name on the page now shown (the pages under it are hidden), else elsewhere in the menu. */
    private <T extends View> T view(String name) {
        // The lookup returns null when no view has that name, which is why the callers' wait
        // conditions test for null.
        ReflectResource resources = ReflectResource.getInstance(menu);
        // Flushes pending fragment transactions, so a page that was committed but not yet run is
        // attached before the search.
        menu.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment page = menu.getSupportFragmentManager().findFragmentById(
                resources.getWidgetView(menu.getWindow().getDecorView(), "mixsdk_float_content").getId());
        // Searches only the fragment currently held by mixsdk_float_content; with no fragment or
        // no view there, the search falls through.
        View found = page == null || page.getView() == null ? null : resources.getWidgetView(page.getView(), name);
        // Falls back to the whole window, where the menu list and widgets outside the page live;
        // the cast is unchecked, so T must match the real view.
        return found != null ? ((T) found) : resources.getWidgetView(menu.getWindow().getDecorView(), name);
    }

    @Test
    public void serviceCenterFromTheFloatMenuAfterAPlainLoginShowsTheFaqList() throws Exception {
        // the login itself loads the menu's modules and the service center
        waitFor(() -> SessionManager.getFloatInfo() != null && com.norlatro.layout.nav.ServiceCenterNavigator.getInstance().getServiceCenterBean() != null);
        // Built without a module extra, so the menu starts on its module list instead of a page.
        menu = Robolectric.buildActivity(Float$TransPluginActivity.class, new Intent(game, Float$TransPluginActivity.class)).setup().get();
        ListView modules = view("mixsdk_float_menu_list");
        // Clicks each item whose module type is "6"; if the list has none, the wait below times
        // out.
        for (int i = 0; i < modules.getCount(); i++) {
            if ("6".equals(((com.norlatro.layout.bean.FloatItemInfo) modules.getItemAtPosition(i)).getModuleType())) {
                modules.performItemClick(null, i, 0);
            }
        }
        waitFor(() -> view("mixsdk_common_web") != null);
        String workOrder = shadowOf((android.webkit.WebView) view("mixsdk_common_web")).getLastLoadedUrl();
        // The work order URL must contain the /sdkWorkOrder.html/customers path and end in a
        // non-empty sign value.
        assertTrue(workOrder, workOrder.matches(".*/sdkWorkOrder.html/customers\\?sign=.+"));
        // Opens the service center page explicitly, so the FAQ list loads in this menu.
        com.norlatro.layout.nav.ServiceCenterNavigator.getInstance().showServiceCenter(menu);
        waitFor(() -> view("mixsdk_problem_list") != null && ((ListView) view("mixsdk_problem_list")).getCount() > 0);
        ListView faq = view("mixsdk_problem_list");
        // getView(0, null, faq) builds row 0 fresh from the adapter, so its text can be read
        // whether or not the row is laid out.
        assertEquals("忘记密码怎么办？", ((TextView) ReflectResource.getInstance(menu).getWidgetView(
                faq.getAdapter().getView(0, null, faq), "mixsdk_problem_text")).getText().toString());
        faq.performItemClick(null, 0, 0);
        waitFor(() -> view("mixsdk_common_web") != null);
        // Clicking the first FAQ loads its page from the backend at server.url() +
        // "/norlatro/page/faq".
        assertEquals(server.url() + "/norlatro/page/faq", shadowOf((android.webkit.WebView) view("mixsdk_common_web")).getLastLoadedUrl());
    }

    /** Picks a picture from the album: the picker's intent is answered with a JPEG file made here. */
    private void pickImage(int n) throws Exception {
        // One file per n in the app's cache dir, so each pick answers with its own file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×40 bitmap compressed at quality 90 gives the file real JPEG content to decode.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LinearLayout slots = view("mixsdk_add_pics_layout");
        // The first child's mixsdk_bitmap is clicked on every pick; it opens the dialog that holds
        // the album button.
        ReflectResource.getInstance(menu).getWidgetView(slots.getChildAt(0), "mixsdk_bitmap").performClick();
        ReflectResource.getInstance(menu).getWidgetView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_photos").performClick();
        // Robolectric records the activity started for a result; its intent is answered with
        // RESULT_OK and the file's URI.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The layout must reach n + 1 children, e.g. 2 after the first pick and 3 after the
        // second.
        waitFor(() -> slots.getChildCount() == n + 1);
    }

    @Test
    public void feedbackWithRoleAndTwoImagesIsSentAndListedInTheRecords() throws Exception {
        openServiceCenter("0");
        android.content.pm.ResolveInfo album = new android.content.pm.ResolveInfo();
        album.activityInfo = new android.content.pm.ActivityInfo();
        album.activityInfo.packageName = "album";
        album.activityInfo.name = "Album";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), album);
        // Pushes the feedback form onto the menu; the wait below holds until its commit button can
        // be found.
        menu.goChildFragmentForword(new FeedbackFragment());
        waitFor(() -> view("mixsdk_commit") != null);
        // Opens the problem type popup and clicks the entry at index 2; the request check later
        // expects problemType "3".
        view("mixsdk_select_problem").performClick();
        ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Committing with an empty description must stop at a toast; idling the looper lets the
        // toast show before it is read.
        view("mixsdk_commit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(MixSDK)请输入问题描述", ShadowToast.getTextOfLatestToast());

        ((EditText) view("mixsdk_edit_problem_view")).setText("充值之后元宝没有到账，请帮忙查一下");
        ((EditText) view("mixsdk_edit_email")).setText("player31@example.com");
        ((EditText) view("mixsdk_edit_service_name")).setText("一区");
        ((EditText) view("mixsdk_edit_role_name")).setText("剑客");
        // Two pictures are picked before the second commit, and the object store check below
        // counts both.
        pickImage(1);
        pickImage(2);
        view("mixsdk_commit").performClick();
        // Waits until a PhotoDialog is the latest dialog; the request checks run only after that.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norlatro.layout.dialog.afterlogin.image.PhotoDialog);
        // received() holds each request as a string; get() throws if no FEEDBACK_SUBMIT request
        // was sent.
        String sent = server.received().stream().filter(r -> r.contains("FEEDBACK_SUBMIT")).findFirst().get();
        assertTrue(sent, sent.contains("\"roleName\":\"剑客\"") && sent.contains("\"problemType\":\"3\""));
        // Exactly two names from the backend's object store must appear in the request, one for
        // each picked image.
        assertEquals(2, server.objectStore().names().stream().filter(n -> sent.contains(n)).count());

        // The record page must list the description just submitted.
        menu.goChildFragmentForword(new FeedbackRecordFragment());
        waitFor(() -> view("mixsdk_problem_content") != null);
        assertEquals("充值之后元宝没有到账，请帮忙查一下", ((TextView) view("mixsdk_problem_content")).getText().toString());
    }

    @Test
    public void recordDetailShowsTheFeedbackAndItsAnswers() throws Exception {
        openServiceCenter("0");
        // Creates a feedback record at the backend with the description, server, role name and
        // email, so the record page has an entry to open.
        ResultWrapper<?> sent = ApiClient2.queryServiceRecords(new TypeToken<ResultWrapper<Object>>() {
        }.getType(), 2, "进入副本时游戏闪退了好几次", null, "二区", "法师", "player31@example.com");
        assertEquals("0", sent.getState());
        menu.goChildFragmentForword(new FeedbackRecordFragment());
        waitFor(() -> view("mixsdk_problem_content") != null);
        ListView records = view("mixsdk_problem_list");
        // Row 0's child view is passed to the click, so the list's item handler gets a real row.
        records.performItemClick(records.getChildAt(0), 0, 0);
        // The detail page loads its answers asynchronously; the check waits until the reply list
        // has at least one entry.
        waitFor(() -> view("mixsdk_reply_record_list") != null && ((ListView) view("mixsdk_reply_record_list")).getCount() > 0);
        assertEquals("进入副本时游戏闪退了好几次", ((TextView) view("mixsdk_show_problem_text")).getText().toString());
        assertEquals("法师", ((TextView) view("mixsdk_show_role_name")).getText().toString());
        ListView answers = view("mixsdk_reply_record_list");
        // The expected first answer includes the role name sent above.
        assertEquals("已收到您的反馈（法师），客服会尽快处理", ((TextView) ReflectResource.getInstance(menu).getWidgetView(
                answers.getAdapter().getView(0, null, answers), "mixsdk_record_content")).getText().toString());
    }

    @Test
    public void emailQrCodeAndOnlinePagesShowWhatTheBackendGave() throws Exception {
        // Mode "2" makes the service center show the email page.
        openServiceCenter("2");
        waitFor(() -> view("mixsdk_email_text") != null);
        assertEquals("kefu@sdk.example", ((TextView) view("mixsdk_email_text")).getText().toString());
        // The copy button puts the shown address on the clipboard as its first item.
        view("mixsdk_copy").performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) menu.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("kefu@sdk.example", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Reloading builds a new menu activity in mode "3", and later lookups use it.
        openServiceCenter("3");
        waitFor(() -> view("mixsdk_image_qr_code") != null);
        android.widget.ImageView qr = view("mixsdk_image_qr_code");
        // the loading placeholder is a bitmap too: wait for the loaded code (64 pixels wide)
        waitFor(() -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // the online service page, loaded once shown as a pager shows it, and the error page when it fails to load
        openServiceCenter("1");
        waitFor(() -> view("mixsdk_common_web") != null);
        android.webkit.WebView web = view("mixsdk_common_web");
        // Setting the user-visible hint on each ServiceCenterMainFragment triggers the load, as a
        // pager would when it shows the page.
        for (android.support.v4.app.Fragment page : menu.getSupportFragmentManager().getFragments()) {
            if (page instanceof ServiceCenterMainFragment) {
                page.setUserVisibleHint(true);
            }
        }
        waitFor(() -> (server.url() + "/norlatro/page/service").equals(shadowOf(web).getLastLoadedUrl()));
        // Reports error -2 for the service page through the view's WebViewClient; the client must
        // answer by loading the error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", server.url() + "/norlatro/page/service");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("NorlaTroWebError.html"));
    }

    @Test
    public void promotionDialogAfterRegisteringOpensTheServiceLink() throws Exception {
        // Turned on before openServiceCenter, so the reloaded service center carries the flag.
        server.sdkApi().setKefuMarket(true);
        openServiceCenter("0");
        // Shown on the game activity rather than the menu, so its widgets are looked up through
        // the game's resources.
        com.norlatro.layout.dialogs.DialogManager.getInstance().showTwoLineDialog(game, "reg", "player31", "0", "0");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("添加专属客服，领取新手福利", ((TextView) ReflectResource.getInstance(game).getWidgetView(
                dialog, "mixsdk_connect_service_detail_content_tv")).getText().toString());
        ReflectResource.getInstance(game).getWidgetView(dialog, "mixsdk_connect_service_btn").performClick();
        // The button starts an activity whose data is the kefu page URL.
        assertEquals(server.url() + "/norlatro/page/kefu", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The service event is reported asynchronously, so the test waits for the request to reach
        // the backend.
        waitFor(() -> server.received().stream().anyMatch(r -> r.contains("REPORT_SERVICE_EVENT")));
        // The dialog must be dismissed once the link is opened.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
