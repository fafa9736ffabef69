/*
 * Shows a list of options in a PopupWindow dropped below an anchor view, with this layout as the
 * popup content holding one TextView row per option. setListData rebuilds the rows and the popup
 * width, and show and dismiss toggle the popup. A row click first dismisses the popup and then
 * reports the option and its index. The public isShow flag mirrors visibility and is cleared on
 * every dismissal path, outside touches included, through the dismiss listener.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlatro.layout.bean.PullBoxInfo;

import java.util.List;

/**
 * 下拉选择框：在锚点下方弹出一列选项，选中项高亮；点选后回调并收起
 */
public class PullBoxLayout extends LinearLayout {

    public interface OnItemClickListener {
        void callback(PullBoxInfo info, int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#4894FF");
    private static final int COLOR_NORMAL = Color.parseColor("#273358");

    /**
     * 是否正在显示
     */
    public boolean isShow = false;

    /**
     * Created once in the constructor with this layout as its content, so rows added later appear
     * in it.
     */
    private final PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;

    /**
     * @param outsideTouchable 点击选择框外部是否收起（为 false 时只能再次点击锚点或选中一项收起）
     */
    public PullBoxLayout(Context context, boolean outsideTouchable) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Not focusable, so the popup does not take key focus from the window below it.
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * @param list       选项
     * @param width      选择框宽度（像素），一般与锚点同宽
     * @param itemHeight 每行高度（像素）
     */
    public void setListData(final List<PullBoxInfo> list, int width, int itemHeight) {
        // Old rows are removed first, so calling this again replaces the rows rather than
        // appending to them; an empty list leaves the popup with no rows.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final PullBoxInfo info = list.get(i);
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setText(info.getMessage());
            // Selection is read from each item's flag at build time, and rows are not recolored
            // until setListData runs again.
            item.setTextColor(info.isSelect() ? COLOR_SELECTED : COLOR_NORMAL);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.callback(info, position);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // A width of zero or less falls back to wrapping the content.
        popupWindow.setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(LinearLayout anchor) {
        // Repeated calls while the popup is shown are ignored instead of re-anchoring it.
        if (isShow) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
        isShow = true;
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was already closed, which keeps the flag in step.
        isShow = false;
    }
}
