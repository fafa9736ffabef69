/*
 * Exercises PUDApi under Robolectric: logging and resource-loader setup, channel data read from an
 * APK built by installApkWith, emulator and process checks, the permission flow through
 * Permissioner, and launching the package installer. Several tests point the application's
 * sourceDir at a small zip written by installApkWith, so channel lookups read that file. PUDApi
 * keeps static state, such as the stored application context, which is why the first test clears
 * it before checking it.
 */
package com.raldanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import com.raldanor.permission.Permissioner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PUDApiTest {

    /**
     * Gives initPermission a caller Activity that also implements the permission result callback.
     */
    public static class GameActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    }

    /**
     * The Robolectric application; its cache dir, files dir and ApplicationInfo are what the
     * helpers and checks change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * 安装包换成自己做的 zip：可带 zip 注释和 META-INF 下的渠道文件
     */
    private void installApkWith(String comment, String entry, String text) throws Exception {
        // Always the same cache file, so each call overwrites the last one and a test can switch
        // channel data midway, as the channel test does.
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // A one-byte classes.dex entry is always written, so the zip has an entry even when
            // entry and comment are both null.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            // entry and text go together: a non-null entry with null text would throw
            // NullPointerException from getBytes.
            if (entry != null) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // The comment is stored when the stream finishes, so it must be set before the try
            // block closes the stream.
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        // From here on, every channel read by PUDApi opens this zip.
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
    }

    @Test
    public void initKeepsApplicationContextAndLogsToFile() {
        // Clearing the context first shows that initLog sets it; an Activity is passed, yet the
        // stored value equals the Application.
        PUDApi.setAppContext(null);
        PUDApi.initLog(Robolectric.buildActivity(Activity.class).setup().get(), true, true);
        assertEquals(app, PUDApi.getAppContext());
        // With both flags true, this one log call is enough to create log/Log.txt under the files
        // dir.
        com.raldanor.log.Logger.i("hello pud");
        assertTrue(new File(app.getFilesDir(), "log/Log.txt").exists());

        // An empty path leaves the loader uninitialised; any non-empty path, even one the test
        // never creates, marks it initialised.
        PUDApi.initResLoader(app, "", "com.res", "1", false, "id", "secret");
        assertFalse(PUDApi.isInitResLoader());
        PUDApi.initResLoader(app, "/data/res/res.apk", "com.res", "1", false, "id", "secret");
        assertTrue(PUDApi.isInitResLoader());
        // Puts the loader back to an empty path with null values before the test moves on.
        PUDApi.initResLoader(app, "", null, null, false, null, null);
        try {
            // A null argument must throw IllegalArgumentException; fail() catches a normal return.
            PUDApi.initHook(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void channelInfoComesFromTheApkCommentElseFromMetaInf() throws Exception {
        // The comment holds JSON; because it has ylsdk_sourceid, getChannelInfo takes its values
        // from there, and a key it lacks, ylsdk_other, comes back as "0".
        installApkWith("{\"ylsdk_introduction\":\"intro7\",\"ylsdk_sourceid\":\"55\"}", null, null);
        Map<String, String> second = PUDApi.getChannelInfo(app);
        assertEquals("intro7", second.get("ylsdk_introduction"));
        assertEquals("55", second.get("ylsdk_sourceid"));
        assertEquals("0", second.get("ylsdk_other"));

        // 注释里缺 ylsdk_sourceid：退回第一代，没写的项为 "0"
        installApkWith("{\"ylsdk_introduction\":\"intro7\"}", "META-INF/ylsdk_channel", "ylsdk_introduction=first\nylsdk_other=3\n");
        // The META-INF file holds key=value lines: introduction=first and other=3 are read from
        // it, and sourceid, not listed, reads "0"; the value intro7 in the comment is not used.
        Map<String, String> first = PUDApi.getChannelInfoByGen(app);
        assertEquals("first", first.get("ylsdk_introduction"));
        assertEquals("0", first.get("ylsdk_sourceid"));
        assertEquals("3", first.get("ylsdk_other"));
    }

    @Test
    public void douyinChannelIsEncryptedOrZero() throws Exception {
        // Channel text only in META-INF/turbo_channel, with no zip comment.
        installApkWith(null, "META-INF/turbo_channel", "kwai_42");
        // The value comes back URL-encoded Base64 of AES/CBC/PKCS5Padding ciphertext; the
        // following lines undo the layers in reverse: URL-decode, Base64-decode, decrypt.
        String sent = PUDApi.getChannelInfoByDY(app).get("ylsdk_introduction");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV must match the ones getChannelInfoByDY encrypts with, or doFinal throws or
        // the plain text differs from kwai_42.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("ENCRYPT_KEY_HERE".getBytes(), "AES"),
                new IvParameterSpec("1234567812345678".getBytes()));
        byte[] plain = cipher.doFinal(Base64.decode(URLDecoder.decode(sent, "UTF-8"), Base64.DEFAULT));
        assertEquals("kwai_42", new String(plain, StandardCharsets.UTF_8));

        // Without the channel file, both introduction and sourceid fall back to "0".
        installApkWith(null, null, null);
        Map<String, String> none = PUDApi.getChannelInfoByDY(app);
        assertEquals("0", none.get("ylsdk_introduction"));
        assertEquals("0", none.get("ylsdk_sourceid"));
    }

    @Test
    public void emulatorAndSecurityChecks() throws Exception {
        // ro.kernel.qemu set to 1 alone makes isSimulator report an emulator.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(PUDApi.isSimulator(app));
        // With qemu at 0 and a hardware name and baseband version present, isSimulator returns
        // false.
        ShadowSystemProperties.override("ro.kernel.qemu", "0");
        ShadowSystemProperties.override("ro.hardware", "qcom");
        ShadowSystemProperties.override("gsm.version.baseband", "MPSS.1");
        assertFalse(PUDApi.isSimulator(app));

        // Port 0 lets the OS choose a free port; while the server listens the port reads as used,
        // and after close the same port reads as free.
        try (ServerSocket server = new ServerSocket(0)) {
            assertTrue(PUDApi.checkIsPortUsing("127.0.0.1", server.getLocalPort()));
            int port = server.getLocalPort();
            server.close();
            assertFalse(PUDApi.checkIsPortUsing("127.0.0.1", port));
        }
        // On the test JVM no tracer is attached, and checkHasLoadSO finds libjvm.so loaded but not
        // libAcceleHelper.so.
        assertFalse(PUDApi.checkIsBeingTracedByJava());
        assertTrue(PUDApi.checkHasLoadSO("libjvm.so"));
        assertFalse(PUDApi.checkHasLoadSO("libAcceleHelper.so"));
        // With no Xposed on the classpath, both the check and the disable attempt return false.
        assertFalse(PUDApi.checkIsXposedExist());
        assertFalse(PUDApi.checkXposedExistAndDisableIt());
        // checkIsDebug reports true once FLAG_DEBUGGABLE is set on the ApplicationInfo.
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(PUDApi.checkIsDebug(app));
    }

    @Test
    public void permissionsGrantedReportSuccessAndFailuresAskAgain() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        try {
            // Before the camera permission is granted, this call with request code 10 must throw
            // IllegalArgumentException.
            PUDApi.initPermission(new String[]{"android.permission.CAMERA"}, activity, 10, () -> { });
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Once granted, star() runs the success callback before returning, so the counter reads 1
        // right after.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        final int[] success = {0};
        Permissioner granted = PUDApi.initPermission(new String[]{"android.permission.CAMERA"}, activity, 11, () -> success[0]++);
        granted.star();
        assertEquals(1, success[0]);

        // 清单里没有声明的权限申请不到：弹出重试/退出的提示
        PUDApi.initPermission(new String[]{"android.permission.READ_CONTACTS"}, activity, 12, () -> success[0]++).star();
        // READ_CONTACTS is not granted, so the success callback does not run again and the counter
        // stays 1.
        assertEquals(1, success[0]);
        // The latest dialog is the one shown for the READ_CONTACTS request; its message names the
        // permission.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("READ_CONTACTS"));
    }

    @Test
    public void installStartsTheInstallerWithAFileProviderUri() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has its own files dir.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Placed under files/update so the FileProvider can map it to a content Uri below.
        File apk = new File(app.getFilesDir(), "update/game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // Registers an installer for exactly this VIEW intent, with the content Uri and the APK
        // MIME type, so the shadow package manager resolves what installApk starts.
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallActivity";
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(android.support.v4.content.FileProvider.getUriForFile(app, "com.fast.mixsdk.demo.ouni_fileprovider", apk),
                "application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, installer);
        // Reports that the app may request package installs before installApk runs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        PUDApi.installApk(activity, apk.getAbsolutePath());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fast.mixsdk.demo.ouni_fileprovider", started.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", started.getType());

        // For a path with no file, installApk starts no activity.
        PUDApi.installApk(activity, new File(app.getFilesDir(), "none.apk").getAbsolutePath());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
