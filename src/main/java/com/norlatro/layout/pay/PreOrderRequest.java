/*
 * Requests a pre-order for a PayOrderInfo on a background task, then URL-decodes the returned text
 * fields and attaches the caller's original price and discount before reporting 1 with the
 * PreOrderInfo. Failures report 2 with the error code string. Whether decoding happens is read
 * from a properties file in the app's assets on every decode call, and a new request cancels any
 * unfinished earlier one.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

public class PreOrderRequest extends BaseController {
    private ActionCallBack callback;
    private RequestTask requestTask;

    public PreOrderRequest(Context context) {
        super(context);
    }

    /**
     * originalPrice and discount are sent to the server and also copied onto the result
     * afterwards, so the callback sees the caller's values rather than any the server returned.
     */
    public void requestPreOrder(final PayOrderInfo payOrderInfo, final String originalPrice, final String discount, ActionCallBack actionCallBack) {
        this.callback = actionCallBack;
        cancelRequest();
        this.requestTask = new RequestTask(this.mContext, new RequestCallBack<PreOrderInfo>() {
            public void onPreExecute() {
            }

            public ResultWrapper<PreOrderInfo> doInBackground() throws RequestException {
                try {
                    return (ResultWrapper) ApiClient2.createPreOrder(new TypeToken<ResultWrapper<PreOrderInfo>>() {
                    }.getType(), payOrderInfo.getOrder(), payOrderInfo.getAmount(), payOrderInfo.getProductId(), payOrderInfo.getProductName(), payOrderInfo.getServerNum(), payOrderInfo.getServerName(), payOrderInfo.getPlayerId(), payOrderInfo.getPlayerName(), payOrderInfo.getExtra(), originalPrice, discount);
                } catch (Exception e) {
                    throw new RequestException("预下单失败，请稍后重试");
                }
            }

            public void onSuccess(String code, Object preOrderInfo) {
                handlePreOrder(code, (PreOrderInfo) preOrderInfo);
            }

            public void onError(String code, ResultWrapper resultWrapper) {
                if (PreOrderRequest.this.callback != null) {
                    PreOrderRequest.this.callback.onActionResult(2, code);
                }
            }

            // Six text fields are decoded in place on the response object before it is handed on;
            // other fields are left untouched, and nothing is decoded when no callback is set.
            private void handlePreOrder(String code, PreOrderInfo preOrderInfo) {
                if (PreOrderRequest.this.callback != null) {
                    preOrderInfo.setProductName(PreOrderRequest.this.decode(preOrderInfo.getProductName()));
                    preOrderInfo.setServerNum(PreOrderRequest.this.decode(preOrderInfo.getServerNum()));
                    preOrderInfo.setServerName(PreOrderRequest.this.decode(preOrderInfo.getServerName()));
                    preOrderInfo.setPlayerId(PreOrderRequest.this.decode(preOrderInfo.getPlayerId()));
                    preOrderInfo.setPlayerName(PreOrderRequest.this.decode(preOrderInfo.getPlayerName()));
                    preOrderInfo.setExtra(PreOrderRequest.this.decode(preOrderInfo.getExtra()));
                    preOrderInfo.setOriginalPrice(originalPrice);
                    preOrderInfo.setDiscount(discount);
                    PreOrderRequest.this.callback.onActionResult(1, preOrderInfo);
                }
            }
        });
        if (DeviceInfo.isSecureEnabled()) {
            this.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.requestTask.execute(new Void[0]);
        }
    }

    // URL-decodes the value unless the "isDecode" flag in the assets config turns it off.
    private String decode(String str) {
        boolean z;
        // Null and empty strings are returned unchanged without reading the config.
        if (!TextUtils.isEmpty(str)) {
            try {
                Properties properties = new Properties();
                // The file is reloaded on every call. If it loads but lacks the isDecode key, get
                // returns null, String.valueOf gives "null" and parseBoolean yields false, so
                // decoding is off; only a value of true in any letter case turns it on.
                InputStream in = this.mContext.getResources().getAssets().open("MixBackDoor.ini");
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                z = Boolean.parseBoolean(String.valueOf(properties.get("isDecode")));
            } catch (Exception e) {
                Logger.e(e.getMessage());
                // A missing or unreadable file leaves decoding on.
                z = true;
            }
            if (!z) {
                return str;
            }
            // For example "50%off+a%20b" becomes "50%25off%2Ba%20b" and decodes to "50%off+a b",
            // because the % before "of" is not followed by two hex digits while %20 is a valid
            // escape. Without this, URLDecoder would turn + into a space and throw
            // IllegalArgumentException on the bad escape.
            try {
                // Stray '%' and '+' are escaped first so they survive decoding literally.
                return URLDecoder.decode(str.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                return str;
            }
        } else {
            return str;
        }
    }

    /**
     * Only an existing, unfinished task is cancelled.
     */
    public void cancelRequest() {
        if (this.requestTask != null && this.requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.requestTask.onCancel();
        }
    }
}
