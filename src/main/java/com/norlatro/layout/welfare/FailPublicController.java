/*
 * Sends one apply request through ApiClient.applyRebateTitle on a RequestTask and reports the
 * outcome to an ActionCallBack as code 1 or 2. requestFailPublic cancels any unfinished earlier
 * task, builds the callback set, then starts the task; the requestTask field is the only shared
 * state. On failure the response is read as a ResultWrapper holding another ResultWrapper whose
 * data is a FailPublicBean.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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

public class FailPublicController extends BaseController {
    
    private RequestTask requestTask;

    public FailPublicController(Context context) {
        super(context);
    }

    public void requestFailPublic(final ActionCallBack callback, final String serverId,
                                  final String roleId, final int titleId, final String qq, final int type) {
        // Runs onCancel on the previous task if it is unfinished, because the field is overwritten
        // next and cancelRequest could no longer reach that task.
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                ResultWrapper result;
                try {
                    // The TypeToken subclass keeps the nested generic type for Gson; a plain class
                    // literal would lose the inner ResultWrapper and FailPublicBean.
                    Type type2 = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {}.getType();
                    result = ApiClient.applyRebateTitle(type2, serverId, roleId, titleId, qq, type);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String message, Object result) {
                handleFailResult(message, (ResultWrapper) result);
            }

            // result codes: 1 = success, 2 = failure
            void handleFailResult(String message, ResultWrapper<FailPublicBean> wrapper) {
                // Reports code 1 with whatever wrapper arrived, even null; message is ignored.
                if (callback != null) {
                    callback.onActionResult(1, wrapper);
                }
            }

            
            @Override
            public void onError(String message, ResultWrapper wrapper) {
                FailPublicBean failPublicBean = null;
                if (wrapper != null) {
                    // The outer wrapper's data is taken as the inner ResultWrapper, and that one's
                    // data as the bean; either level may be null.
                    ResultWrapper<FailPublicBean> resultWrapper = (ResultWrapper)wrapper.getData();
                    if (resultWrapper != null) {
                        failPublicBean = (FailPublicBean)resultWrapper.getData();
                    }
                    if (callback != null) {
                        // The outer error text is set on the parsed bean or on a new empty one, so
                        // the callback receives a FailPublicBean in both branches.
                        if (failPublicBean == null) {
                            FailPublicBean failPublicBean2 = new FailPublicBean();
                            failPublicBean2.setMsg(wrapper.getErrcMsg());
                            callback.onActionResult(2, failPublicBean2);
                        } else {
                            failPublicBean.setMsg(wrapper.getErrcMsg());
                            callback.onActionResult(2, failPublicBean);
                        }
                    }
                } else if (callback != null) {
                    // isEmpty is also true for null, so a null message becomes an empty string.
                    if (TextUtils.isEmpty(message)) {
                        message = "";
                    }
                    FailPublicBean failPublicBean2 = new FailPublicBean();
                    failPublicBean2.setMsg(message);
                    callback.onActionResult(2, failPublicBean2);
                    return;
                }
            }
        });
        // When isSecureEnabled() is true the task uses AsyncTask's shared thread pool and can run
        // alongside other tasks; otherwise execute queues it on the default serial executor.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    public void cancelRequest() {
        if ((requestTask != null) && (requestTask.getStatus() != AsyncTask.Status.FINISHED)) {
            requestTask.onCancel();
        }
    }
}
