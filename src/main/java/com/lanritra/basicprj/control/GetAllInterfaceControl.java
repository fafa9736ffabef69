/*
 * Fetches a DataBean from the server on a SafeRequestTask and stores the aes and iv values from
 * its primary_key in MmkvPrefs. Only then does it report code 1 with a null payload to the
 * caller's callback. A missing bean, data or primary_key, or a failed request, reports code 2 with
 * the message. Each getAllInterface call first cancels any unfinished earlier task.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.SafeRequestTask;
import com.lanritra.basicprj.bean.response.DataBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.MmkvPrefs;
import com.lanritra.basicprj.utils.http.RequestApi;
import com.google.gson.reflect.TypeToken;

public class GetAllInterfaceControl extends BaseControl {

    public GetAllInterfaceControl(Context mContext) {
        super(mContext);
    }

    /**
     * A SafeRequestTask, stopped through cancelTask rather than the onCancel used by the other
     * controls.
     */
    private SafeRequestTask requestTask;

    public void cancelGetAllInterface() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.cancelTask();
        }
    }

    /**
     * callBack is captured directly rather than kept in a field, so each task reports to its own
     * caller; it is not null-checked and must be non-null.
     */
    public void getAllInterface(ActionCallBack callBack) {
        cancelGetAllInterface();
        requestTask = new SafeRequestTask(context, new RequestCallBack() {


            @Override
            public DataBean doInBackground() throws BaseYLException {
                try {
                    // The anonymous TypeToken subclass carries the DataBean type to RequestApi as
                    // a reflective Type instead of a Class.
                    return (DataBean) RequestApi.getAllInterface(new TypeToken<DataBean>() {
                    }.getType());
                } catch (Exception e) {
                    Log.e("TAG", "getAllInterface err:" + e.getMessage());
                    e.printStackTrace();
                }
                // Any exception is logged and printed, then replaced by a BaseYLException with a
                // fixed message.
                throw new BaseYLException("(MixSDK)获取服务器时间失败，请稍候再试");
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object resultData) {

                // Every response is logged at error level with its code and message, whatever the
                // outcome.
                Log.e("TAG", "onResponse code:" + code + ",msg:" + msg);
                // Code 1 stores the key; any other code reports failure (2) to the callback.
                if (code == 1) {
                    DataBean dataBean = (DataBean) resultData;
                    Log.i("TAG", "onResponse code:" + code);
                    // All three levels must be present; if any is null, nothing is stored and the
                    // callback gets code 2.
                    if (dataBean == null || dataBean.getData() == null || dataBean.getData().getPrimary_key() == null) {
                        Log.i("TAG", "onAuthFailed 111");
                        callBack.onActionResult(2, msg);
                        return;
                    }
                    // 保存服务端下发的 aes key 和 iv
                    MmkvPrefs.getInstance().put("String_VIPARA_General_Super", dataBean.getData().getPrimary_key().getAes());
                    // Both values are written before the callback fires, so code that runs on code
                    // 1 can read them straight from MmkvPrefs.
                    MmkvPrefs.getInstance().put("String_iv_key_General_Super", dataBean.getData().getPrimary_key().getIv());
                    // The success payload is null; callers get the key material only through
                    // MmkvPrefs.
                    callBack.onActionResult(1, null);
                } else {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
