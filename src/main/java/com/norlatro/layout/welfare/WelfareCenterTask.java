/*
 * Requests one page of welfare-centre data for a game in the background and reports to an
 * ActionCallBack. Success gives code 1 with a WelfareCenterBean; a null result or any error gives
 * code 2 with a message string. The class holds one RequestTask: each query cancels any unfinished
 * one, creates a new task with an anonymous callback and starts it on an executor chosen by
 * DeviceInfo.isSecureEnabled().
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
import com.norlatro.layout.bean.welfare.WelfareCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class WelfareCenterTask  extends BaseController {

	private RequestTask task;

	public WelfareCenterTask(Context context) {
		super(context);
	}

	public void queryWelfareCenter(final  ActionCallBack callback,final String gameId, final   int pageNo ,final int pageSize) {

		// Ensures only one welfare query is active, so a stale page cannot overwrite a newer one.
		cancelTask();
		task = new RequestTask(mContext,new RequestCallBack(){
			@Override
			public ResultWrapper<WelfareCenterBean> doInBackground() throws RequestException {
				ResultWrapper<WelfareCenterBean> data=null;
				try {
					// The anonymous TypeToken subclass captures ResultWrapper of WelfareCenterBean
					// for parsing the response.
					Type subclassType = new TypeToken<ResultWrapper<WelfareCenterBean>>() {}.getType();
					data= ApiClient.getRebateList(subclassType,gameId,pageNo,pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					// All request failures collapse to this fixed-text RequestException; the cause
					// is only printed.
					throw new RequestException("(MixSDK)获取福利中心数据失败，请稍后再试");
				}
				return data;
			}

			public void handleWelfareCenter(String msg,WelfareCenterBean result) {
				// A null bean is reported as code 2 with fixed text, so code 1 always carries a
				// non-null WelfareCenterBean.
				if (result!=null){
					if (callback!=null){
						callback.onActionResult(1,
								result);
					}
				}else {
					if (callback != null) {
						callback.onActionResult(2,
								"数据获取异常");
					}
				}
			}

			@Override
			public void onError(String msg,ResultWrapper data) {

				// An empty or null message falls back to a fixed default text.
				if (TextUtils.isEmpty(msg)) {
					msg = "(MixSDK)获取公告列表失败，请稍后再试";
				}
				if (callback != null) {
					callback.onActionResult(2, msg);
				}
			}
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(String msg,Object result) {
				// The cast expects a WelfareCenterBean; null passes through and is then reported
				// as a failure.
				handleWelfareCenter(msg,(WelfareCenterBean) result);

			}

		});

		// When isSecureEnabled() is true the task runs on the shared thread pool; otherwise
		// execute() uses AsyncTask's default executor.
		if (DeviceInfo.isSecureEnabled()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new  Void[0]);
		} else {
			task.execute(new  Void[0]);
		}

	}

	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

}
