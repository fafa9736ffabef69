/*
 * Shows a dialog with exit and continue buttons and an area that holds either an advert image or a
 * text label. initView2 looks up the widgets by resource name and hides the label and advert. It
 * then starts an AdvertLoader whose callback picks what to show: the remote carousel image loaded
 * through ImageLoader, a default drawable, or the label. Clicks either clear auto-login and log
 * out, dismiss through DialogManager, or open the advert link in an H5 activity. Detaching from
 * the window cancels any advert load still pending.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.task.AdvertLoader;
import com.norlatro.layout.time.AdvertStatistics;
import com.norlatro.layout.widget.gif.GifView;

public class LoadingDialog2 extends BaseNothingDialog implements View.OnClickListener {
    private TextView exitView;
    private TextView continueView;
    private GifView gifAdView;
    private TextView logoutLabelView;
    private ImageLoader mImageLoader;
    private AdvertInfo advertInfo;
    /**
     * Replaced on every initView2 call and cancelled and nulled in onDetachedFromWindow.
     */
    AdvertLoader advertLoader;

    public LoadingDialog2(Context context) {
        super(context);
        setCancelable(true);
    }


    @Override
    public void initView2() {

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        exitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_exit");
        continueView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_continue");
        logoutLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_lable_logout");
        gifAdView = (GifView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_iv_gif_logout_ad");
        exitView.setOnClickListener(this);
        continueView.setOnClickListener(this);
        gifAdView.setOnClickListener(this);
        // Both start invisible so nothing shows until the advert result arrives; every branch
        // below ends with exactly one of them visible.
        logoutLabelView.setVisibility(View.INVISIBLE);
        gifAdView.setVisibility(View.INVISIBLE);
        // Cancels a loader left from an earlier call before a new one is created.
        if (advertLoader != null) {
            advertLoader.cancelTask();
        }
        advertLoader = new AdvertLoader(mContext);
        advertLoader.loadAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object result) {
                // Only result code 1 counts as a loaded advert; any other code, or an advert with
                // no carousel image, falls back to the text label.
                if (resultCode == 1) {
                    advertInfo = (AdvertInfo) result;
                    if (advertInfo == null || TextUtils.isEmpty(advertInfo.getCarouselImage())) {
                        logoutLabelView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The advert view is shown before the image arrives, so it can be tapped while
                    // loading.
                    gifAdView.setVisibility(View.VISIBLE);
                    if (advertInfo.getCarouselImage() != null && advertInfo.getCarouselImage().startsWith("http") && advertInfo.getCarouselImage().length() > 20) {

                        mImageLoader.loadImage(new ImageRequestListener() {

                            @Override
                            public boolean onLoadFailed(Drawable drawable) {

                                // On a failed load the advert stays, with the default drawable,
                                // only if the link passes the same http and over-20-characters
                                // test; otherwise the label replaces it.
                                if (advertInfo.getCarouselLink() != null && (advertInfo.getCarouselLink().startsWith("http") && advertInfo.getCarouselLink().length() > 20)) {
                                    gifAdView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                } else {
                                    gifAdView.setVisibility(View.INVISIBLE);
                                    logoutLabelView.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(String pathString, Bitmap bitmap) {

                                // The GifView plays the image from the local path passed to this
                                // callback, again with the default drawable as fallback.
                                gifAdView.setGifImageByPath(pathString, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                return true;
                            }
                        }, advertInfo.getCarouselImage(), gifAdView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);


                    } else {

                        gifAdView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                    }

                } else {

                    logoutLabelView.setVisibility(View.VISIBLE);
                }

            }

        }, 0);
    }

    @Override
    public View getContentView() {

        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_logout");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing view ids, so the three clickable views need distinct ids.
        int id = v.getId();
        if (exitView.getId() == id) {
            // The saved auto-login flag is cleared before logging out.
            ChannelSettings.getInstance(getContext()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, false);
            MixSDK.logoutAccount();
        } else if (continueView.getId() == id) {
            DialogManager.getInstance().dismissLoadingDialog();
        } else if (id == gifAdView.getId()) {
            if (advertInfo.getCarouselLink() != null && (advertInfo.getCarouselLink().startsWith("http") && advertInfo.getCarouselLink().length() > 7)) {
                AdvertStatistics statistics = new AdvertStatistics(getBaseContext());
                statistics.report(null, "9");
                TransActivityLauncher.startH5Activity(mContext, advertInfo.getCarouselName(), advertInfo.getCarouselLink(), false
                        , -1, false);
                DialogManager.getInstance().dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a still-running advert load once the dialog leaves the window and drops the
        // reference.
        if (advertLoader != null) {
            advertLoader.cancelTask();
            advertLoader = null;
        }
    }

}
