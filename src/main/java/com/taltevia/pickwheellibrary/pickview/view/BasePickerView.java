/*
 * Builds the view tree that both pickers share and decides how it is shown and dismissed. The
 * constructor puts a bottom-aligned container inside a full-size root, fills it with either the
 * custom layout or a default title bar, and attaches an empty wheel row. Subclass constructors
 * then call addWheel to fill that row. show and dismiss use a Dialog when isDialog is set;
 * otherwise they attach the root to the Activity's content view or detach it. Only the default
 * bar's confirm button calls returnData.
 */
package com.taltevia.pickwheellibrary.pickview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevia.pickwheellibrary.pickview.configure.PickerOptions;

import java.util.List;

/**
 * 选择器外壳：内容（自定义布局 + 滚轮行）放在 dialogContainerLayout 里。
 * isDialog 时显示在对话框中，否则盖在界面内容的底部。
 * 自定义布局里有 id 为 mixsdk_pick_wheels 的 ViewGroup 时滚轮放在里面，否则放在自定义布局下面；
 * 没有自定义布局时用默认的“取消 / 标题 / 确定”标题栏。
 */
public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected final Context mContext;
    /**
     * The full-window layer. In dialog mode it is the dialog's content; otherwise show adds it to
     * the Activity.
     */
    private final FrameLayout mRootView;
    private final LinearLayout mDialogContainerLayout;
    protected final LinearLayout mWheelsLayout;
    private Dialog mDialog;
    /**
     * Passed to the select listeners as their View argument: the inflated custom layout, or the
     * confirm TextView of the default bar.
     */
    private View mClickView;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        mContext = options.context;
        mRootView = new FrameLayout(mContext);
        mDialogContainerLayout = new LinearLayout(mContext);
        mDialogContainerLayout.setOrientation(LinearLayout.VERTICAL);
        mDialogContainerLayout.setBackgroundColor(Color.WHITE);
        mRootView.addView(mDialogContainerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mWheelsLayout = new LinearLayout(mContext);
        mWheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup wheelsParent = mDialogContainerLayout;
        // A value of 0 means no custom layout, because 0 is never a valid resource id.
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(mContext).inflate(options.layoutRes, mDialogContainerLayout, false);
            mDialogContainerLayout.addView(custom);
            // getIdentifier returns 0 when the app has no such id, so the lookup is skipped and
            // the wheels go below the custom layout.
            int wheelsId = mContext.getResources().getIdentifier("mixsdk_pick_wheels", "id", mContext.getPackageName());
            View wheels = wheelsId == 0 ? null : custom.findViewById(wheelsId);
            // A match that is not a ViewGroup cannot hold children, so it is ignored as well.
            if (wheels instanceof ViewGroup) {
                wheelsParent = (ViewGroup) wheels;
            }
            mClickView = custom;
            // Runs after the layout is attached but before any wheel exists, because subclasses
            // add their wheels only after this constructor returns.
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            mDialogContainerLayout.addView(createTitleBar());
        }
        // Added last, so in the vertical container the wheel row follows the custom layout or the
        // title bar.
        wheelsParent.addView(mWheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (options.isDialog) {
            mDialog = new Dialog(mContext);
            mDialog.setCancelable(true);
            mDialog.setContentView(mRootView);
        } else {
            // Outside dialog mode the root covers the whole content area with a tinted backdrop,
            // and tapping the backdrop dismisses the picker.
            mRootView.setBackgroundColor(Color.parseColor("#60000000"));
            // Lets the container consume its own taps, so touches on the picker do not reach the
            // root's dismiss listener.
            mDialogContainerLayout.setClickable(true);
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels; for example a density of 2 gives 24px of padding.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        TextView title = new TextView(mContext);
        title.setText(mOptions.titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(mContext);
        submit.setText("确定");
        bar.addView(cancel);
        // Zero width with weight 1 gives the title all the space left between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the current selection before the picker closes.
                returnData();
                dismiss();
            }
        });
        // This becomes the View passed to the listeners when no custom layout is used.
        mClickView = submit;
        return bar;
    }

    /**
     * 按设置新建一列滚轮，加到滚轮行里
     */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(mContext);
        wheel.setTextColorOut(mOptions.textColorOut);
        wheel.setTextColorCenter(mOptions.textColorCenter);
        wheel.setDividerColor(mOptions.dividerColor);
        wheel.setLineSpacingMultiplier(mOptions.lineSpacingMultiplier);
        // Equal weights split the row's width evenly among the visible wheels; wheels set to GONE
        // take no space.
        mWheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected static void setItems(WheelView wheel, List<?> items) {
        wheel.setItems(items);
        // A null or empty list hides the wheel, so an options picker with fewer levels shows fewer
        // columns.
        wheel.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected View getClickView() {
        return mClickView;
    }

    /**
     * 把选中的值交给监听
     */
    public abstract void returnData();

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mDialogContainerLayout;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (mContext instanceof Activity && mRootView.getParent() == null) {
            ViewGroup decor = ((Activity) mContext).findViewById(android.R.id.content);
            decor.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        // Outside dialog mode, the picker counts as showing whenever the root has a parent.
        return mDialog != null ? mDialog.isShowing() : mRootView.getParent() != null;
    }

    public void dismiss() {
        // In overlay mode an unattached root makes this a no-op, so it can be called repeatedly.
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
