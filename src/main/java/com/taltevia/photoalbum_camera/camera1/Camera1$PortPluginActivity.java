/*
 * A full-screen camera screen that inflates its layout and looks up widgets by resource name, then
 * hands preview, capture, flash, face detection and zoom to a CameraPresenter. onCreate calls
 * initActivity, which measures the screen, sets brightness, binds views, wires listeners and
 * finally builds the presenter. A shutter tap sends the presenter the rotation last computed by
 * the orientation listener. The presenter reports the saved file through getPhotoFile, which opens
 * the crop screen with request 1001. A crop result of 2001 is passed back to this screen's caller
 * with code 2000, and this screen then finishes.
 */
package com.taltevia.photoalbum_camera.camera1;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.camera1.helper.CameraPresenter;
import com.taltevia.photoalbum_camera.camera1.util.SystemUtil;
import com.taltevia.photoalbum_camera.camera1.widget.CircleButtonView;
import com.taltevia.photoalbum_camera.camera1.widget.FaceDeteView;
import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener, the touch listener for the preview surface and the presenter
 * callback; of the callbacks, only getPhotoFile does any work.
 */
public class Camera1$PortPluginActivity extends Activity implements View.OnClickListener, CameraPresenter.CameraCallBack, View.OnTouchListener {
    /**
     * 点击拍照按钮
     */
    private CircleButtonView tv_takephoto;
    /**
     * 摄像头显示界面
     */
    private SurfaceView sf_camera;
    /**
     * 切换摄像头
     */
    private TextView tv_change_camera;
    /**
     * 预览小图
     */
    private ImageView iv_photo;
    /**
     * 打开、关闭闪光灯
     */
    private TextView tv_flash;
    /**
     * 屏幕的宽高
     */
    private int screenWidth, screenHeight;

    private Handler mHnadler;
    /**
     * 加载中
     */
    private RelativeLayout mRlayLoading;
    /**
     * 调整方向的监听
     */
    private OrientationEventListener mOrientationEventListener;


    /**
     * 判断是否开启人脸识别
     */
    private TextView tv_facedetect;


    /**
     * 是否开启人脸识别  false表示开启 true表示关闭
     */
    private boolean isFaceDetect = true;


    /**
     * 显示人脸识别的View
     */
    private FaceDeteView faceView;

    /**
     * Root view inflated by name in onCreate; every widget lookup in initBind searches inside it,
     * so it must be set first.
     */
    private View mContentView;


    private CameraPresenter mCameraPresenter;


    private List<String> photoList;

    /**
     * 是否正在移动
     */
    private boolean isMove = false;
    /**
     * 是否开启闪光灯   打开闪光灯   false  关闭闪光灯   true
     */
    private boolean isTurn = true;
    /**
     * 手机界面旋转的角度
     */
    private float mCurrentOrientation;

    //放大缩小变量

    /**
     * 开始距离
     */
    private float startDis;
    private int mZoom;
    /**
     * 界面模式  初始化模式、 放大缩小模式
     */
    private int mode = MODE_INIT;
    /**
     * mode becomes MODE_ZOOM only once a second finger lands, and each new ACTION_DOWN resets it.
     */
    private static final int MODE_INIT = 0;// 初始化模式
    private static final int MODE_ZOOM = 1;// 放大缩小模式
    /**
     * 拍照方向
     */
    private int takePhotoOrientation = 0;

    /**
     * 获取屏幕宽高
     *
     * @return
     */
    private int[] getScreen() {
        // Returns {width, height} in pixels for the current display.
        int[] screen = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen[0] = dm.widthPixels;
        screen[1] = dm.heightPixels;
        return screen;
    }


    private void getScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // screenBrightness takes a fraction from 0 to 1, so 200 on a 0–255 scale becomes 200/255 ≈
        // 0.784 for this window only.
        lp.screenBrightness = (float) 200 * (1f / 255f);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化界面控件
     */
    private void initBind() {
        // Views are found by string name rather than generated ids; each cast throws
        // ClassCastException if the layout element is a different widget type.
        tv_takephoto = (CircleButtonView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_takephoto");
        sf_camera = (SurfaceView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_sf_camera");
        iv_photo = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_iv_photo");
        tv_change_camera = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_change_camera");
        tv_flash = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_flash");
        tv_facedetect = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_facedetect");
        faceView = (FaceDeteView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_faceView");
        mRlayLoading = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_rlay_loading");

        // The loading overlay stays hidden until the shutter is tapped and is hidden again in
        // getPhotoFile.
        mRlayLoading.setVisibility(View.GONE);
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        initOrientate();
        mCameraPresenter = new CameraPresenter(this, sf_camera);
        // Starts on the back camera; switchCamera toggles it later.
        mCameraPresenter.setFrontOrBack(Camera.CameraInfo.CAMERA_FACING_BACK);
        mCameraPresenter.setCameraCallBack(this);
        mCameraPresenter.setFaceView(faceView);
        // Face detection starts off, which matches isFaceDetect = true meaning the next toggle
        // turns it on.
        mCameraPresenter.turnFaceDetect(false);
        photoList = new ArrayList<>();

    }

    /**
     * 初始化事件
     */
    private void initListener() {
        sf_camera.setOnTouchListener(this);
        iv_photo.setOnClickListener(this);
        tv_change_camera.setOnClickListener(this);
        tv_flash.setOnClickListener(this);
        tv_takephoto.setOnClickListener(new CircleButtonView.OnClickListener() {

            @Override
            public void onClick() {
                // takePhotoOrientation stays 0 until the orientation listener reports its first
                // reading.
                mCameraPresenter.takePicture(takePhotoOrientation);
                mRlayLoading.setVisibility(View.VISIBLE);
            }
        });
        tv_facedetect.setOnClickListener(this);
    }

    /**
     * 初始化选择方向监听
     */
    private void initOrientate() {
        // The listener is created once and re-enabled on each call; onDestroy disables it.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(this) {

                @Override
                public void onOrientationChanged(int orientation) {

                    // Angles run 0–359 clockwise. For example, 100 maps to a photo rotation of 180
                    // and a UI angle of -180. ORIENTATION_UNKNOWN (-1, device flat) matches no
                    // range and falls to the else branch, giving 90.
                    if (orientation >= 45 && orientation < 135) {
                        takePhotoOrientation = 180;
                        mCurrentOrientation = -180;
                    } else if (orientation >= 135 && orientation < 225) {
                        takePhotoOrientation = 270;
                        mCurrentOrientation = 90;
                    } else if (orientation >= 225 && orientation < 315) {
                        takePhotoOrientation = 0;
                        mCurrentOrientation = 0;
                    } else {
                        takePhotoOrientation = 90;
                        mCurrentOrientation = -90;
                    }
                }
            };
        }

        mOrientationEventListener.enable();
    }

    /**
     * 调整控件大小比例
     *
     * @param v    要操作的控件  view
     * @param Flag 为True时缩小控件view,为False时放大控件view
     */
    private void scaleSurfaceView(View v, boolean Flag) {
        ScaleAnimation animation;
        if (Flag) {   //        (float fromX,float toX,float fromY,float toY,float pivotX,float pivotY)      1表示控件正常大小
            // Keeps X at full size and scales Y from 1 to 0.5 about the screen centre;
            // setFillAfter keeps the final scale after the 1.5 s run.
            animation = new ScaleAnimation(1, 1, 1, 0.5f, screenWidth / 2, screenHeight / 2);
        } else {
            animation = new ScaleAnimation(1, 1, 1, 1.5f, screenWidth / 2, screenHeight / 2);
        }
        animation.setDuration(1500);// 设置动画持续时间
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * @param view        执行的控件
     * @param mHeightFrom 起始高度
     * @param mHeightTo   结束高度
     */
    public void changeViewHeightAnimatorStart(final View view, int mHeightFrom, int mHeightTo) {
        // A null view or a negative height ends the call, so no animator is created.
        if (view == null || mHeightFrom < 0 || mHeightTo < 0) {
            return;
        }
        ValueAnimator valueAnim = ValueAnimator.ofInt(mHeightFrom, mHeightTo);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams wl = view.getLayoutParams();
                // Each frame writes the animated int straight into the height, so the view must
                // already have layout params.
                wl.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(wl);
            }
        });
        valueAnim.start();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the bound widgets' own ids, because the layout is looked up by
        // name.
        int id = v.getId();
        if (id == tv_change_camera.getId()) {// 切换摄像头
            mCameraPresenter.switchCamera();
        } else if (id == tv_flash.getId()) {   //开启、关闭闪光灯
            // isTurn is passed in and then flipped, so the first tap calls turnLight(true) and
            // shows the "turnon" icon; later taps alternate.
            mCameraPresenter.turnLight(isTurn);
            tv_flash.setBackgroundResource(isTurn ? ReflectResource.getInstance(this).getDrawableId("mixsdk_ic_turnon") : ReflectResource.getInstance(this).getDrawableId("mixsdk_ic_turnoff"));
            isTurn = !isTurn;
        } else if (id == tv_facedetect.getId()) {  //开启、关闭人脸识别
            // Same toggle pattern: initially true, so the first tap enables detection after
            // initCamera disabled it.
            mCameraPresenter.turnFaceDetect(isFaceDetect);
            tv_facedetect.setBackgroundResource(isFaceDetect ? ReflectResource.getInstance(this).getDrawableId("mixsdk_ic_facedetect_on") : ReflectResource.getInstance(this).getDrawableId("mixsdk_ic_facedetect_off"));
            isFaceDetect = !isFaceDetect;
        }
    }

    /**
     * Raw preview frames, raw JPEG data and face rectangles are ignored here; the flow goes on
     * only from the saved file path.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onTakePicture(byte[] data, Camera camera) {

    }

    @Override
    public void onFaceDetect(ArrayList<RectF> rects, Camera camera) {

    }

    @Override
    public void getPhotoFile(String imagePath) {
        Log.i("iiiiii", "2:imagePath=" + imagePath);
        // The crop screen reads the path from "imagePhoto"; request code 1001 is the one
        // onActivityResult checks.
        Intent intent = new Intent(this, ImageCrop$PortPluginActivity.class);
        intent.putExtra("imagePhoto", imagePath);
        startActivityForResult(intent, 1001);
        mRlayLoading.setVisibility(View.GONE);
    }

    @Override
    public void getVideoFile(String videoPath) {

    }

    /**
     * Screen size is read first because scaleSurfaceView pivots on it; views must be bound before
     * initListener and initCamera, which use sf_camera and faceView.
     */
    public void initActivity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        getScreenBrightness();
        initBind();
        initListener();
        initCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted crop (2001) is handled; any other result, such as backing out, leaves
        // the camera open for another shot. data is assumed non-null whenever the result is 2001.
        if (requestCode == 1001 && resultCode == 2001) {
            String imagePath = data.getStringExtra("extra_result_items");
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", imagePath);
            // Returns the cropped path under the same "extra_result_items" key, with result code
            // 2000 for this screen's caller.
            setResult(2000, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_custom_camera");
        setContentView(mContentView);
        initActivity();
    }

    /**
     * Frees the camera and stops orientation sensing; any pending handler messages 1 and 2 are
     * removed if a handler exists.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraPresenter != null) {
            mCameraPresenter.releaseCamera();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (mHnadler != null) {
            if (mHnadler.hasMessages(1)) {
                mHnadler.removeMessages(1);
            }
        }
        if (mHnadler != null) {
            if (mHnadler.hasMessages(2)) {
                mHnadler.removeMessages(2);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A tap with no movement triggers autofocus; isMove is then reset for the next
                // gesture.
                if (!isMove) {  //自动聚焦
                    mCameraPresenter.autoFoucus();
                }
                isMove = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mode = MODE_INIT;
                break;
            // 有手指离开屏幕，但屏幕还有触点（手指）
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // 当屏幕上已经有触点（手指），再有一个手指压下屏幕
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to zoom and records the starting finger distance as the
                // baseline.
                mode = MODE_ZOOM;
                // 计算两个手指间的距离
                startDis = SystemUtil.twoPointDistance(event);
                break;
            // 手指在屏幕上移动，改事件会被不断触发
            case MotionEvent.ACTION_MOVE:
                // Any movement marks the gesture as moved, so lifting afterwards does not trigger
                // focus.
                isMove = true;
                if (mode == MODE_ZOOM) {
                    //只有两个点同时触屏才执行
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    float endDis = SystemUtil.twoPointDistance(event);// 结束距离
                    // Each 10 pixels of distance change is one zoom step, truncated toward zero.
                    // For example, going from 200 to 237 gives 3.7, so 3 steps; going to 195 gives
                    // -0.5, so 0 and no change.
                    int scale = (int) ((endDis - startDis) / 10f);// 每变化10f
                    if (scale != 0) {
                        // The new zoom is clamped to the range 0 to getMaxZoom().
                        int zoom = mCameraPresenter.getZoom() + scale;
                        if (zoom > mCameraPresenter.getMaxZoom()) {
                            zoom = mCameraPresenter.getMaxZoom();
                        }
                        if (zoom < 0) {
                            zoom = 0;
                        }
                        mCameraPresenter.setZoom(zoom);
                        // The baseline moves only after a step is applied, so movements under 10
                        // px add up across events.
                        startDis = endDis;
                    }
                }
                break;
        }
        // Every event is consumed so the surface keeps receiving the rest of the gesture.
        return true;
    }
}
