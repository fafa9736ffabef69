/*
 * A bottom sheet with three choices: pick from the gallery, take a photo, or cancel. Each choice
 * reports to the caller's SelectPhoto callback and then closes the sheet through DialogManager.
 * The gallery and camera go through SelectFileUtil, with a target file in the cache directory
 * named by the current time in milliseconds and optional cropping. Their results are forwarded
 * unchanged. When useCameraOnClick is false, the camera button only tells the caller
 * TO_CUSTOM_CAMERA. onStart anchors the window bottom-start and sets its width from screen
 * orientation.
 */
package com.norlatro.layout.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.selectfile.SelectFileCallback;
import com.raldanor.selectfile.SelectFileUtil;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.StreamTextReader;

import java.io.File;

public class SelectBottomSheetDialog extends BaseNothingDialog {
    /**
     * Passed to SelectFileUtil.setCrop for both the gallery and the camera.
     */
    private final boolean crop;
    private final SelectPhoto callback;
    /**
     * Defaults to true. Only the four-argument constructor can switch the camera button to the
     * TO_CUSTOM_CAMERA path.
     */
    private boolean useCameraOnClick = true;
    /**
     * Given to succeed as the result string, with a null Uri, so callers can tell this case from a
     * real photo.
     */
    public static final String TO_CUSTOM_CAMERA = "to_custom_camera";

    public SelectBottomSheetDialog(Context context, boolean crop, SelectPhoto callBack) {
        super(context);
        this.crop = crop;
        this.callback = callBack;
    }

    /**
     * Cropping is off when using this short form.
     */
    public SelectBottomSheetDialog(Context context, SelectPhoto callBack) {
        this(context, false, callBack);
    }

    public SelectBottomSheetDialog(Context context, boolean crop, SelectPhoto callBack, boolean camera2OnClick) {
        super(context);
        this.crop = crop;
        this.callback = callBack;
        this.useCameraOnClick = camera2OnClick;
    }

    /**
     * succeed receives the selector's result and Uri, or TO_CUSTOM_CAMERA with a null Uri. failure
     * receives the selector's code and message as they are.
     */
    public interface SelectPhoto {
        void cancel();

        void failure(int i, String str);

        void succeed(String str, Uri uri);
    }

    private void bindButtons(TextView photos, TextView photography, TextView cancel) {
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBottomSheetDialog.this.openPhoto();
            }
        });
        photography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When useCameraOnClick is false and callback is null, neither branch runs, so the
                // click has no effect and the sheet stays open.
                if (SelectBottomSheetDialog.this.useCameraOnClick) {
                    SelectBottomSheetDialog.this.openCamera();
                } else if (SelectBottomSheetDialog.this.callback != null) {
                    // let the caller open its own camera
                    SelectBottomSheetDialog.this.callback.succeed(SelectBottomSheetDialog.TO_CUSTOM_CAMERA, null);
                    DialogManager.getInstance().dismissBottomSheetDialog();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectBottomSheetDialog.this.callback != null) {
                    SelectBottomSheetDialog.this.callback.cancel();
                }
                // Cancel dismisses the sheet even when there is no callback to tell.
                DialogManager.getInstance().dismissBottomSheetDialog();
            }
        });
    }

    private void openCamera() {
        // mContext is cast to Activity, so this dialog needs an Activity context or the cast
        // throws ClassCastException. The file name is the current millisecond count plus ".jpg".
        File file = new File(StreamTextReader.getCacheDirectory(mContext), System.currentTimeMillis() + ".jpg");
        // The settings chain sets crop, then the target file and camera mode, then the result
        // callback. Both outcomes close the sheet after informing the caller.
        new SelectFileUtil((Activity) mContext).setCrop(crop).openCamera(file).setSelectPhoto(new SelectFileCallback() {
            @Override
            public void succeed(String result, Uri uri) {
                if (SelectBottomSheetDialog.this.callback != null) {
                    SelectBottomSheetDialog.this.callback.succeed(result, uri);
                }
                DialogManager.getInstance().dismissBottomSheetDialog();
            }

            @Override
            public void failure(int code, String message) {
                if (SelectBottomSheetDialog.this.callback != null) {
                    SelectBottomSheetDialog.this.callback.failure(code, message);
                }
                DialogManager.getInstance().dismissBottomSheetDialog();
            }
        });
    }

    private void openPhoto() {
        // Same flow as openCamera, except SelectFileUtil is asked for the gallery rather than the
        // camera.
        File file = new File(StreamTextReader.getCacheDirectory(mContext), System.currentTimeMillis() + ".jpg");
        new SelectFileUtil((Activity) mContext).setCrop(crop).openPhoto(file).setSelectPhoto(new SelectFileCallback() {
            @Override
            public void succeed(String result, Uri uri) {
                if (SelectBottomSheetDialog.this.callback != null) {
                    SelectBottomSheetDialog.this.callback.succeed(result, uri);
                }
                DialogManager.getInstance().dismissBottomSheetDialog();
            }

            @Override
            public void failure(int code, String message) {
                if (SelectBottomSheetDialog.this.callback != null) {
                    SelectBottomSheetDialog.this.callback.failure(code, message);
                }
                DialogManager.getInstance().dismissBottomSheetDialog();
            }
        });
    }

    @Override
    public void initView2() {
        // The three buttons are found by name in the inflated layout before bindButtons attaches
        // their actions.
        TextView mixsdk_photos = (TextView) ReflectResource.getInstance(mContext).getWidgetView(this.mContentView, "mixsdk_photos");
        TextView mixsdk_photograph = (TextView) ReflectResource.getInstance(mContext).getWidgetView(this.mContentView, "mixsdk_photograph");
        TextView mixsdk_cancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(this.mContentView, "mixsdk_cancel");
        bindButtons(mixsdk_photos, mixsdk_photograph, mixsdk_cancel);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // bottom | start
            layoutParams.gravity = 8388691;
            // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the content.
            layoutParams.height = -2;
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                // Integer math truncates. For example, a 1920 px wide landscape screen gives
                // 1920*3/4 = 1440 px, and a 1080 px portrait screen gives 1080*5/6 = 900 px.
                layoutParams.width = (DensityUtil.getScreenWidth(mContext) * 3) / 4;
            } else {
                layoutParams.width = (DensityUtil.getScreenWidth(mContext) * 5) / 6;
            }
            window.setAttributes(layoutParams);
        }
    }
}
