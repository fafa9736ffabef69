/*
 * Loads service-center data for an app and user on a background RequestTask. It publishes the data
 * to the ServiceCenterNavigator singleton and records the query through EventTracker before
 * notifying the ActionCallBack. onSuccess casts the payload to ServiceCenterBean, and
 * onServiceCenterLoaded picks the outcome: a non-null bean is stored and sent with code 1, while a
 * null bean has its hit text shown as a toast and sent with code 2. Both branches mark the
 * navigator visible and record the query as "success". A request error only shows a toast and
 * sends code 2.
 */
package com.norlatro.layout.servicecenter;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.event.EventTracker;

import java.lang.reflect.Type;

/**
 * @describe：客服中心数据加载
 */
public class PromptActionTask extends BaseController {

    /**
     * Read by the handlers at delivery time, so the most recent call's callback receives the
     * result.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public PromptActionTask(Context context) {
        super(context);
    }

    public void loadServiceCenter(final String appId, final String userId, ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ServiceCenterBean> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<ServiceCenterBean>>(){}.getType();
                    return ApiClient2.getServiceCenter(type,appId,userId);
                }catch (Exception e){
                    // Any exception is replaced by this fixed-message RequestException, and its
                    // cause is dropped.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String hit, Object object) {
                ServiceCenterBean serviceCenterBean = (ServiceCenterBean) object;
                onServiceCenterLoaded(hit, serviceCenterBean);
            }

            protected void onServiceCenterLoaded(String hit, ServiceCenterBean serviceCenterBean) {
                // The bean is stored before visibility is set and before the callback runs, so
                // code that reacts to code 1 can already find it in the navigator.
                if (serviceCenterBean != null) {
                    //保存数据
                    ServiceCenterNavigator.getInstance().setServiceCenterBean(serviceCenterBean);
                    ServiceCenterNavigator.getInstance().setVisible(true);
                    //查询请求成功
                    EventTracker.getInstance().trackEvent("success");
                    if (PromptActionTask.this.callback!=null){
                        PromptActionTask.this.callback.onActionResult(1, serviceCenterBean);
                    }
                } else {
                    // On this path setServiceCenterBean is never called, so this request does not
                    // update the navigator's bean, yet the navigator is still made visible.
                    ToastUtils.show(hit);
                    //查询请求成功
                    EventTracker.getInstance().trackEvent("success");
                    ServiceCenterNavigator.getInstance().setVisible(true);
                    if (PromptActionTask.this.callback!=null){
                        PromptActionTask.this.callback.onActionResult(2, hit);
                    }
                }
            }

            @Override
            public void onError(String error, ResultWrapper response) {
                ToastUtils.show(error);
                if (PromptActionTask.this.callback!=null){
                    PromptActionTask.this.callback.onActionResult(2,error);
                }
            }
        });
        // Uses the same dispatch rule as the other loaders: the thread pool when
        // DeviceInfo.isSecureEnabled() is true, and serial execute() otherwise.
        if (DeviceInfo.isSecureEnabled()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

    public void cancelRequest() {
        if (requestTask!=null && requestTask.getStatus()!= AsyncTask.Status.FINISHED){
            requestTask.onCancel();
        }
    }

}
