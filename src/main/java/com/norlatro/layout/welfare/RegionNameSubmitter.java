/*
 * Submits a naming application (server id, role id, name, type and extra) through
 * ApiClient.applyRebateServerName and reports the outcome. The response is declared as a wrapper
 * nested inside another wrapper. On success the inner wrapper goes to the callback with code 1. On
 * failure the callback always gets a FailPublicBean carrying a message, with code 2. Each
 * submission first cancels an unfinished earlier task, then starts a new RequestTask.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class RegionNameSubmitter extends BaseController {
    private RequestTask requestTask;

    public RegionNameSubmitter(Context context) {
        super(context);
    }

    /**
     * 申请提交接口
     */
    public void submitRegionName(final ActionCallBack callback, final String serverId, final String roleId, final String regionName, final int type, final String extra) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The doubled wrapper type tells the parser that the outer response's data
                    // field is itself a ResultWrapper of FailPublicBean. The casts in onSuccess
                    // and onError both rely on that shape.
                    Type resultType = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {
                    }.getType();
                    return ApiClient.applyRebateServerName(resultType, serverId, roleId, regionName, type, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)区服冠名申请提交失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String url, Object data) {
                // This cast is unchecked because generics are erased. Only the raw ResultWrapper
                // type is verified at runtime, and any other object here throws
                // ClassCastException.
                ResultWrapper<FailPublicBean> wrapper = (ResultWrapper<FailPublicBean>) data;
                deliverResult(url, wrapper);
            }

            @Override
            public void onError(String url, ResultWrapper wrapper) {
                // The failure payload is always a FailPublicBean, so the caller reads one message
                // field. With no wrapper, a new bean gets the fixed message. With a wrapper but no
                // inner bean, a new bean gets the wrapper's error message. With an inner bean,
                // that bean is reused and its message is overwritten.
                if (wrapper != null) {
                    // The outer wrapper's data must be the inner wrapper declared in the
                    // TypeToken; anything else fails this cast.
                    ResultWrapper<FailPublicBean> data = (ResultWrapper<FailPublicBean>) wrapper.getData();
                    FailPublicBean failBean = null;
                    if (null != data) {
                        failBean = data.getData();
                    }
                    if (null != callback) {
                        if (null == failBean) {
                            FailPublicBean bean = new FailPublicBean();
                            bean.setMsg(wrapper.getErrcMsg());
                            callback.onActionResult(2, bean);
                        } else {
                            // The server-supplied bean keeps its other fields. Only its message is
                            // replaced, using the outer wrapper's error text.
                            failBean.setMsg(wrapper.getErrcMsg());
                            callback.onActionResult(2, failBean);
                        }
                    }
                } else {
                    if (null != callback) {
                        FailPublicBean bean = new FailPublicBean();
                        bean.setMsg("(MixSDK)提交失败，稍后再试");
                        callback.onActionResult(2, bean);
                    }
                }
            }

            // Called only from onSuccess. Null data is still reported as code 1.
            public void deliverResult(String url, ResultWrapper<FailPublicBean> data) {
                if (null != callback) {
                    callback.onActionResult(1, data);
                }
            }
        });

        // In secure mode the task runs on the shared thread pool. Otherwise it uses AsyncTask's
        // default executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    /**
     * Cancels only an existing, unfinished task. Calling this with no task, or after it finished,
     * does nothing.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }
}
