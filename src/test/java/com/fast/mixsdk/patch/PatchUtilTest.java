/*
 * Calls downLoadPatch for version 2.1.0 twice against the backend and waits on the file itself
 * with waitUntil, a polling loop that, unlike GameHost.waitFor, runs no looper. The first call has
 * no file to report, so it sends patch_md5=nofile, and the patch gets written. The file is then
 * overwritten with other bytes, and the second call ends with it deleted. The class is not in the
 * FreshProcess category.
 */
package com.fast.mixsdk.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fast.mixsdk.demo.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** downLoadPatch against the backend: type 1 downloads the patch into the patch folder, type 2 deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void patchIsDownloadedThenRolledBack() throws Exception {
        host = GameHost.start();
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getExternalFilesDir("patch"), "patch_2.1.0.dex");

        PatchUtilKt.downLoadPatch(app, "2.1.0");
        waitUntil(patch::exists);
        // After the download, getCurrPatchFile returns this same path for the version.
        assertEquals(patch, PatchUtilKt.getCurrPatchFile(app, "2.1.0"));

        // The replaced bytes go with the second request; the call then ends with the file removed
        // rather than replaced.
        Files.write(patch.toPath(), "a patch the backend did not serve".getBytes());
        PatchUtilKt.downLoadPatch(app, "2.1.0");
        waitUntil(() -> !patch.exists());

        // One downloadPatch request per call, and only the first one, made with no file present,
        // carries patch_md5=nofile.
        assertEquals(2, host.requests("downloadPatch").size());
        assertTrue(host.requests("downloadPatch").get(0).contains("patch_md5=nofile"));
    }

    /**
     * Checks the condition before each 20 ms sleep, so a condition that is already true returns at
     * once; otherwise it throws AssertionError after 20 s.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
