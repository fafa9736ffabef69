/*
 * Asks the player to confirm leaving the game, reusing the confirm prompt's hint layout with its
 * text replaced. Confirming closes the dialog via DialogManager, clears the stored user info,
 * shuts the SDK down through MainSDK.exitSDK and then calls exitSuccess; declining only closes it.
 * With no ExitCallBack, neither button reacts, though the back key and outside taps still close
 * the dialog.
 */
package com.lanritra.basicprj.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.plugin.ReflectResource2;
import com.lanritra.basicprj.utils.ScreenUtil;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;

    private TextView noButton;
    private TextView yesButton;

    ExitCallBack callback;

    public ExitDialog(Context context, ExitCallBack callback) {
        super(context);
        this.callback = callback;
    }

    private void initViews() {

        TextView titleView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_title");
        TextView contentView = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_content");
        noButton = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_no");
        yesButton = (TextView) ReflectResource2.getInstance(context).findWidget(rootView, "tv_yes");

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        // The text reads "Are you sure you want to exit the game?", while the title keeps whatever
        // the layout defines.
        contentView.setText("确定要退出游戏吗？");

    }

    @Override
    public void onClick(View v) {
        if (v == yesButton && callback != null) {
            dismiss();
            DialogManager.getInstance().dismissExitDialog();
            if (callback != null){
                // User info is cleared first, then the SDK is shut down, and the game is notified
                // last. The cast needs an Activity context; any other Context throws
                // ClassCastException.
                UserHelper.setUserInfo(null);
                MainSDK.exitSDK((Activity) context);
                callback.exitSuccess();
            }

        } else if (v == noButton && callback != null) {

            dismiss();
            DialogManager.getInstance().dismissExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView = ReflectResource2.getInstance(context).inflateLayout("ylcsdk_dialog_hint"));
        initViews();
        // Unlike the confirm prompt, back and outside taps close this one, and no callback is
        // made.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        if (ScreenUtil.getScreenWidth(context) > ScreenUtil.getScreenHeight(context)) {
            // Half the screen width in landscape and 80% in portrait, the same as the confirm
            // prompt.
            layoutParams.width = ScreenUtil.getScreenWidth(context) * 5 / 10;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ScreenUtil.getScreenWidth(context) * 8 / 10;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(layoutParams);
    }
}
