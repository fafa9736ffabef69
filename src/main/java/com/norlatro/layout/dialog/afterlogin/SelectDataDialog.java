/*
 * Shows a date picker built on WheelMain, animated in below the status bar, and reports the chosen
 * date to a callback. getContentView inflates and keeps the layout. initView2 binds the buttons
 * and builds the picker from an initial "year-month-day" string. Confirm passes
 * timePicker.getTime() to the callback before asking DialogManager to close the dialog. Dismissal
 * is overridden to play an out animation and only then call the base dismiss.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.SelectDataCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.widget.selecttimeutils.ScreenInfo;
import com.norlatro.layout.widget.selecttimeutils.WheelMain;

public class SelectDataDialog extends BaseNothingDialog {
    private View pickerView;
    /**
     * Expected as "year-month-day" with a one-based month, for example "2020-5-17". An empty or
     * null value selects the fallback date in initView.
     */
    private String initialTime;
    private SelectDataCallBack callback;
    private Button confirmButton,cancelButton;
    private WheelMain timePicker;

    public SelectDataDialog(Context context, String initialTtime, SelectDataCallBack callback) {
        super(context);
        initialTime=initialTtime;
        this.callback=callback;
    }

    /**
     * Lets the animation end handler reach the base dismiss without re-entering the overridden
     * one.
     */
    private void dismissDialog() {
        super.dismiss();
    }
    private void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog closes whether or not one was supplied.
                if (callback!=null)
                    callback.onSelectDataResult(timePicker.getTime());
                DialogManager.getInstance().dismissSelectDataDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissSelectDataDialog();
            }
        });
    }
    private void initView() {
        confirmButton = (Button)ReflectResource.getInstance(mContext).getWidgetView
                (pickerView, "mixsdk_id_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView
                (pickerView, "mixsdk_id_btn_cancel");

        // The picker builds its wheels inside pickerView, so getContentView must have run first.
        // It is also given the screen height of the activity resolved from the context.
        timePicker = new WheelMain(pickerView, getContext());
        final ScreenInfo screenInfo = new ScreenInfo(DeviceInfo.getActivity(getContext()));
        timePicker.screenheight = screenInfo.getHeight();
        if (!TextUtils.isEmpty(initialTime)){
            // Parsing needs three integer parts. The month is turned zero-based before use, so
            // "2020-5-17" becomes initDateTimePicker(2020, 4, 17); the fallback arguments below
            // are passed as they stand.
            String time[] = initialTime.split("-");
            int year = Integer.parseInt(time[0]);
            int month = Integer.parseInt(time[1]);
            int day = Integer.parseInt(time[2]);
            timePicker.initDateTimePicker(year, month-1, day);
        }else {
            timePicker.initDateTimePicker(1999, 8, 9);
        }
    }

    @Override
    public void initView2() {
        //初始化界面控件
        initView();
        initListener();
    }

    @Override
    public void dismiss() {
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,
                "mixsdk_anim_photo_dialog_out");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The real dismissal waits for onAnimationEnd, so the view stays on screen for the length
        // of the out animation.
        pickerView.startAnimation(animation);
    }

    @Override
    public View getContentView() {
        pickerView= ReflectResource.getInstance(mContext).getLayoutView(
                "mixsdk_dialog_select_time");
        return pickerView;
    }

    @Override
    public void show() {
        super.show();
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,
                "mixsdk_anim_photo_dialog_in");
        pickerView.setAnimation(animation);

        // Places the window at the left edge just below the status bar, with full width and
        // content height, then lets a touch outside close it.
        WindowManager.LayoutParams dialogParams = null;
        Window w = getWindow();
        if (w != null) {
            dialogParams = w.getAttributes();
            dialogParams.x = 0;
            dialogParams.y = DensityUtil.getStatusBarHeight(mContext);
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        onWindowAttributesChanged(dialogParams);
        setCanceledOnTouchOutside(true);
    }
}
