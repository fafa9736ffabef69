package com.norlatro.layout.fragment.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.raldanor.toast.ToastUtils;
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
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The service center, feedback and contact pages in the float menu, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class ServiceCenterTest {
    private BackendServer server;
    private Activity game;
    private Float$TransPluginActivity menu;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("YL-CsdkPramsConfig.ini")) {
            server = new BackendServer(BackendServer.loadSettings(in)).start();
        }
        System.setProperty(ApiUrls.HOST_KEY, server.url());
        SessionManager.setCurrentUser(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MixSDKTest.guardMainLoop();
        List<Object> init = new ArrayList<>();
        MixSDK.init(game, null, null, null, null, (code, data) -> init.add(code));
        waitFor(() -> !init.isEmpty());
        ResultWrapper<?> registered = ApiClient2.register(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), "player31", "pass1234");
        assertEquals("0", registered.getState());
        new LoginHelper().login(game, "player31", "pass1234");
        waitFor(MixSDK::isLogin);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiUrls.HOST_KEY);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Loads the float menu and the service center as after registering, then opens the menu on module "6". */
    private void openServiceCenter(String serviceType) throws Exception {
        server.sdkApi().setServiceType(serviceType);
        List<Object> loaded = new ArrayList<>();
        ActionManager.getInstance().startAuthTask(game, (code, data) -> loaded.add(code));
        waitFor(() -> loaded.size() == 1);
        UserInfo user = SessionManager.getUserInfo();
        ActionManager.getInstance().startPromptTask(game, user.getUserName(), user.getAccessToken(), (code, data) -> loaded.add(code));
        waitFor(() -> loaded.size() == 2);
        assertEquals(1, loaded.get(1));
        Intent intent = new Intent(game, Float$TransPluginActivity.class).putExtra(Float$TransPluginActivity.KEY_MODULE_TYPE, "6");
        menu = Robolectric.buildActivity(Float$TransPluginActivity.class, intent).setup().get();
        waitFor(() -> true);
    }

    private <T extends View> T view(String name) {
        return ReflectResource.getInstance(menu).getWidgetView(menu.getWindow().getDecorView(), name);
    }

    @Test
    public void serviceCenterShowsTheFaqListFromTheBackend() throws Exception {
        openServiceCenter("0");
        com.norlatro.layout.nav.ServiceCenterNavigator.getInstance().showServiceCenter(menu);
        waitFor(() -> view("mixsdk_problem_list") != null && ((ListView) view("mixsdk_problem_list")).getCount() > 0);
        ListView faq = view("mixsdk_problem_list");
        assertEquals("忘记密码怎么办？", ((TextView) ReflectResource.getInstance(menu).getWidgetView(
                faq.getAdapter().getView(0, null, faq), "mixsdk_problem_text")).getText().toString());
    }
}
