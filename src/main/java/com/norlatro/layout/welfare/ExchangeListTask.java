/*
 * Fetches one page of exchangeable props for a role in the background and reports to an
 * ActionCallBack: code 1 with an ExchangListInfo, or code 2 with a message string.
 * queryExchangeList cancels any unfinished earlier request held in the task field. It then builds
 * a RequestTask whose callback makes the ApiClient call, and starts it.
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
import com.norlatro.layout.bean.welfare.ExchangListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ExchangeListTask  extends BaseController {
	/**
	 * Holds only the latest request; each query replaces it, so cancelTask can reach only that
	 * one.
	 */
	private RequestTask task;

	public ExchangeListTask(Context context) {
		super(context);
	}

	public void queryExchangeList(final ActionCallBack callback, final  String token, final String roleId, final int pageNo, final String key,final int pageSize,final int requestType) {

		// Stops a still-running earlier query so its result cannot arrive after the newer request
		// has started.
		cancelTask();
		task = new RequestTask(mContext,new RequestCallBack(){

			@Override
			public ResultWrapper<ExchangListInfo> doInBackground() throws RequestException {
				ResultWrapper<ExchangListInfo> data=null;
				try {
					// The anonymous TypeToken subclass keeps the generic argument, so the response
					// is parsed as ResultWrapper of ExchangListInfo.
					Type subclassType = new TypeToken<ResultWrapper<ExchangListInfo>>() {}.getType();
					data= ApiClient.getExchangeablePropPage(subclassType, token, roleId, pageNo,key, pageSize,requestType);
				} catch (Exception  e) {
					e.printStackTrace();
					// Any exception from the call, parsing included, becomes a RequestException
					// with fixed text; the original is only printed.
					throw new RequestException("(MixSDK)查询道具失败，请稍后再试");
				}
				return data;
			}

			public void handleExchangeList(String msg,ExchangListInfo result) {
				if (callback != null) {
					// A null result is reported as code 2 with a fixed text rather than as
					// success.
					if (result != null) {
						callback.onActionResult(1,
								result);
					} else {
						callback.onActionResult(2,
								"数据获取异常");
					}
				}
			}

			@Override
			public void onError(String msg,ResultWrapper data) {
				if (TextUtils.isEmpty(msg)) {
					msg = "(MixSDK)查询道具列表失败，请稍后再试";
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
				handleExchangeList(msg,(ExchangListInfo) result);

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
		// Finished tasks are left alone; onCancel is called only on a task that is pending or
		// running.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
}
