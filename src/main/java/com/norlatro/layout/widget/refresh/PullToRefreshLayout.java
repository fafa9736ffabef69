/*
 * Adds a text header above and a footer below the children, and moves all of them together by one
 * vertical offset driven from dispatchTouchEvent. A drag starts only when the first visible
 * Pullable found under this layout allows it. The offset then follows half of the finger movement,
 * and the state flips to a release state once the offset reaches the bar height. On release,
 * release either starts a refresh or load and holds the bar in view, or springs the content back
 * to zero. refreshFinish and loadmoreFinish show a result text and, after 800 ms, animate back to
 * INIT.
 */
package com.norlatro.layout.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的外层布局。内容是布局里的第一个 Pullable 视图；
 * 下拉超过头部高度松手进入刷新（状态 2），上拉超过尾部高度松手进入加载更多（状态 4），
 * 由 OnRefreshListener 发起请求，请求结束后调用 refreshFinish / loadmoreFinish（0 成功，1 失败）。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * The states run from 0 to 5, and only INIT and the two release states accept drag movement.
     */
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    /**
     * Values for the result argument; refreshFinish and loadmoreFinish show any value other than
     * SUCCEED as a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * 手指移动距离与布局移动距离之比
     */
    private static final float PULL_RATIO = 2f;
    /**
     * 显示刷新/加载结果的时间
     */
    private static final long RESULT_SHOW_MILLIS = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener listener;
    private int state = INIT;
    /**
     * 内容的位移：正数为下拉，负数为上拉
     */
    private float offset = 0;
    /**
     * Y of the previous event, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * True from the first move that shifts the offset until the gesture ends; it tells the up
     * event to release instead of passing the event on.
     */
    private boolean pulling = false;
    /**
     * 50 dp in pixels, e.g. 150 at density 3; it is both the bar height and the pull distance that
     * arms a release.
     */
    private final int barHeight;
    private final TextView headView;
    private final TextView footView;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headView = createBar();
        footView = createBar();
        LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        headParams.addRule(ALIGN_PARENT_TOP);
        LayoutParams footParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        footParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(headView, headParams);
        addView(footView, footParams);
        // Places the bars just outside the top and bottom edges before the first touch.
        applyOffset();
    }

    private TextView createBar() {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateBarText();
    }

    /**
     * 不用手势直接进入刷新：显示头部并在当前调用返回后回调 onRefresh（调用方常在设置监听之前调用）
     */
    public void autoRefresh() {
        setState(REFRESHING);
        animateOffsetTo(barHeight);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The state check skips the callback if the refresh was finished or replaced
                // before this posted task ran.
                if (listener != null && state == REFRESHING) {
                    listener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    public void refreshFinish(int result) {
        refreshFinish(result, null);
    }

    /**
     * @param result  0 成功，1 失败
     * @param message 失败时显示的原因，为空时显示默认文字
     */
    public void refreshFinish(int result, String message) {
        // Any state becomes DONE, which blocks drags until hideLater resets it.
        state = DONE;
        if (result == SUCCEED) {
            headView.setText("刷新成功");
        } else {
            headView.setText(TextUtils.isEmpty(message) ? "刷新失败" : message);
        }
        hideLater();
    }

    public void loadmoreFinish(int result) {
        state = DONE;
        footView.setText(result == SUCCEED ? "加载成功" : "加载失败");
        hideLater();
    }

    private void hideLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a layout still in DONE is reset, so a refresh started during the 800 ms
                // wait keeps its bar shown.
                if (state == DONE) {
                    state = INIT;
                    animateOffsetTo(0);
                }
            }
        }, RESULT_SHOW_MILLIS);
    }

    private void updateBarText() {
        // DONE has no case, so the result text set by the finish methods stays visible.
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * Searches depth-first through visible children in order, skipping the two bars; the first
     * Pullable found wins, and null means no drag can start from rest.
     */
    private Pullable findPullable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == headView || child == footView || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof Pullable) {
                return (Pullable) child;
            }
            if (child instanceof ViewGroup) {
                Pullable found = findPullable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                // At offset 0 the header sits one bar height above the top, fully outside; at
                // offset barHeight it rests at the top.
                child.setTranslationY(offset - barHeight);
            } else if (child == footView) {
                // The footer mirrors this: at offset 0 it sits one bar height below the bottom
                // edge, and at -barHeight it rests at the bottom.
                child.setTranslationY(barHeight + offset);
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            // Cancelling first keeps two animations from writing the offset at once; the new one
            // starts from wherever the old one stopped.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with no pull, and a spring-back in INIT is stopped so the
                // content stays where the finger caught it.
                lastY = ev.getY();
                pulling = false;
                if (animator != null && animator.isRunning() && state == INIT) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // While refreshing, loading or showing a result, moves go straight to the
                // children.
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                Pullable pullable = findPullable(this);
                boolean wasPulling = pulling;
                // An existing positive offset keeps following the finger in either direction,
                // never dropping below 0. From rest, a pull starts only on a downward move the
                // Pullable allows. With PULL_RATIO 2, a 300 px drag gives offset 150, which at a
                // barHeight of 150 switches to RELEASE_TO_REFRESH.
                if (offset > 0 || (offset == 0 && dy > 0 && pullable != null && pullable.canPullDown())) {
                    offset = Math.max(0, offset + dy / PULL_RATIO);
                    state = offset >= barHeight ? RELEASE_TO_REFRESH : INIT;
                    pulling = true;
                } else if (offset < 0 || (offset == 0 && dy < 0 && pullable != null && pullable.canPullUp())) {
                    offset = Math.min(0, offset + dy / PULL_RATIO);
                    state = -offset >= barHeight ? RELEASE_TO_LOAD : INIT;
                    pulling = true;
                }
                if (pulling) {
                    updateBarText();
                    applyOffset();
                    if (!wasPulling) {
                        // 子视图不再处理这次手势
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Consuming the move keeps it from the children while the content is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                // A touch that caught a spring-back partway and lifted without pulling resumes the
                // return to 0.
                if (state == INIT && offset != 0) {
                    animateOffsetTo(0);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // The thresholds were decided during the moves, so a release just short of barHeight
        // springs back.
        if (state == RELEASE_TO_REFRESH) {
            setState(REFRESHING);
            animateOffsetTo(barHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            setState(LOADING);
            animateOffsetTo(-barHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            setState(INIT);
            animateOffsetTo(0);
        }
    }
}
