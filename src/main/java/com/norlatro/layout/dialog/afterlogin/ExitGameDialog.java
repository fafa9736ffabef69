/*
 * Shows an exit confirmation that also tries to fill an advert slot, then either tears down the
 * SDK session or just closes. When the view is built, any earlier advert load is cancelled and a
 * new one starts; its callback hides both the message and the advert, then reveals the advert
 * image, a default drawable or the fallback message depending on the result and on the image and
 * link URLs. Tapping exit clears user, role and float state, closes SDK activities and dialogs,
 * and finally calls the registered exit callback. Tapping the advert reports a click and opens its
 * link in an H5 activity.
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
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.ActivityStackManager;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.task.AdvertLoader;
import com.norlatro.layout.time.AdvertStatistics;
import com.norlatro.layout.widget.gif.GifView;
import com.norlatro.messagecollect.CollectManager;

public class ExitGameDialog extends BaseNothingDialog implements View.OnClickListener {

    private GifView adGifView;

    private TextView messageView;
    private TextView exitButton;
    private TextView continueButton;
    private ImageLoader mImageLoader;

    /**
     * Set by the advert callback and read again on click, so it stays null until an advert
     * arrives.
     */
    private AdvertInfo advertInfo;

    AdvertLoader advertLoader;
    public ExitGameDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(this.getContext()).getLayoutView("mixsdk_dialog_exit_game");
    }

    @Override
    public void initView2() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        messageView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_msg_info");
        exitButton = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_exit");
        continueButton = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_continue");

        adGifView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_iv_gif_logout_ad");

        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        adGifView.setOnClickListener(this);
        // Cancels a load still running from an earlier build of this dialog before a new loader
        // replaces it.
        if (advertLoader != null) {
            advertLoader.cancelTask();
        }

        advertLoader = new AdvertLoader(mContext);
        advertLoader.loadAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object content) {
                // Both views start hidden; each branch below then decides which one becomes
                // visible.
                messageView.setVisibility(View.INVISIBLE);
                adGifView.setVisibility(View.INVISIBLE);
                // Only result code 1 is read as a delivered advert; any other code falls back to
                // the text message.
                if (resultCode == 1){
                    advertInfo = (AdvertInfo) content;
                    if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getCarouselImage())) {
                        adGifView.setVisibility(View.VISIBLE);
                        if (advertInfo.getCarouselImage() != null && advertInfo.getCarouselImage().startsWith("http")
                                && advertInfo.getCarouselImage().length() > 20) {
                            mImageLoader.loadImage(new ImageRequestListener() {
                                @Override
                                public boolean onLoadFailed(Drawable errorDrawable) {
                                    // On a failed image load, a usable click link (again "http"
                                    // and over 20 characters) keeps the advert tappable with the
                                    // default drawable; otherwise the message replaces it.
                                    if (advertInfo.getCarouselLink() != null && advertInfo.getCarouselLink().startsWith("http")
                                            && advertInfo.getCarouselLink().length() > 20){
                                        adGifView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                    } else {
                                        adGifView.setVisibility(View.INVISIBLE);
                                        messageView.setVisibility(View.VISIBLE);
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(String localPath, Bitmap bitmap) {
                                    // The downloaded file is played from its local path, with the
                                    // default drawable as fallback.
                                    adGifView.setGifImageByPath(localPath, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                    return true;
                                }
                            }, advertInfo.getCarouselImage(), adGifView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
                        } else {
                            adGifView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                        }
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        },6);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (exitButton.getId() == vId) {
            CollectManager.getInstance().setUserUniqueID(null);
            CollectManager.getInstance().onTimeCollectStop(mContext);

            DialogManager.getInstance().dismissPopupDialog();
            SessionManager.setRoleInfo(null);
            SessionManager.setFloatInfo(null);
            ActionManager.getInstance().cancelAll();
            MixSDK.setIsRequestFloatPermission(false);

            if(MixSDK.getContext() != null){
                // The timer receiver is unregistered through the application context, and only
                // when the SDK context is set.
                SystemTimerReceiver.unregisterReceiver(MixSDK.getContext().getApplicationContext());
            }

            SessionManager.setCurrentUser(null);
            SessionManager.setCachedUser(null);
            FloatWindowManager.getInstance().removeAllFloatViews();
            ActivityStackManager.getInstance().closeAllActivity();
            FloatWindowManager.getInstance().setStatus(-1);
            DialogManager.getInstance().realseDialog();
            // The game's exit callback runs last, after all SDK state, activities and dialogs have
            // been cleared.
            CallbackRegistry.getInstance().getExitCallBack().onExit();
        } else if (continueButton.getId() == vId) {
            DialogManager.getInstance().dismissPopupDialog();
        } else if (vId == adGifView.getId()) {
            // Clicks go through only with a link that starts with "http" and exceeds 7 characters,
            // a looser test than the one used when the image fails; a tap with no advert loaded
            // does nothing.
            if (advertInfo != null && advertInfo.getCarouselLink() != null && advertInfo.getCarouselLink().startsWith("http")
                        && advertInfo.getCarouselLink().length() > 7) {

                AdvertStatistics statistics = new AdvertStatistics(getBaseContext());
                // The click is reported before the link is opened in an H5 activity.
                statistics.report(null, "10");
                TransActivityLauncher.startH5Activity(mContext, advertInfo.getCarouselName(), advertInfo.getCarouselLink(), false, -1, false);
                DialogManager.getInstance().dismissLoadingDialog();
            }
        }
    }
}
