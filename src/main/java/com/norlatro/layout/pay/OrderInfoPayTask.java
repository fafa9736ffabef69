package com.norlatro.layout.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.pay.PayParamsResponse;

import java.net.URLEncoder;

/**
 * 支付宝客户端支付：把服务器签好的订单信息交给支付宝客户端。
 * 客户端打开后结果待确认（8000），没有支付宝时按失败（4000）交给收银台。
 */
public class OrderInfoPayTask extends AsyncTask<Void, Void, Intent> {
    private final Activity activity;
    private final PayParamsResponse response;

    public OrderInfoPayTask(Activity activity, PayParamsResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected Intent doInBackground(Void... voids) {
        try {
            Uri uri = Uri.parse("alipays://platformapi/startApp?appId=20000125&orderSuffix="
                    + URLEncoder.encode(response.getOrderInfo(), "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the URI, and that null
            // makes onPostExecute report 4000.
            return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Intent intent) {
        String code = "4000";
        if (intent != null) {
            try {
                activity.startActivity(intent);
                code = "8000";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the cashier activity receives the code; any other Activity gets no callback.
        if (activity instanceof PayCenter$TransPluginActivity) {
            ((PayCenter$TransPluginActivity) activity).alipayOver(code);
        }
    }
}
