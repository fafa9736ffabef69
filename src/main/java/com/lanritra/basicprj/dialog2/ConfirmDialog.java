/*
 * Shows a two-button yes/no prompt whose layout and widgets are looked up by name through
 * ReflectResource2. onCreate inflates the layout and binds the views, so setTitle and setContent
 * only work once the dialog has been created. Button taps go to the ActionCallBack set by
 * setCallback, and show resizes the window to fit the screen.
 */
package com.lanritra.basicprj.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.plugin.ReflectResource2;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.ScreenUtil;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;

    private TextView titleView;

    private TextView contentView;

    private TextView noButton;
    private TextView yesButton;

    private ActionCallBack callback;

    public ConfirmDialog(Context context) {
        super(context);
    }

    private void initViews() {

        titleView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_title");
        contentView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_content");
        noButton = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_no");
        yesButton = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_yes");

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    public void setCallback(ActionCallBack callback){
        this.callback = callback;
    }

    public void setContent(String contentTxt){
        LogUtil.i("dialog content:"+contentTxt);
        // contentView is assigned only in initViews during onCreate, so calling this any earlier
        // throws NullPointerException; a null text keeps the layout's own text.
        if(contentTxt !=null) contentView.setText(contentTxt);
    }

    public void setTitle(String title){
        if (title !=null) titleView.setText(title);
    }

    /**
     * The dialog never dismisses itself here, so closing is left to whoever owns the callback.
     * With a null callback both buttons do nothing. Codes 1 and 3 equal ACTION_SUCCESS and
     * ACTION_CANCEL in CsdkViewInf.
     */
    @Override
    public void onClick(View v) {
        // 3: cancel, 1: confirm
        if (v == noButton && callback != null) {
            callback.onActionResult(3, "");
        } else if (v == yesButton && callback != null) {
            callback.onActionResult(1, "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView = ReflectResource2.getInstance(context).inflateLayout("ylcsdk_dialog_hint"));
        initViews();
        // With the back key and outside taps disabled, the user can only leave through the
        // buttons, or the dialog is dismissed from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Landscape takes half the screen width and portrait 80%, with height wrapping content.
        // For example, 1920x1080 gives 960 px and 1080x1920 gives 864 px.
        if (ScreenUtil.getScreenWidth(context) > ScreenUtil.getScreenHeight(context)) {
            layoutParams.width = ScreenUtil.getScreenWidth(context) * 5 / 10;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ScreenUtil.getScreenWidth(context) * 8 / 10;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(layoutParams);
    }
}
