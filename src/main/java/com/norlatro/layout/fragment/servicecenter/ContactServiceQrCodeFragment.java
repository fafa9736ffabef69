/*
 * Shows a QR code image loaded from a URL in the fragment arguments, and saves a capture of the
 * screen content when the save button is tapped. ImageLoader fetches the image and calls back into
 * a listener: on success the listener draws from the cached path, and on failure it shows a
 * default drawable or hides the view. Saving first asks for storage permission on Android 6.0 and
 * later, then renders mContentView through GlobalScreenshotFloatView and toasts the result. The
 * online-time bookkeeping in initData2 and initListener2 matches the email fragment: start
 * milliseconds, then elapsed time reported in seconds.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;
import com.norlatro.layout.util.PermissionUtil;
import com.norlatro.layout.widget.gif.GifView;

public class ContactServiceQrCodeFragment extends BaseFirstFragment {

    /**
     * Argument key for the image URL; getArguments() must be non-null.
     */
    public static final String EXTRA_QR_CODE_URL = "qr_code_url";
    private  long onLineTimes = 0 ;
    private void initView() {

        final String qrCodeUrl = getArguments().getString(EXTRA_QR_CODE_URL);

        // A null or empty URL returns before the title, the image load or the save listener is set
        // up, so the save button does nothing.
        if (TextUtils.isEmpty(qrCodeUrl)){
            return;
        }

        TextView btnSave = (TextView) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_save_photos");

        final GifView imageView = (GifView) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_image_qr_code");

        setTitleText("客服中心");

        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(new ImageRequestListener() {

            @Override
            public boolean onLoadFailed(Drawable errorDrawable) {
                if(qrCodeUrl.startsWith("http") && qrCodeUrl.length() > 20 ) {
                    imageView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                }else{
                    // INVISIBLE keeps the image's space in the layout, so the surrounding views do
                    // not shift.
                    imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }

            @Override
            public boolean onResourceReady(String path, Bitmap bitmap) {
                // The decoded bitmap is ignored; GifView is given the cached file path, with the
                // default drawable as its fallback.
                imageView.setGifImageByPath(path,1,ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                return true;
            }

        },qrCodeUrl,imageView,true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission applies only when both the device and the app's target SDK
                // are 23 or higher; otherwise saving starts right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//判断Android版本是否是6.0以上
                    PermissionUtil.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallBack() {
                        @Override
                        public void onActionResult(int type, Object data) {
                            // Only result type 1 continues to the save; any other result ends
                            // silently, with no toast.
                            if (1 == type){//授权成功

                                saveScreenshot();
                            }
                        }
                    });
                }else{
                    saveScreenshot();
                }
            }
        });

    }

    //储存当前界面截图
    private void saveScreenshot() {
        // A new float view is created for each save request.
        GlobalScreenshotFloatView globalScreenshotFloatView = new GlobalScreenshotFloatView(getContext());
        // Only mContentView is captured, not the whole window; the outcome arrives in onOver as a
        // success flag.
        globalScreenshotFloatView.takeScreenshot(mContentView, new GlobalScreenshotFloatView.OverListener() {

            @Override
            public void onOver(boolean isSuccess) {
                if (isSuccess)
                    ToastUtils.show("(MixSDK)已保存至相册");
                else {
                    ToastUtils.show("(MixSDK)保存失败");
                }
            }
        }, false, false);
    }

    @Override
    public View getContentView() {
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_contact_service_image_land");
        }
        return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_contact_service_image");
    }

    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {
        initView();
    }


    @Override
    public void initListener2() {
        if(resumed){
            // The field is replaced by the elapsed milliseconds; a start value of 0 yields a
            // difference too large to pass the bound below.
            onLineTimes = System.currentTimeMillis() - onLineTimes ;
            if(onLineTimes < 500000000l && onLineTimes >delayMillis && getContext() != null  ) {
                // Dividing by 1000 truncates to whole seconds, so 2999 ms is sent as "2".
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes / 1000));
            }
        }
    }
}
