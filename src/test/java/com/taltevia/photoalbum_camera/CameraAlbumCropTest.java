/*
 * Runs the camera, album and crop plugin activities together, passing each started intent on by
 * hand: next takes the latest startActivityForResult intent, crop runs the crop screen and presses
 * its OK button, and receiveResult returns that outcome to the caller. Camera photos go through a
 * FileProvider Uri in the cache root, while album entries come from MediaProvider, a fake media
 * store listing set paths. Result codes seen: 2001 from crop, 2000 for a single picture, 2002 for
 * a multi-select list, and RESULT_CANCELED when the camera is cancelled.
 */
package com.taltevia.photoalbum_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.camera.Camera2$PortPluginActivity;
import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;
import com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraAlbumCropTest {
    /**
     * The Robolectric application whose cache and files dirs hold the test pictures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * FileProvider 把各目录按 authority 记在静态表里：每个测试的应用目录不同，先清掉
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * 媒体库：列出给定的图片路径
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can set the rows before Robolectric creates the provider; each
         * openAlbum call replaces it.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One DATA column with one row per path, ignoring projection, selection and sort
            // order, so the album receives exactly the paths set.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * 代替相机拍出的照片
     */
    private static void writePicture(OutputStream out, int width, int height) throws Exception {
        // Writes a blank JPEG of the given size and closes the stream itself, so callers pass a
        // fresh stream and need not close it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each round; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * 在裁剪界面点“完成”，返回它交回的结果
     */
    private static Intent crop(Intent cropIntent) throws Exception {
        // The intent must name the crop activity, so a wrong handoff fails here rather than at
        // launch.
        assertEquals(ImageCrop$PortPluginActivity.class.getName(), cropIntent.getComponent().getClassName());
        ImageCrop$PortPluginActivity crop = Robolectric.buildActivity(ImageCrop$PortPluginActivity.class, cropIntent).setup().get();
        // The OK button is looked up by its resource name in the window's view tree.
        View ok = ReflectResource.getInstance(crop).getWidgetView(crop.getWindow().getDecorView(), "mixsdk_btn_ok");
        ok.performClick();
        // Cropping may finish after the click returns, so wait for finish before reading the 2001
        // code and the intent handed back.
        idleUntil(crop::isFinishing);
        ShadowActivity shadow = shadowOf(crop);
        assertEquals(2001, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    private static Intent next(Activity activity) {
        // Throws NullPointerException when the activity started nothing for a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void cameraPictureComesBackCropped() throws Exception {
        // Registers a camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Camera2$PortPluginActivity activity = Robolectric.buildActivity(Camera2$PortPluginActivity.class).setup().get();
        // Creating the activity starts the capture intent at once; its EXTRA_OUTPUT is the content
        // Uri the photo must be written to.
        Intent capture = next(activity);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fast.mixsdk.demo.ouni_fileprovider", output.getAuthority());
        // 相机应用把照片写进这个 Uri（FileProvider 的 cache 根）
        assertTrue(output.getPath().startsWith("/cache/"));
        // substring(7) drops the leading /cache/, which is 7 characters, so /cache/x.jpg maps to
        // getCacheDir()/x.jpg; a 1600x1200 JPEG is written there as the captured photo.
        writePicture(new java.io.FileOutputStream(new File(app.getCacheDir(), output.getPath().substring(7))), 1600, 1200);
        // RESULT_OK makes the camera activity start the crop screen, read by the next call to
        // next.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = next(activity);
        Intent cropped = crop(cropIntent);
        // Feeding crop's 2001 result back makes the camera activity finish with 2000 and the saved
        // file's path in extra_result_items.
        shadowOf(activity).receiveResult(cropIntent, 2001, cropped);
        assertTrue(activity.isFinishing());
        assertEquals(2000, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getStringExtra("extra_result_items"));
        assertTrue(file.length() > 0);
        // Same MixSDK_Pic directory name the image loader saves into.
        assertTrue(file.getParentFile().getName().equals("MixSDK_Pic"));
    }

    @Test
    public void cancelledCameraEndsWithoutPicture() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Camera2$PortPluginActivity activity = Robolectric.buildActivity(Camera2$PortPluginActivity.class).setup().get();
        // A cancelled capture finishes the activity with RESULT_CANCELED.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private PhotoAlbum$PortPluginActivity openAlbum(boolean single, int max, String... paths) throws Exception {
        // Set before the provider is registered, so its query lists these paths.
        MediaProvider.paths = paths;
        // media is the authority of MediaStore image Uris, so the album's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Granted up front so the album's permission check passes without a prompt.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Intent intent = new Intent(app, PhotoAlbum$PortPluginActivity.class);
        // Single-select mode and the maximum number of picks, both read from the intent by the
        // album.
        intent.putExtra("request_pa_issingle_select", single);
        intent.putExtra("request_pa_select_list_num", max);
        final PhotoAlbum$PortPluginActivity album = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class, intent).setup().get();
        final GridView grid = ReflectResource.getInstance(album).getWidgetView(album.getWindow().getDecorView(), "mixsdk_pa_gv_photos");
        // The grid fills after setup, so wait until the adapter has at least one entry.
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        return album;
    }

    private String picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        writePicture(new java.io.FileOutputStream(file), 300, 500);
        return file.getAbsolutePath();
    }

    @Test
    public void albumPictureIsCroppedAndSavedWhereTheCallerReads() throws Exception {
        String path = picture("album1.jpg");
        // The second path points at a missing file under cache/gone; the grid shows one entry, so
        // the missing file is left out.
        PhotoAlbum$PortPluginActivity album = openAlbum(true, 6, path, "/gone/old.jpg".replace("/gone", app.getCacheDir() + "/gone"));
        GridView grid = ReflectResource.getInstance(album).getWidgetView(album.getWindow().getDecorView(), "mixsdk_pa_gv_photos");
        assertEquals(1, grid.getAdapter().getCount());
        // In single-select mode a click goes straight to crop, with the path in imagePhoto.
        grid.performItemClick(null, 0, 0);
        Intent cropIntent = next(album);
        assertEquals(path, cropIntent.getStringExtra("imagePhoto"));
        Intent cropped = crop(cropIntent);
        shadowOf(album).receiveResult(cropIntent, 2001, cropped);
        // Once crop's 2001 is fed back, the album returns 2000 with the saved file in
        // extra_result_items.
        assertEquals(2000, shadowOf(album).getResultCode());
        assertTrue(new File(shadowOf(album).getResultIntent().getStringExtra("extra_result_items")).length() > 0);
    }

    @Test
    public void multiSelectStopsAtTheLimit() throws Exception {
        // Multi-select with a limit of 1 and two pictures.
        PhotoAlbum$PortPluginActivity album = openAlbum(false, 1, picture("a.jpg"), picture("b.jpg"));
        GridView grid = ReflectResource.getInstance(album).getWidgetView(album.getWindow().getDecorView(), "mixsdk_pa_gv_photos");
        grid.performItemClick(null, 0, 0);
        // The second click is past the limit, so only a.jpg stays selected.
        grid.performItemClick(null, 1, 1);
        // OK returns 2002 with the selected paths as an ArrayList in extra_result_items_array.
        ReflectResource.getInstance(album).getWidgetView(album.getWindow().getDecorView(), "mixsdk_pa_btn_ok").performClick();
        assertEquals(2002, shadowOf(album).getResultCode());
        ArrayList<String> chosen = (ArrayList<String>) shadowOf(album).getResultIntent().getSerializableExtra("extra_result_items_array");
        assertEquals(1, chosen.size());
        assertTrue(chosen.get(0).endsWith("a.jpg"));
    }
}
