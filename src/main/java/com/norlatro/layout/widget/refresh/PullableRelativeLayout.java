/*
 * Wraps content that is in one of three states: data, no data or error. Switching to a non-data
 * state does three things: it hides every visible child except a centred image-and-text view built
 * on first use, remembers the children it hid, and fills the image and text from the values set
 * beforehand. showDataView hides that view again and restores the remembered children. Outside the
 * data state, the flag passed to the show method decides pull-down and pull-up is refused. In the
 * data state, the first visible Pullable descendant decides both.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的外层：显示数据（里面的列表）、无数据或加载失败三种状态之一。
 * 显示数据时能否下拉/上拉由里面的 Pullable 视图决定；显示无数据/失败时是否还能下拉刷新由 show 方法的参数决定。
 */
public class PullableRelativeLayout extends RelativeLayout implements Pullable {

    /**
     * The pull checks only distinguish the data state from the other two.
     */
    private static final int STATE_DATA = 0;
    private static final int STATE_NO_DATA = 1;
    private static final int STATE_ERROR = 2;

    /**
     * Read at every show call, so they must be set before showing. A null drawable name shows no
     * image, and null text shows an empty string.
     */
    private String noDataDrawable;
    private String noDataText;
    private String errorDrawable;
    private String errorText;

    /**
     * Starts in the data state, so before any show call the pull checks go to the inner Pullable.
     */
    private int state = STATE_DATA;
    /**
     * 显示无数据/失败时是否允许下拉刷新
     */
    private boolean stateCanPull = false;

    /**
     * Null until the first non-data show. After that it is created once and stays a child of this
     * layout.
     */
    private LinearLayout stateView;
    private ImageView stateImage;
    private TextView stateText;
    /**
     * 显示状态视图时被隐藏的数据视图，切回数据时恢复
     */
    private final List<View> hiddenViews = new ArrayList<>();

    public PullableRelativeLayout(Context context) {
        super(context);
    }

    public PullableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param drawableName 无数据时的图片资源名
     * @param text         无数据时的提示
     */
    public void setNoDataViewData(String drawableName, String text) {
        this.noDataDrawable = drawableName;
        this.noDataText = text;
    }

    public void setErrorViewData(String drawableName, String text) {
        this.errorDrawable = drawableName;
        this.errorText = text;
    }

    public void showDataView() {
        state = STATE_DATA;
        // stateView is still null only if no state view has ever been shown.
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
        // Only children hidden by showStateView are restored. Children the caller hid itself stay
        // hidden.
        for (View view : hiddenViews) {
            view.setVisibility(View.VISIBLE);
        }
        // Cleared so the next switch starts a fresh record.
        hiddenViews.clear();
    }

    public void showNoDataView() {
        // Defaults to refusing pull-down while "no data" is shown.
        showNoDataView(false);
    }

    /**
     * @param canPull 显示无数据时仍可下拉刷新
     */
    public void showNoDataView(boolean canPull) {
        showStateView(STATE_NO_DATA, noDataDrawable, noDataText, canPull);
    }

    public void showErrDataView() {
        showErrDataView(false);
    }

    public void showErrDataView(boolean canPull) {
        showStateView(STATE_ERROR, errorDrawable, errorText, canPull);
    }

    private void showStateView(int newState, String drawableName, String text, boolean canPull) {
        state = newState;
        stateCanPull = canPull;
        if (stateView == null) {
            createStateView();
        }
        // Only children visible right now are hidden and recorded. Showing "no data" and then
        // "error" finds the data views already gone, so the list keeps the original views from the
        // first switch.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                hiddenViews.add(child);
            }
        }
        // The image is hidden first, so a null name or a failed lookup leaves no image from the
        // previous state.
        stateImage.setVisibility(View.GONE);
        if (drawableName != null) {
            // A failed drawable lookup is printed and swallowed. The text below is still shown.
            try {
                stateImage.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable(drawableName));
                stateImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stateText.setText(text == null ? "" : text);
        stateView.setVisibility(View.VISIBLE);
    }

    private void createStateView() {
        stateView = new LinearLayout(getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateImage = new ImageView(getContext());
        stateText = new TextView(getContext());
        stateText.setTextColor(Color.GRAY);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateText.setGravity(Gravity.CENTER);
        stateView.addView(stateImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView.addView(stateText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Fills the whole layout. Because it is a child of this group, showStateView skips it by
        // identity when hiding children.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Pullable findPullableChild() {
        return findPullable(this);
    }

    /**
     * 找出第一个可见的 Pullable 子孙视图（列表可能包在别的布局里）
     */
    private static Pullable findPullable(android.view.ViewGroup group) {
        // Depth-first in child order. Invisible children and everything inside them are skipped,
        // and the first Pullable found is returned without searching inside it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof Pullable) {
                return (Pullable) child;
            }
            if (child instanceof android.view.ViewGroup) {
                Pullable found = findPullable((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canPullDown() {
        // Outside the data state, only the flag passed to the show method counts.
        if (state != STATE_DATA) {
            return stateCanPull;
        }
        Pullable child = findPullableChild();
        // With no Pullable found there is no content to scroll, so pulling down is allowed.
        return child == null || child.canPullDown();
    }

    @Override
    public boolean canPullUp() {
        if (state != STATE_DATA) {
            return false;
        }
        Pullable child = findPullableChild();
        // Pulling up needs a Pullable descendant that agrees.
        return child != null && child.canPullUp();
    }
}
