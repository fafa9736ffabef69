/*
 * Crash dialog with a title, a message, an optional left button, a right button and an optional
 * close icon. The layout is picked from the screen type, and its widgets are found by resource
 * name through ReflectResource. setupViews then fills texts and visibility in initView and
 * attaches the constructor's click listeners in initListener. A null close listener hides the
 * close icon.
 */
package com.norlatro.layout.crash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;

public class CrashDialog extends BaseDialog {
    private String title;
    private String msg;
    private String leftText;
    private String rightText;
    private TextView rightButton;
    private TextView leftButton;
    private ImageView closeButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener closeListener;

    /**
     * Leaves closeListener null, so the close icon is hidden and gets no listener.
     */
    public CrashDialog(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    public CrashDialog(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener closeListener) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.closeListener = closeListener;
    }

    private void initListener() {
        // Listeners are attached only to visible views, so initView must run first to set
        // visibility, and a hidden left button gets no listener.
        if (this.leftButton.getVisibility() == View.VISIBLE) {
            this.leftButton.setOnClickListener(this.leftListener);
        }
        if (this.rightButton.getVisibility() == View.VISIBLE) {
            this.rightButton.setOnClickListener(this.rightListener);
        }
        if (this.closeButton.getVisibility() == View.VISIBLE) {
            this.closeButton.setOnClickListener(this.closeListener);
        }
    }

    private void initView() {
        // Each lookup finds a view by its resource name inside mContentView, so every name must
        // exist in both layout variants that getContentView can return.
        TextView tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_tv_title");
        this.closeButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_iv_close");
        TextView tvMessage = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_tv_message");
        this.leftButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_tv_left");
        this.rightButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_tv_right");
        View vPadding = ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_crash_v_padding");

        if (this.closeListener == null) {
            this.closeButton.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(this.title)) {
            tvTitle.setText("提示");
        } else {
            tvTitle.setText(this.title);
        }

        // An empty message falls back to the same default text that the title uses.
        if (TextUtils.isEmpty(this.msg)) {
            tvMessage.setText("提示");
        } else {
            tvMessage.setText(this.msg);
        }
        // The left button and the padding view share visibility, so without a left text the right
        // button stands alone.
        if (TextUtils.isEmpty(this.leftText)) {
            this.leftButton.setVisibility(View.GONE);
            vPadding.setVisibility(View.GONE);
        } else {
            this.leftButton.setText(this.leftText);
            this.leftButton.setVisibility(View.VISIBLE);
            vPadding.setVisibility(View.VISIBLE);
        }

        // The right button is never hidden; it only gets a default label when rightText is empty.
        if (TextUtils.isEmpty(this.rightText)) {
            this.rightButton.setText("确定");
        } else {
            this.rightButton.setText(this.rightText);
        }
    }


    @Override
    public void setupViews(){
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // Only SCREEN_LAND selects the landscape layout; any other screenType value gets the
        // default layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_crash_land");
        }else {
            return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_crash");
        }
    }

    /**
     * Adds nothing to BaseDialog.show, which restyles the window after showing.
     */
    @Override
    public void show() {
        super.show();
    }
}
