/*
 * Builds one notice menu row in code: a centered title of up to two lines above a one-pixel
 * divider. It starts in the unselected style and, when clicked, reports the notice it was built
 * with. Callers switch its look with selectStyle and unSelectStyle, because the row keeps no
 * selected flag of its own.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatro.layout.bean.NoticeInfo;

/**
 * 公告菜单的一项：公告标题，下方一条分隔线；点击时回调所属公告
 */
public class NoticeMenuItemView extends LinearLayout {

    /**
     * Receives the same NoticeInfo instance that was passed to the constructor.
     */
    public interface MainMenuItemClickListener {
        void onItemClick(NoticeInfo noticeInfo);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#4894FF");
    private static final int COLOR_NORMAL = Color.parseColor("#273358");

    private final TextView titleView;
    private final View borderView;
    private MainMenuItemClickListener listener;

    public NoticeMenuItemView(Context context, final NoticeInfo noticeInfo) {
        super(context);
        setOrientation(VERTICAL);
        // 10 dp converted to pixels for the current screen, e.g. 30 px at density 3, and used on
        // all four sides of the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setText(noticeInfo.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(2);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        borderView = new View(context);
        borderView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height of 1 is in raw pixels, not dp, so the line stays one pixel thin on every
        // screen.
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        unSelectStyle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (listener != null) {
                    listener.onItemClick(noticeInfo);
                }
            }
        });
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the divider view so callers can change it after construction.
     */
    public View getTvBorder() {
        return borderView;
    }

    public void selectStyle() {
        titleView.setTextColor(COLOR_SELECTED);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        setBackgroundColor(Color.WHITE);
    }

    public void unSelectStyle() {
        titleView.setTextColor(COLOR_NORMAL);
        titleView.setTypeface(Typeface.DEFAULT);
        setBackgroundColor(Color.parseColor("#F5F6F8"));
    }
}
