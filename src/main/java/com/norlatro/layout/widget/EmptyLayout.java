package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DensityUtil;

/****
 * <p>
 * 错误布局
 */
public class EmptyLayout extends FrameLayout {

    /**
     * Status codes consumed by _switchEmptyView. STATUS_HIDE is the initial value, and any other
     * int passed in falls to the default branch, which leaves every visibility as it was.
     */
    public static final int STATUS_HIDE = 1001;
    public static final int STATUS_LOADING = 1;
    /**
     * 网络没连接上
     */
    public static final int STATUS_NO_NET = 2;
    /**
     * 页面没有数据
     */
    public static final int STATUS_NO_DATA = 3;
    /**
     * 网络没连接上，且不可点击重试
     */
    public static final int STATUS_NO_NET_NO_REFRESH = 4;

    /**
     * Starts as STATUS_HIDE, so the _switchEmptyView call at the end of init leaves the whole
     * widget GONE until a show method runs.
     */
    private int mEmptyStatus = STATUS_HIDE;
    private Context mContext;
    LinearLayout mErrorLayout;
    LinearLayout mLoadingLayout;
    ProgressBar mImgLoading;
    TextView mTvLoading;
    LinearLayout mEmptyLayout;
    ImageView mIvNoData;
    TextView mTvNoData;
    TextView mTvErrMessage;
    private OnRetryListener mOnRetryListener;
    /**
     * Becomes true only through setImageLessen in landscape, and nothing in the class resets it to
     * false.
     */
    private boolean isLessen = false;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Makes at most one of the three containers visible and sets this view's own visibility to
     * match the status. Both no-network statuses produce the same visibility here.
     */
    private void _switchEmptyView() {
        // The image is resized on every switch rather than once, so a setImageLessen call made at
        // any time takes effect on the next status change.
        if (isLessen) {
            setLayoutParams(mIvNoData);
        }
        switch (mEmptyStatus) {
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                mErrorLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(VISIBLE);
                break;
            case STATUS_NO_NET:
                setVisibility(VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                mErrorLayout.setVisibility(VISIBLE);
                mLoadingLayout.setVisibility(GONE);
                break;
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                mEmptyLayout.setVisibility(VISIBLE);
                mErrorLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(GONE);
                break;
            case STATUS_HIDE:
                setVisibility(GONE);
                mEmptyLayout.setVisibility(GONE);
                mErrorLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(GONE);
                break;
            case STATUS_NO_NET_NO_REFRESH:
                setVisibility(VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                mErrorLayout.setVisibility(VISIBLE);
                mLoadingLayout.setVisibility(GONE);
                break;
            default:
                break;
        }

    }

    private void init() {
        // The layout is inflated by resource name through ReflectResource. attachLayoutRes is
        // public and runs during construction, so an overriding subclass cannot rely on its own
        // fields being initialised yet.
        View root = ReflectResource.getInstance(mContext).getLayoutView(attachLayoutRes());

        addView(root);
        // Each child is looked up by its id name and cast directly, so the inflated layout must
        // contain these ids with exactly these view types.
        mEmptyLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_rl_empty_container");
        mErrorLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_rl_error_container");
        mLoadingLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_rl_loading_container");
        mTvErrMessage = (TextView) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_tv_net_error");
        mImgLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_img_loading");
        mTvLoading = (TextView) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_tv_loading");
        mIvNoData = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_iv_nodata");
        mTvNoData = (TextView) ReflectResource.getInstance(mContext).getWidgetView(root, "mixsdk_tv_nodata");
        // Applies the initial STATUS_HIDE state now that every field the switch touches has been
        // assigned.
        _switchEmptyView();

        // The listener field is read at click time, so setRetryListener may be called before or
        // after inflation.
        mErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryListener != null && mEmptyStatus != STATUS_NO_NET_NO_REFRESH) {
                    mOnRetryListener.onRetry();
                }
            }
        });

    }

    /**
     * Same effect as setEmptyLayoutStatus: it stores the code and immediately refreshes
     * visibility.
     */
    private void setEmptyStatus(int emptyStatus) {
        this.mEmptyStatus = emptyStatus;
        _switchEmptyView();
    }

    /**
     * Sets the no-data image to 110 by 105 dp, converted to pixels for the current screen density.
     * The cast requires that the image sits directly inside a LinearLayout.
     */
    private void setLayoutParams(ImageView imgNoData) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgNoData.getLayoutParams();
        linearParams.height = DensityUtil.dip2px(mContext, 105.0F);
        linearParams.width = DensityUtil.dip2px(mContext, 110.0F);
        imgNoData.setLayoutParams(linearParams);
    }

    public String attachLayoutRes() {
        return "mixsdk_layout_empty_loading";
    }

    public LinearLayout getEmptyLayout() {
        return mEmptyLayout;
    }

    public int getEmptyStatus() {
        return mEmptyStatus;
    }

    public LinearLayout getErrorLayout() {
        return mErrorLayout;
    }

    public ProgressBar getImgLoading() {
        return mImgLoading;
    }

    public LinearLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public TextView getmTvErrMessage() {
        return mTvErrMessage;
    }

    public void hide() {
        mEmptyStatus = STATUS_HIDE;
        _switchEmptyView();
    }

    public void setEmptyDrawable(Drawable drawable) {
        mIvNoData.setImageDrawable(drawable);
    }

    /**
     * Any int is accepted. For example, 5 is stored and later returned by getEmptyStatus, but it
     * changes no visibility.
     */
    public void setEmptyLayoutStatus(int status) {
        this.mEmptyStatus = status;
        _switchEmptyView();
    }

    public void setEmptyMessage(String message) {
        mTvNoData.setText(message);
    }

    public void setErrMessage(String errMessage) {
        mTvErrMessage.setText(errMessage);
    }

    /**
     * Only switches shrinking on when the global screen type is landscape. Passing false, or
     * calling it in portrait, leaves the current flag untouched.
     */
    public void setImageLessen(boolean isLessen) {
        if (isLessen && GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            this.isLessen = true;
        }
    }

    /**
     * The drawable must be an AnimationDrawable, otherwise the cast on the next line throws. Its
     * animation is started at once, whatever the current status.
     */
    public void setLoadingIcon(String drawableName) {
        mImgLoading.setBackground(ReflectResource.getInstance(mContext).getDrawable(drawableName));
        ((AnimationDrawable) mImgLoading.getBackground()).start();
    }

    public void setLoadingResAndText(String drawableName, String text) {
        mImgLoading.setBackground(ReflectResource.getInstance(mContext).getDrawable(drawableName));
        ((AnimationDrawable) mImgLoading.getBackground()).start();
        // A null or empty text hides the label entirely instead of showing a blank line.
        if (TextUtils.isEmpty(text)) {
            mTvLoading.setVisibility(GONE);
        } else {
            mTvLoading.setVisibility(VISIBLE);
            mTvLoading.setText(text);
        }
    }

    /**
     * Changes only the label; the visible container stays as it is until a status change.
     */
    public void setLoadingText(String textString) {
        if (TextUtils.isEmpty(textString)) {
            mTvLoading.setVisibility(GONE);
        } else {
            mTvLoading.setVisibility(VISIBLE);
            mTvLoading.setText(textString);
        }
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.mOnRetryListener = retryListener;
    }

    /**
     * 网络链接不上
     */
    public void showErrorView() {
        mEmptyStatus = STATUS_NO_NET;
        _switchEmptyView();
    }

    /**
     * 网络链接不上
     */
    public void showErrorViewNoRefresh() {
        mEmptyStatus = STATUS_NO_NET_NO_REFRESH;
        _switchEmptyView();
    }

    /**
     * 加载中状态
     */
    public void showLoadingView() {
        mEmptyStatus = STATUS_LOADING;
        // The no-argument form always resets the label to its default text, replacing any earlier
        // custom text.
        setLoadingText("正在加载");
        _switchEmptyView();
    }

    public void showLoadingView(String textString) {
        mEmptyStatus = STATUS_LOADING;
        // Empty or null text keeps the previous label as it was. Calling setLoadingText with the
        // same value would instead hide the label.
        if (!TextUtils.isEmpty(textString)) {
            setLoadingText(textString);
        }
        _switchEmptyView();
    }

    /**
     * 没有数据
     */
    public void showNoDataView() {
        mEmptyStatus = STATUS_NO_DATA;
        _switchEmptyView();
    }

    public void showNoDataView(String textString) {
        mEmptyStatus = STATUS_NO_DATA;
        // Null or empty text keeps the previous message, so a message set earlier survives
        // repeated calls.
        if (!TextUtils.isEmpty(textString)) {
            setEmptyMessage(textString);
        }
        _switchEmptyView();
    }

    public void showNoDataView(String textString, Drawable drawable) {
        mEmptyStatus = STATUS_NO_DATA;
        if (!TextUtils.isEmpty(textString)) {
            setEmptyMessage(textString);
        }
        // A null drawable keeps whatever image is currently shown.
        if (drawable != null) {
            setEmptyDrawable(drawable);
        }
        _switchEmptyView();
    }

    /**
     * Called when the error container is clicked in the STATUS_NO_NET status, and only if a
     * listener has been set.
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
