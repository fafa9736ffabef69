/*
 * Loops capture and crop until a crop succeeds or the capture is abandoned. The photo path is its
 * only state and survives recreation through the saved instance state, so a pending capture result
 * still finds its file.
 */
package com.taltevia.photoalbum_camera.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;

import java.io.File;

/**
 * 用系统相机拍照：照片经 FileProvider 写到 cache/camera 下，再进裁剪界面（请求 1001）。
 * 裁剪结果 2001 以结果码 2000、键 extra_result_items 交回调用者；裁剪返回时重新拍，相机返回时结束。
 */
public class Camera2$PortPluginActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1002;
    private static final int REQUEST_CROP = 1001;
    /**
     * Bundle key for the photo path; finding it in onCreate means the activity was recreated, so
     * no new capture is started.
     */
    private static final String STATE_PHOTO = "camera2_photo_path";

    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO) != null) {
            mPhotoFile = new File(savedInstanceState.getString(STATE_PHOTO));
        } else {
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString(STATE_PHOTO, mPhotoFile.getAbsolutePath());
        }
    }

    private void takePhoto() {
        File folder = new File(getCacheDir(), "camera");
        folder.mkdirs();
        // The timestamped name gives each attempt, including retakes after a cancelled crop, its
        // own file in the cache.
        mPhotoFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Only the .ouni_fileprovider authority is tried here; if it cannot serve cache/camera,
        // this call throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".ouni_fileprovider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no camera handler, the activity ends with RESULT_CANCELED after a toast and never
        // reaches onActivityResult.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // length() > 0 treats an empty or missing file as a failed capture, even when the
            // camera app returned RESULT_OK.
            if (resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.length() > 0) {
                Intent intent = new Intent(this, ImageCrop$PortPluginActivity.class);
                intent.putExtra("imagePhoto", mPhotoFile.getAbsolutePath());
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == REQUEST_CROP) {
            // Example: crop returns 2001 with a path, which is copied into a fresh intent under
            // the same key and returned with code 2000; any other crop result starts another
            // capture.
            if (resultCode == 2001 && data != null) {
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", data.getStringExtra("extra_result_items"));
                setResult(2000, intent);
                finish();
            } else {
                takePhoto();
            }
        }
    }
}
