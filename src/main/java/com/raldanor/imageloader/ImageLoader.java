/*
 * Loads bitmaps into ImageViews through two cache levels: an in-memory LruCache keyed by the path,
 * then a file. For network paths that file is downloaded into getCacheFolder under an MD5 name.
 * loadImage settles memory hits right away and otherwise queues a Runnable. addTask pairs each
 * queued task with one pool runnable, which pops the newest or oldest task depending on the Type
 * fixed at the first getInstance. Results pass through deliver, which runs on the main thread and
 * drops results whose path no longer matches the view's tag.
 */
package com.raldanor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.raldanor.Constants;
import com.raldanor.phone.Md5Util;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存（LruCache）+ 文件缓存（Constants.LOG_PIC_PATH 目录）+ 下载线程池。
 * 排队的任务按 Type 取出：LIFO 先加载最后请求的图片（列表快速滑动时先显示眼前的）。
 * 控件以 tag 记住最后请求的地址，复用的控件只显示最后一次请求的图片。
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    /**
     * The single process-wide instance, created by getInstance.
     */
    private static ImageLoader mInstance;

    /**
     * Sized in bytes. sizeOf charges each bitmap its row bytes times its height, so a 100x100
     * ARGB_8888 bitmap counts 400*100 = 40000.
     */
    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    /**
     * Tasks waiting for a pool thread. Guarded by the instance lock: addTask is synchronized, and
     * the pool runnables lock the same object.
     */
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        // The cache limit is one eighth of the heap limit; for example, a 256 MB maxMemory gives a
        // 32 MB cache.
        int cacheMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Each pool runnable removes exactly one task, so every queued task has one pending pool
        // runnable to take it.
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mType = type;
    }

    public static ImageLoader getInstance() {
        return getInstance(3, Type.LIFO);
    }

    /**
     * 第一次调用时的线程数和队列方式生效
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        loadImage(null, path, imageView, isFromNet, null, 0);
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet, Drawable defaultDrawable, int retryCount) {
        loadImage(null, path, imageView, isFromNet, defaultDrawable, retryCount);
    }

    public void loadImage(ImageRequestListener listener, String path, ImageView imageView, boolean isFromNet) {
        loadImage(listener, path, imageView, isFromNet, null, 0);
    }

    /**
     * @param isFromNet       true：path 是网络地址，先下载到文件缓存；false：path 是本地文件
     * @param defaultDrawable 加载中和失败时显示的图，可为 null
     * @param retryCount      下载失败后再试的次数
     */
    public void loadImage(final ImageRequestListener listener, final String path, final ImageView imageView,
                          final boolean isFromNet, final Drawable defaultDrawable, final int retryCount) {
        // The tag is set first so deliver can drop the results of earlier requests for this reused
        // view. It must come before any delivery, including the synchronous cache hit.
        imageView.setTag(path);
        // An empty or null path skips the lookup, since LruCache rejects null keys.
        Bitmap cached = TextUtils.isEmpty(path) ? null : mLruCache.get(path);
        if (cached != null) {
            // A memory hit still goes through deliver, so the listener gets the same file path it
            // would get after a full load.
            deliver(listener, path, imageView, localFile(imageView.getContext(), path, isFromNet), cached, defaultDrawable);
            return;
        }
        if (defaultDrawable != null) {
            imageView.setImageDrawable(defaultDrawable);
        }
        if (TextUtils.isEmpty(path)) {
            // With no path, the failure branch is delivered with the default drawable and nothing
            // is queued.
            deliver(listener, path, imageView, null, null, defaultDrawable);
            return;
        }
        // The view size is measured now, on the calling thread, because the task runs later on a
        // pool thread.
        final ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
        final Context context = imageView.getContext().getApplicationContext();
        addTask(new Runnable() {
            @Override
            public void run() {
                File file = localFile(context, path, isFromNet);
                if (isFromNet && !file.exists()) {
                    file.getParentFile().mkdirs();
                    // Downloading to a per-thread temporary name and then renaming means a
                    // half-written file never sits at the cache name. Two threads fetching the
                    // same address write to different temporary files.
                    File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                    boolean ok = false;
                    // The loop makes retryCount extra attempts: with retryCount 2 it tries up to
                    // three times and stops at the first success.
                    for (int i = 0; i <= retryCount && !ok; i++) {
                        ok = DownloadImgUtils.downloadImgByUrl(path, temp);
                    }
                    // If the download failed, or the rename failed (for example because another
                    // thread already placed the file), the temporary file is removed.
                    // file.exists() below then decides whether anything can be decoded.
                    if (!ok || !temp.renameTo(file)) {
                        temp.delete();
                    }
                }
                Bitmap bitmap = file.exists() ? decode(file, imageSize) : null;
                if (bitmap != null) {
                    // Only decoded bitmaps are cached, keyed by the path. The same path requested
                    // later for a view of another size reuses the first decoded size.
                    mLruCache.put(path, bitmap);
                } else if (isFromNet) {
                    // 下载到的不是图片：删掉，下次重新下载
                    file.delete();
                }
                deliver(listener, path, imageView, file, bitmap, defaultDrawable);
            }
        });
    }

    private synchronized void addTask(Runnable task) {
        mTaskQueue.add(task);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (ImageLoader.this) {
                    // LIFO pops the newest task: with A, B and C queued and one thread free, C
                    // runs first. The pool runnable does not run the task it was created with.
                    next = mType == Type.LIFO ? mTaskQueue.removeLast() : mTaskQueue.removeFirst();
                }
                next.run();
            }
        });
    }

    private Bitmap decode(File file, ImageSizeUtil.ImageSize imageSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only the dimensions into options, without allocating pixels. The
        // sample size is worked out from them before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 回到主线程交给回调或控件；控件已被用来加载别的地址时不再设置
     */
    private void deliver(final ImageRequestListener listener, final String path, final ImageView imageView,
                         final File file, final Bitmap bitmap, final Drawable defaultDrawable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A view reused for another path since this request now has a different tag, so
                // the stale result is dropped.
                if (!TextUtils.equals(path, (String) imageView.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    // A listener that returns true takes over the display. If it returns false, or
                    // there is no listener, the loader sets the bitmap.
                    if (listener == null || !listener.onResourceReady(file.getAbsolutePath(), bitmap)) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else if (listener == null || !listener.onLoadFailed(defaultDrawable)) {
                    if (defaultDrawable != null) {
                        imageView.setImageDrawable(defaultDrawable);
                    }
                }
            }
        };
        // Runs inline when already on the main thread, which keeps memory hits synchronous.
        // Otherwise the runnable is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUIHandler.post(runnable);
        }
    }

    private static File localFile(Context context, String path, boolean isFromNet) {
        // Network paths map to an MD5-named file in the cache folder, while local paths are read
        // in place.
        return isFromNet ? new File(getCacheFolder(context), Md5Util.MD5(path)) : new File(path);
    }

    /**
     * 图片缓存目录：与裁剪图片、设置页统计缓存大小的目录相同
     */
    public static File getCacheFolder(Context context) {
        String root;
        // getExternalFilesDir and getExternalCacheDir can return null when storage is unavailable,
        // which is why each choice is checked before use and internal cache is the last fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null) {
            root = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            root = context.getExternalCacheDir().getPath();
        } else {
            root = context.getCacheDir().getPath();
        }
        return new File(root + File.separator + Constants.LOG_PIC_PATH);
    }

    /**
     * 清空内存缓存；onlyMemory 为 false 时同时删除缓存目录里的图片
     */
    public void clearCache(Context context, boolean onlyMemory) {
        mLruCache.evictAll();
        if (!onlyMemory) {
            FileUtil.delDir(getCacheFolder(context).getAbsolutePath(), true);
        }
    }
}
