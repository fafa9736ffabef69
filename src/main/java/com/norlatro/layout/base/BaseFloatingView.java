/*
 * Base for a draggable floating view placed through WindowManager. The constructor builds the view
 * on the application context but keeps the activity context for measuring. It adds the subclass
 * view, records the decor content's screen x offset as the notch offset, and snapshots orientation
 * and notch presence. On touch, down records finger and in-view offsets, move repositions the view
 * through the layout params, and up treats movement under 40 pixels on each axis as a click.
 * setParams must be called before the first move, because positioning writes into mParams.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.notch.NotchSupportChecker;
import com.norlatro.layout.util.notch.NotchSupportDetector;
import com.norlatro.layout.util.notch.NotchSupportProbe;

/**
 * 浮动View基类
 */

public abstract class BaseFloatingView extends RelativeLayout {

    protected Context mContext;

    /**
     * The activity context; the constructor casts it to Activity to read the decor view, and the
     * exception path leaves mNotchLocationX at 0 for other contexts.
     */
    protected Context mBaseContext;

    /**
     * 点击事件
     */
    protected OnClickListener onClickListener;

    /**
     * 窗口管理器
     */
    protected WindowManager windowManager;

    /**
     * View对应的LayoutParams布局
     */
    protected WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标
     */
    protected float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标
     */
    protected float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标
     */
    protected float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标
     */
    protected float yDownInScreen;

    /**
     * 记录手指按下时在屏幕内的横坐标
     */
    protected float xInView;

    /**
     * 记录刘海屏初始LocationX
     */
    protected int mNotchLocationX;

    /**
     * 记录手指按下时在屏幕内的纵坐标
     */
    protected float yInView;

    /**
     * 视图方向，判断浮点坐标用， true : 竖屏， false：横屏
     */
    private boolean isPortraitScreen = true;

    /**
     * 是否刘海屏
     */
    private boolean isNotchPhone = false;

    /**
     * statusBar标题高度
     */
    protected static int statusBarHeight;

    public BaseFloatingView(Context baseContext) {
        // Both the view and the window manager use the application context, while mBaseContext is
        // kept separately for window and screen queries.
        super(baseContext.getApplicationContext());
        mContext = baseContext.getApplicationContext();
        mBaseContext = baseContext;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // onCreateView is called from this constructor, before subclass field initializers have
        // run, so it must not rely on subclass fields.
        addView(onCreateView());

        try {
            // The screen x of the decor's first child is the left inset; for example, a landscape
            // notch that pushes content right by 80 pixels gives 80.
            ViewGroup viewGroup = (ViewGroup) ((Activity) mBaseContext).getWindow().getDecorView();
            View mChildView = viewGroup.getChildAt(0);
            int[] location = new int[2];
            mChildView.getLocationOnScreen(location);
            mNotchLocationX = location[0];
        } catch (Exception e) {
            Logger.w("计算刘海屏高度失败：" + e.getMessage());
            mNotchLocationX = 0;
        }

        // Runs before the orientation and notch flags are computed, so during onAfterView they
        // still hold their defaults of true and false.
        onAfterView();

        // Orientation is taken once here by comparing width and height; rotating later does not
        // update it in this class.
        if (DensityUtil.getScreenWidth(mBaseContext) > DensityUtil.getScreenHeight(mBaseContext)) {
            isPortraitScreen = false;
        } else {
            isPortraitScreen = true;
        }

        // A positive result from any of the three detectors marks the device as notched.
        if (NotchSupportChecker.hasNotch(mBaseContext) || NotchSupportDetector.hasNotch(mBaseContext) || NotchSupportProbe.hasNotch(mBaseContext)) {
            isNotchPhone = true;
        } else {
            isNotchPhone = false;
        }
    }

    /**
     * 初始化后
     */
    public void onAfterView() {
    }

    /**
     * 创建View视图
     */
    public abstract View onCreateView();

    protected void doChildHandleDown() {

    }

    public void doChildHandleUp() {

    }

    public void doOnTouchUp() {

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Shared static cache where 0 means not loaded. If reflection fails, it stays 0, the
        // lookup is retried on each call and no offset is subtracted.
        if (statusBarHeight == 0) {
            try {
                // 反射获取状态栏高度
                Class<?> clazzR = Class.forName("com.android.internal.R$dimen");
                Object object = clazzR.newInstance();
                int height = (Integer) clazzR.getField("status_bar_height").get(object);
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 对于第三方APP横屏的情况，获取到X应减去刘海的高度
     */
    private float getXInScreen(float tmpXInScreen) {
        // In landscape mode the notch offset is removed only if the result stays positive: raw 300
        // with offset 80 gives 220, but raw 50 stays 50.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            if (tmpXInScreen - mNotchLocationX > 0) {
                return tmpXInScreen - mNotchLocationX;
            } else {
                return tmpXInScreen;
            }
        } else {
            return tmpXInScreen;
        }
    }

    /**
     * 获取纵坐标，必要时减去状态栏高度
     */
    private float getYInScreen(MotionEvent event) {
        // In full screen the status bar height is subtracted only for a notched device in
        // portrait. Outside full screen it is always subtracted; for example, raw y 500 with a 60
        // pixel bar gives 460.
        if (GlobalConfig.isFullScreen) {
            if (isPortraitScreen && isNotchPhone) {
                return event.getRawY() - getStatusBarHeight();
            } else {
                return event.getRawY();
            }
        } else {
            return event.getRawY() - getStatusBarHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                // Down and current x are both raw screen values, so the click test compares like
                // with like; the notch adjustment is applied only when positioning.
                xDownInScreen = event.getRawX();
                yDownInScreen = getYInScreen(event);
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                doChildHandleDown();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时，按下与抬起位置的横纵距离都小于40，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 40 && Math.abs(yDownInScreen - yInScreen) < 40) {
                    if (null != onClickListener) {
                        onClickListener.onClick(BaseFloatingView.this);
                    }
                } else {
                    doChildHandleUp();
                }
                doOnTouchUp();
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events flowing to this view after the down.
        return true;
    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    /**
     * 更新View的位置
     */
    protected void updateViewPosition() {
        // Example: in landscape with a finger at x 300, a notch offset of 80 and an in-view x of
        // 20, the view's left edge goes to 200.
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = (int) (getXInScreen(xInScreen) - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // The window is updated only while the view is attached; otherwise only mParams changes
        // and takes effect when the view is next added.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }


    /**
     * Sets only the x coordinate and leaves gravity and y as they are in mParams.
     */
    protected void updateViewPositionX(int x) {
        mParams.x = x;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    protected void updateViewPositionY(int y) {
        mParams.y = y;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }
}
