/*
 * Inflates a loading layout by resource name and keeps its message TextView and the
 * AnimationDrawable taken from the image's background. It sizes the window to a fixed 260 by 80 dp
 * box in the centre of the screen.
 */
package com.lanritra.basicprj.dialog2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.plugin.ReflectResource2;
import com.lanritra.basicprj.utils.ScreenUtil;

/**
 * Fixed-size progress dialog. The frame animation starts when the dialog is shown and stops on
 * dismiss.
 */
public class LoadingDialog extends BaseDialog {

    private View rootView;
    private TextView messageView;


    AnimationDrawable animation;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews() {
        messageView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "loading_tv_hint");
        ImageView imageView = (ImageView) ReflectResource2.getInstance(context).findWidget(rootView, "loading_img");
        // The loading_img background must be an AnimationDrawable, otherwise this cast throws when
        // the dialog is created.
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();

    }

    public void setMessageResource(int resid) {
        // Unlike setMessage, this has no null check, so calling it before onCreate has bound
        // messageView throws NullPointerException.
        messageView.setText(resid);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null){
            animation.stop();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView = ReflectResource2.getInstance(context).inflateLayout("yl_dialog_loading"));
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // animation stays null until onCreate has run. On later shows this restarts the animation
        // that an earlier dismiss stopped.
        if (animation != null) {
            animation.start();
        }
        Window mWindow = getWindow();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        // dpToPx keeps the box the same physical size across screen densities, whatever the screen
        // width.
        layoutParams.width = ScreenUtil.dpToPx(context, 260.0F);
        layoutParams.height = ScreenUtil.dpToPx(context, 80.0F);
        layoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(layoutParams);
    }

}
