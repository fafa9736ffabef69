/*
 * Shows a gift detail dialog with a title and a scrollable message, each falling back to the text
 * "提示" ("notice") when null or empty; the close button runs the caller's listener, which must
 * dismiss the dialog itself.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;

public class GiftDetailDialog extends BaseNothingDialog {

    private Context mContext;
    private View.OnClickListener clickListener;

    private String title;
    private String msg;

    /**
     * Title and message are only stored here and are applied later, when the view is built.
     */
    public GiftDetailDialog(Context context, String title, String msg, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.clickListener = listener;
    }

    @Override
    public void initView2() {

        TextView titleView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_welfare_gift_detail_title_tv");
        TextView contentText = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_welfare_gift_detail_content_tv");
        ImageView closeButton = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_welfare_gift_detail_clsoe_iv");

        // TextUtils.isEmpty treats null and "" alike, so both take the fallback; a title of " " is
        // shown as given.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(msg)) {
            contentText.setText("提示");
        } else{
            contentText.setText(msg);
        }

        // Scrolling movement lets a message longer than the view's height scroll inside the text
        // view instead of being cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_welfare_gift_detail");
    }
}
