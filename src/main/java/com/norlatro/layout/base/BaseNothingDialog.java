/*
 * Base class for title-less dialogs with a transparent background and a subclass-supplied body,
 * which the user cannot dismiss with back or by touching outside. onCreate installs the view from
 * getContentView and then calls initView2. show opens only over a non-finishing Activity and dims
 * the screen behind by half.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norlatro.layout.main.MixSDK;

public abstract class BaseNothingDialog extends Dialog {

    public View mContentView;
    protected Context mContext;


    /**
     * Throws IllegalArgumentException when context equals its own application context; since the
     * dialog is not cancelable, code must call dismiss to close it.
     */
    public BaseNothingDialog(Context context) {
        super(context);
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext()))
            throw new IllegalArgumentException("BaseNothingDialog of Context can't be ApplicationContext!!!");
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the Context that was passed to the constructor.
     */
    public Context getBaseContext() {
        return mContext;
    }

    public abstract View getContentView();

    private void initBaseView() {

    }

    public abstract void initView2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception stops the remaining steps and, unlike BaseFullScreenDialog, is always
        // printed.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            initView2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Same check as BaseFullScreenDialog.show: mContext, or else MixSDK.getContext(), must be
        // an Activity that is not finishing.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        } else {
            if (MixSDK.getContext() instanceof Activity && !((Activity) MixSDK.getContext()).isFinishing()) {
                super.show();
            }
        }


        // Applied whether or not super.show ran: full opacity, with FLAG_DIM_BEHIND and dimAmount
        // 0.5, darkens the content behind by half.
        if(getWindow()!=null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }
}
