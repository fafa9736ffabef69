/*
 * Drives a single android.hardware.Camera for a preview screen. SurfaceHolder callbacks open and
 * release the device, and the public controls return early or do nothing while mCamera is null. A
 * capture stops the preview, so takePicture restarts it, then decodes and saves the JPEG on a
 * worker thread and posts the path back through the main Handler. The face-detection switch,
 * camera id and display orientation live in fields. They are reapplied after a reopen, used to
 * mirror saved photos and used to map face rectangles onto the SurfaceView.
 */
package com.taltevia.photoalbum_camera.camera1.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taltevia.photoalbum_camera.camera1.widget.FaceDeteView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机（android.hardware.Camera）：预览显示在 SurfaceView 上，Surface 创建时打开相机、销毁时释放。
 * 拍照后照片按拍照方向转正（前置摄像头再左右翻转）存成 JPEG，通过 getPhotoFile 交回界面。
 */
@SuppressWarnings("deprecation")
public class CameraPresenter implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * onPreviewFrame and onTakePicture get raw camera data, onFaceDetect gets rectangles already
     * in SurfaceView coordinates, and getPhotoFile gets the saved JPEG path on the main thread.
     */
    public interface CameraCallBack {
        void onPreviewFrame(byte[] data, Camera camera);

        void onTakePicture(byte[] data, Camera camera);

        void onFaceDetect(ArrayList<RectF> rects, Camera camera);

        void getPhotoFile(String imagePath);

        void getVideoFile(String videoPath);
    }

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mHolder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    /**
     * The facing constant is passed as the camera id to Camera.open and Camera.getCameraInfo.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraCallBack mCameraCallBack;
    private FaceDeteView mFaceView;
    /**
     * Remembered so applyFaceDetect can restore detection each time the preview restarts.
     */
    private boolean mFaceDetect;
    /**
     * The orientation last given to the camera; toViewRects reuses it to rotate face rectangles.
     */
    private int mDisplayOrientation;

    public CameraPresenter(Activity activity, SurfaceView surfaceView) {
        this.mActivity = activity;
        this.mSurfaceView = surfaceView;
        this.mHolder = surfaceView.getHolder();
        // Registering here means the preview starts only once the surface exists, which
        // setPreviewDisplay needs.
        mHolder.addCallback(this);
    }

    public void setFrontOrBack(int cameraId) {
        // Takes effect on the next open; a camera that is already open is left as it is.
        this.mCameraId = cameraId;
    }

    public void setCameraCallBack(CameraCallBack callBack) {
        this.mCameraCallBack = callBack;
    }

    public void setFaceView(FaceDeteView faceView) {
        this.mFaceView = faceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 打开当前摄像头并开始预览；人脸检测按当前开关恢复
     */
    private void startPreview() {
        try {
            // An open camera is reused, so calling startPreview again only refreshes orientation,
            // display and callbacks.
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
            }
            mDisplayOrientation = displayOrientation();
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            applyFaceDetect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases the device and leaves mCamera null, so a later startPreview
            // opens it again.
            releaseCamera();
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera preview is mirrored, so the sum is negated. Example: sensor 270 and
            // display 90 give (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: sensor 90 with display 0 gives 90, and with display 270 gives (90 -
        // 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCameraCallBack != null) {
            mCameraCallBack.onPreviewFrame(data, camera);
        }
    }

    /**
     * @param orientation 照片要转的角度（界面按手机方向算好）
     */
    public void takePicture(final int orientation) {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is set; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                if (mCameraCallBack != null) {
                    mCameraCallBack.onTakePicture(data, camera);
                }
                // 预览在拍照后停止，重新开始以便再拍
                try {
                    // A failure to restart is swallowed, and the save below still runs.
                    camera.startPreview();
                    applyFaceDetect();
                } catch (Exception ignored) {
                }
                // Decoding and compressing a full-size bitmap run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String path = savePhoto(data, orientation);
                        // A failed save reports nothing to the callback.
                        if (path == null) {
                            return;
                        }
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCameraCallBack != null) {
                                    mCameraCallBack.getPhotoFile(path);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * 转正后存到 cache/camera 下，失败返回 null
     */
    String savePhoto(byte[] data, int orientation) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // The mirror is applied after rotation, so front-camera shots flip horizontally in their
        // final orientation.
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        // createBitmap can return the source itself when the matrix changes nothing, which is why
        // finally recycles rotated only when it differs from bitmap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File folder = new File(mActivity.getCacheDir(), "camera");
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (rotated != bitmap) {
                rotated.recycle();
            }
            bitmap.recycle();
        }
    }

    public void switchCamera() {
        // The current device is released before the id flips, so startPreview opens the other
        // facing with mCamera null.
        releaseCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startPreview();
    }

    /**
     * true 打开闪光灯（常亮），false 关闭
     */
    public void turnLight(boolean isTurn) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = isTurn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Only a mode the device lists is set; with no flash list or no torch mode, the call does
        // nothing.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 开关人脸检测；相机还没打开时记下开关，打开后生效
     */
    public void turnFaceDetect(boolean isDetect) {
        mFaceDetect = isDetect;
        applyFaceDetect();
    }

    private void applyFaceDetect() {
        if (mCamera == null) {
            return;
        }
        try {
            // A maximum of 0 detected faces means the device has no face detection, so detection
            // is stopped instead.
            if (mFaceDetect && mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
                mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                    @Override
                    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                        ArrayList<RectF> rects = toViewRects(faces);
                        if (mFaceView != null) {
                            mFaceView.setFaces(rects);
                        }
                        if (mCameraCallBack != null) {
                            mCameraCallBack.onFaceDetect(rects, camera);
                        }
                    }
                });
                mCamera.startFaceDetection();
            } else {
                // Stopping and clearing the overlay also runs when the switch is on but the device
                // has no support.
                mCamera.stopFaceDetection();
                if (mFaceView != null) {
                    mFaceView.setFaces(null);
                }
            }
        } catch (Exception e) {
            // Any error from starting or stopping detection is printed, and mFaceDetect keeps its
            // value.
            e.printStackTrace();
        }
    }

    /**
     * 人脸坐标（-1000~1000）换算成预览控件坐标
     */
    private ArrayList<RectF> toViewRects(Camera.Face[] faces) {
        ArrayList<RectF> rects = new ArrayList<>();
        Matrix matrix = new Matrix();
        // Face rectangles arrive in the camera's -1000..1000 space. The transform mirrors for the
        // front camera, rotates by the display orientation, scales 2000 units to the view size and
        // moves the origin to the view centre. Example: on a 1000x2000 view with no rotation, x =
        // 0 maps to 500 and y = -1000 maps to 0.
        matrix.setScale(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        matrix.postRotate(mDisplayOrientation);
        matrix.postScale(mSurfaceView.getWidth() / 2000f, mSurfaceView.getHeight() / 2000f);
        matrix.postTranslate(mSurfaceView.getWidth() / 2f, mSurfaceView.getHeight() / 2f);
        for (Camera.Face face : faces) {
            RectF rect = new RectF(face.rect);
            matrix.mapRect(rect);
            rects.add(rect);
        }
        return rects;
    }

    public void autoFoucus() {
        if (mCamera == null) {
            return;
        }
        try {
            // A null callback starts focusing without any notice of when it finishes.
            mCamera.autoFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getZoom() {
        return mCamera == null ? 0 : mCamera.getParameters().getZoom();
    }

    public int getMaxZoom() {
        if (mCamera == null || !mCamera.getParameters().isZoomSupported()) {
            return 0;
        }
        return mCamera.getParameters().getMaxZoom();
    }

    /**
     * Valid zoom values run from 0 to getMaxZoom.
     */
    public void setZoom(int zoom) {
        if (mCamera == null || !mCamera.getParameters().isZoomSupported()) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping, so no frame reaches onPreviewFrame
            // for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling marks the device as closed; startPreview, takePicture and the other controls
            // check this field.
            mCamera = null;
        }
    }
}
