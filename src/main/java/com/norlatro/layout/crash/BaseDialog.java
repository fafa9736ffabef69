/*
 * Base for dialogs that supply their own view. The constructor styles the window and makes the
 * dialog non-cancelable. onCreate asks the subclass for its content view and then calls
 * setupViews. show restyles the window each time the dialog appears, and subclasses may relax
 * cancelability after construction, as CrashHandler does.
 */
package com.norlatro.layout.crash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raldanor.log.Logger;

public abstract class BaseDialog extends Dialog {
    public View mContentView;
    protected Context mContext;

    private void initBaseView() {
    }

    public abstract View getContentView();

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back press and outside touch are both blocked by default; a caller must call
        // setCancelable(true) to allow dismissing the dialog that way.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public Context getBaseContext() {
        return this.mContext;
    }

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Failures while building or wiring the view are logged and swallowed, so a broken layout
        // gives a shown but empty or half-set-up dialog instead of a crash.
        try {
            this.mContentView = getContentView();
            setContentView(this.mContentView);
            initBaseView();
            setupViews();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // The attributes and flags are applied after super.show, on every show, so they act on the
        // window that show has just attached.
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 1.0f;
            attributes.dimAmount = 0.5f;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
