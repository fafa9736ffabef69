/*
 * Drives ImageLoader end to end against a local HTTP server: a PNG is fetched into an ImageView
 * and saved to disk, a second request is served without the network, a 404 reports failure with
 * the supplied default drawable, and clearCache deletes the saved file. Results arrive through
 * Result, and await polls it while idling the main looper so callbacks posted there are delivered.
 */
package com.raldanor.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Keeps the last callback's data; done is the flag await waits for. onLoadFailed returns true
     * and onResourceReady false; the test reads only the fields.
     */
    private static class Result implements ImageRequestListener {
        String path;
        Bitmap bitmap;
        Drawable failed;
        boolean done;

        @Override
        public boolean onLoadFailed(Drawable errorDrawable) {
            failed = errorDrawable;
            done = true;
            return true;
        }

        @Override
        public boolean onResourceReady(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
            done = true;
            return false;
        }
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s, idling the main looper each round; the final assert
     * fails the test if no callback arrived.
     */
    private static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && !result.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result.done);
    }

    @Test
    public void loadsImageFromLoopbackIntoImageViewAndCachesTheFile() throws Exception {
        // A blank 40x30 RGB image whose PNG bytes the server returns, so the decoded size can be
        // checked.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Counts every request, 404s included, to show which loads reached the network.
        final int[] hits = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits[0]++;
            // Only /head.png is found; any other path gets a 404 with a short text body.
            boolean found = exchange.getRequestURI().getPath().equals("/head.png");
            byte[] body = found ? png.toByteArray() : "missing".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

            Result ok = new Result();
            loader.loadImage(ok, base + "/head.png", imageView, true);
            await(ok);
            assertEquals(40, ok.bitmap.getWidth());
            assertEquals(30, ok.bitmap.getHeight());
            assertSame(ok.bitmap, ((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap());
            // The image is saved in a MixSDK_Pic directory, and path is that file.
            assertTrue(new File(ok.path).getParentFile().getName().equals("MixSDK_Pic"));

            // 内存缓存：不再请求服务器
            int before = hits[0];
            Result again = new Result();
            loader.loadImage(again, base + "/head.png", imageView, true);
            // The second load completes inside loadImage itself, with no await, and hits is
            // unchanged: a memory-cache hit.
            assertTrue(again.done);
            assertEquals(before, hits[0]);

            // 404：回调失败并带上默认图，重试一次
            Drawable defaultDrawable = new ColorDrawable(0xFF00FF00);
            Result missing = new Result();
            // The last argument allows one retry, so the missing image costs two requests, giving
            // before + 2.
            loader.loadImage(missing, base + "/none.png", imageView, true, defaultDrawable, 1);
            await(missing);
            assertSame(defaultDrawable, missing.failed);
            assertEquals(before + 2, hits[0]);

            // Passing false deletes the saved file but leaves the drawable already set on the
            // view.
            loader.clearCache(RuntimeEnvironment.getApplication(), false);
            assertTrue(!new File(ok.path).exists());
            assertNotNull(imageView.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
