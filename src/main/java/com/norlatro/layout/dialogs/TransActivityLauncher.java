/*
 * Launches the SDK's plugin activities for the float, pay center, QR, H5 and web pay screens,
 * putting each screen's arguments into intent extras and then asking for the system slide
 * animations. The methods that take an Activity start the screen from that Activity. The methods
 * that take a Context add FLAG_ACTIVITY_NEW_TASK and apply the animation only when the context is
 * an Activity.
 */
package com.norlatro.layout.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.activity.H5Activity$TransPluginActivity;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.activity.QRWebActivity$TransPluginActivity;
import com.norlatro.layout.activity.WebPayActivity$TransPluginActivity;
import com.norlatro.layout.bean.PreOrderInfo;

public class TransActivityLauncher {

    public static void startFloatActivity(Activity activity, Bundle bundle) {
        Intent floatIntent = new Intent(activity, Float$TransPluginActivity.class);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            floatIntent.putExtras(bundle);
        }
        activity.startActivity(floatIntent);
        // Animation ids are looked up by name in the platform's android package at runtime;
        // getIdentifier returns 0 for a missing name, and 0 means no custom animation.
        activity.overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left","anim","android"), Resources.getSystem().getIdentifier("slide_out_left","anim","android"));
    }

    public static void startPayCenterActivity(Activity activity, PreOrderInfo preOrderInfo) {
        Intent intent = new Intent(activity, PayCenter$TransPluginActivity.class);
        Bundle bundle = new Bundle();
        // The pre-order object travels as a Serializable under the key pre_order_info, so
        // PreOrderInfo must be serializable for the launch to work.
        bundle.putSerializable("pre_order_info", preOrderInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left","anim","android"), Resources.getSystem().getIdentifier("slide_out_left","anim","android"));
    }

    public static void startQRWebActivity(Context context, String title, String imgUrl, String orderId) {
        Intent intent = new Intent(context, QRWebActivity$TransPluginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_TITLE", title);
        // The image address is stored under KEY_URL, the same key the H5 and web pay screens use
        // for their page address.
        intent.putExtra("KEY_URL", imgUrl);
        intent.putExtra("KEY_ORDER", orderId);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts start the screen
        // without the slide animation.
        if(context instanceof  Activity) {
            ((Activity) context).overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left","anim","android"), Resources.getSystem().getIdentifier("slide_out_left","anim","android"));
        }
    }

    public static void startH5Activity(Context context, String title, String url, boolean showCloseAll, int fromWhere, boolean isPort) {
        Intent h5Intent = new Intent(context, H5Activity$TransPluginActivity.class);
        h5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        h5Intent.putExtra("KEY_TITLE", title);
        h5Intent.putExtra("KEY_URL", url);
        // fromWhere, showCloseAll and isPort are passed as extras unchanged; they are interpreted
        // only by the receiving H5 screen.
        h5Intent.putExtra("KEY_FROM_WHERE", fromWhere);
        h5Intent.putExtra("KEY_SHOW_CLOSE_ALL", showCloseAll);
        h5Intent.putExtra("KEY_PORT", isPort);
        context.startActivity(h5Intent);
        if(context instanceof  Activity) {
            ((Activity) context).overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left","anim","android"), Resources.getSystem().getIdentifier("slide_out_left","anim","android"));
        }
    }

    public static void startWebPayActivity(Context context, String title, String url, boolean isPort, String orderNo) {
        Intent h5Intent = new Intent(context, WebPayActivity$TransPluginActivity.class);
        h5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        h5Intent.putExtra("KEY_TITLE", title);
        h5Intent.putExtra("KEY_URL", url);
        h5Intent.putExtra("KEY_PORT", isPort);
        // The order number uses KEY_ORDER, the same key startQRWebActivity uses for its order id.
        h5Intent.putExtra("KEY_ORDER", orderNo);
        context.startActivity(h5Intent);
        if(context instanceof  Activity) {
            ((Activity) context).overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left","anim","android"), Resources.getSystem().getIdentifier("slide_out_left","anim","android"));
        }
    }
}
