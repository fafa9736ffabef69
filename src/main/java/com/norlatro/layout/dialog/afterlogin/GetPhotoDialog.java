/*
 * Bottom-anchored choice sheet offering camera, photo album or cancel. initView2 finds the three
 * text views and hands them to initClick. Each choice notifies the SelectPhoto listener, if there
 * is one, and then always closes the dialog through DialogManager. onStart positions and sizes the
 * window each time the dialog starts.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DensityUtil;

/**
 * 获取图片弹窗
 *
 */
public class GetPhotoDialog extends BaseNothingDialog {

    private final SelectPhoto mListener;
    public static final String CUSTOM_CAMERA_EXTRA = "to_custom_camera";

	public GetPhotoDialog(Context context,SelectPhoto listener) {
    	super(context);
    	this.mListener = listener;
	}


    private void initClick(TextView phone, TextView photoalbum, TextView cancle){
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. With a null listener the tap still closes the dialog,
                // and the listener is always called before the dismiss.
                if (mListener != null) {
                    mListener.openCamera();
                }
                DialogManager.getInstance().dismissGetPhotoDialog();
            }
        });

        photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openPhotoAlbum();
                }
                DialogManager.getInstance().dismissGetPhotoDialog();

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissGetPhotoDialog();
            }
        });
    }



	@Override
	public void initView2() {
	    TextView phone = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_photograph");
        TextView photoAlbum = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_photos");
        TextView cancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_cancel");
        initClick(phone,photoAlbum,cancel);
	}

	@Override
	public View getContentView() {
		return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select");
	}


    @Override
    public void onStart() {
    super.onStart();
    Window window = getWindow();
    if(null != window){
    WindowManager.LayoutParams params = window.getAttributes();
    //设置对话框底部显示
    params.gravity = Gravity.START | Gravity.BOTTOM;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Width is a share of the screen width. Landscape uses three quarters, so 1920 px gives 1440.
    // Any other screen type uses five sixths, so 1080 px gives 900. Integer division drops any
    // remainder.
    params.width = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DensityUtil.getScreenWidth(mContext)*3/4: DensityUtil.getScreenWidth(mContext)*5/6;
    window.setAttributes(params);
    }
    }



    //照相、相册、取消回调
    public interface SelectPhoto {
        void openCamera();
        void openPhotoAlbum();
    }
    
}
