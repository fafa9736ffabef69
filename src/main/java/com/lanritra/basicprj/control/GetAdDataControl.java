/*
 * Loads notice data from the server on a background RequestTask. When the data carries a non-empty
 * url, it is cached through UserHelper before the ActionCallBack is told. Success sends code 1
 * with the notice data; any failure, including an exception while handling the response, sends
 * code 2 with an empty string.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.response.NoticeResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.utils.DeviceInfoUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class GetAdDataControl extends BaseControl {


    public GetAdDataControl(Context context) {
        super(context);
    }

    private RequestTask requestTask;
    /**
     * onResponse reads this field at delivery time, so a newer getAdData call redirects an older
     * pending result.
     */
    private ActionCallBack callback;

    public void cancelGetAdData() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    public void getAdData(ActionCallBack callBack) {
        callback = callBack;
        // A new task replaces requestTask on every call without cancelling the previous one.
        requestTask = new RequestTask(context,
                new RequestCallBack() {


                    @Override
                    public NoticeResponse doInBackground() throws BaseYLException {
                        try {
                            return (NoticeResponse) RequestApi.getNoticeData(NoticeResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception, including a failed cast, becomes a BaseYLException with a
                        // fixed ad-fetch failure text.
                        throw new BaseYLException("广告信息获取失败！");
                    }

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResponse(int code, String msg, Object resultData) {
                        try {
                            if (code == 1) {
                                NoticeResponse noticeBean = (NoticeResponse) resultData;
                                // The notice is cached only when the response, its data and its
                                // url are all present; for example, data with an empty url skips
                                // the cache but still reaches the callback below.
                                if (noticeBean != null && noticeBean.getData() != null &&
                                        !TextUtils.isEmpty(noticeBean.getData().getUrl())) {
                                    UserHelper.setNoticeBean(noticeBean.getData());
                                }
                                if (callback != null) {
                                    // Code 1 is passed on even without a usable url, so the
                                    // payload may be data with an empty url, or null data. A null
                                    // response makes getData throw here, and the catch below turns
                                    // that into code 2.
                                    callback.onActionResult(1, noticeBean.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onActionResult(2, "");
                                }
                            }
                        } catch (Exception e) {
                            // Stack traces are printed only in debug builds, but the callback is
                            // still told of the failure either way.
                            if (ChannelConfig.isDebug) {
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onActionResult(2, "");
                            }
                        }
                    }
                });
        // Uses the shared thread pool when supported, else execute().
        if (DeviceInfoUtil.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

}
