/*
 * Runs a one-shot image pick. openCamera or openPhoto stores the target file and launches an
 * activity through a headless fragment, whose onActivityResult hands results back to onResult.
 * onResult checks the file, copies gallery content into it, optionally chains the crop screen, and
 * reports success or a failure code. Every outcome goes through post, so callbacks run on the main
 * thread after the current message. A new open call replaces mFile, and mCrop applies to whichever
 * request finishes.
 */
package com.raldanor.selectfile;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选一张图片，写到调用者给的文件里，需要时再经裁剪界面裁剪。
 * 结果由挂在界面上的无界面 Fragment 接收，最后交给 SelectFileCallback（主线程）。
 */
public class SelectFileUtil {
    public static final int CODE_CANCEL = 1;
    public static final int CODE_NO_APP = 2;
    public static final int CODE_IO_ERROR = 3;

    /**
     * The fragment is found by this tag, so all instances on one activity share one fragment, and
     * its owner is whichever instance last started a request.
     */
    private static final String FRAGMENT_TAG = "pud_select_file";
    private static final int REQUEST_CAMERA = 7001;
    private static final int REQUEST_PHOTO = 7002;
    private static final int REQUEST_CROP = 7003;
    /**
     * 裁剪界面成功时的结果码与结果键
     */
    private static final int RESULT_CROP_OK = 2001;
    /**
     * Key under which the crop screen returns the cropped file path.
     */
    private static final String EXTRA_RESULT = "extra_result_items";

    private final Activity mActivity;
    private boolean mCrop;
    private File mFile;
    private SelectFileCallback mCallback;

    public SelectFileUtil(Activity activity) {
        this.mActivity = activity;
    }

    public SelectFileUtil setCrop(boolean crop) {
        this.mCrop = crop;
        return this;
    }

    public SelectFileUtil setSelectPhoto(SelectFileCallback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * 用系统相机拍照，照片写到 file
     */
    public SelectFileUtil openCamera(File file) {
        mFile = file;
        // file must have a parent directory; mkdirs creates it so the camera app can write the
        // photo there.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        try {
            // Tries the .ouni_fileprovider authority first and falls back to .fileprovider; if
            // neither can serve the file, the second call throws to the caller.
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".ouni_fileprovider", file);
        } catch (Exception e) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app temporary read and write access to the content Uri so it can store
        // the photo into file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
        return this;
    }

    /**
     * 从相册选一张图片，复制到 file
     */
    public SelectFileUtil openPhoto(File file) {
        mFile = file;
        file.getParentFile().mkdirs();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PHOTO);
        return this;
    }

    private void start(Intent intent, int requestCode) {
        // The crop intent targets a class in this app, so the resolve check is skipped for it; a
        // camera or gallery intent with no handler reports CODE_NO_APP.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null && requestCode != REQUEST_CROP) {
            fail(CODE_NO_APP, "没有可用的应用");
            return;
        }
        fragment().startActivityForResult(intent, requestCode);
    }

    private ResultFragment fragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // executePendingTransactions attaches the fragment immediately, since
            // startActivityForResult needs an attached fragment.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        // Reassigned on every call, so results go to the instance that started the latest request.
        fragment.owner = this;
        return fragment;
    }

    void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CROP) {
            // Crop success is signalled by its own code 2001 rather than RESULT_OK; anything else,
            // including back, is reported as a cancel.
            if (resultCode == RESULT_CROP_OK && data != null) {
                String path = data.getStringExtra(EXTRA_RESULT);
                succeed(path);
            } else {
                fail(CODE_CANCEL, "取消裁剪");
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail(CODE_CANCEL, requestCode == REQUEST_CAMERA ? "取消拍照" : "取消选择");
            return;
        }
        // Gallery results carry a content Uri that is copied into mFile; camera results were
        // written to mFile directly, so an absent or empty file means no photo was saved.
        if (requestCode == REQUEST_PHOTO) {
            if (data == null || data.getData() == null || !copy(data.getData(), mFile)) {
                fail(CODE_IO_ERROR, "读取图片失败");
                return;
            }
        } else if (!mFile.exists() || mFile.length() == 0) {
            fail(CODE_IO_ERROR, "读取照片失败");
            return;
        }
        // With crop on, the same file goes to the crop screen, and success is reported only when
        // REQUEST_CROP comes back.
        if (mCrop) {
            Intent intent = new Intent(mActivity, ImageCrop$PortPluginActivity.class);
            intent.putExtra("imagePhoto", mFile.getAbsolutePath());
            start(intent, REQUEST_CROP);
        } else {
            succeed(mFile.getAbsolutePath());
        }
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, in which case nothing is copied and the caller sees
            // a read failure.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void succeed(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    // The Uri passed along is a file Uri built from the result path.
                    mCallback.succeed(path, Uri.fromFile(new File(path)));
                }
            }
        });
    }

    private void fail(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.failure(code, message);
                }
            }
        });
    }

    /**
     * 回调放到主线程队列里：openCamera/openPhoto 之后才设置回调的调用方式也能收到
     */
    private void post(Runnable runnable) {
        // Posting defers the callback even when onResult already runs on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 接收拍照、相册、裁剪结果的无界面 Fragment
     */
    public static class ResultFragment extends Fragment {
        SelectFileUtil owner;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (owner != null) {
                owner.onResult(requestCode, resultCode, data);
            }
        }
    }
}
