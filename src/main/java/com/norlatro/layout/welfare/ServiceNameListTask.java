/*
 * Loads one page of server-name entries (token, game, service type, search content, page number
 * and size) in the background and reports to an ActionCallBack. Success gives code 1 with a
 * ServiceNameListInfo, and code 2 with a message string covers a null result or any error.
 * Starting a query cancels the previous one if it has not finished, since only the latest
 * RequestTask is stored.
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
import com.norlatro.layout.bean.welfare.ServiceNameListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;

public class ServiceNameListTask extends BaseController {
	private RequestTask task;

	public ServiceNameListTask(Context context) {
		super(context);
	}

	public void queryServiceNameList(final String token, final String gameId, final int serviceType,
									 final String content, final int pageNo, final int pageSize, final ActionCallBack callback) {

		// Cancelling first prevents an older page from reporting after a new search or page has
		// been requested.
		cancelTask();
		task = new RequestTask(mContext,new RequestCallBack(){
			@Override
			public ResultWrapper<ServiceNameListInfo> doInBackground() throws RequestException {
				ResultWrapper<ServiceNameListInfo> data=null;
				try {
					// The TypeToken subclass preserves ResultWrapper's generic argument so the
					// payload is parsed as ServiceNameListInfo.
					Type subclassType = new TypeToken<ResultWrapper<ServiceNameListInfo>>() {}.getType();
					data= ApiClient.getServerNameIssueList(subclassType, token, gameId,
							serviceType, content, pageNo, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					// Network or parsing exceptions surface only as this fixed-text
					// RequestException; the stack trace is printed.
					throw new RequestException("(MixSDK)获取道具自选列表失败，请稍后再试");
				}
				return data;
			}

			public void handleServiceNameList(String msg,ServiceNameListInfo result) {
				if (callback != null) {
					// A null list result is turned into code 2 with fixed text, so code 1 always
					// comes with a non-null ServiceNameListInfo.
					if (result != null) {
						callback.onActionResult(1,
								result);
					} else {
						callback.onActionResult(2,
								"获取数据异常");
					}
				}
			}

			@Override
			public void onError(String msg,ResultWrapper data) {

				// An empty or null error message is replaced by a fixed default, so code 2 always
				// carries some text.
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
				// The cast expects a ServiceNameListInfo; null passes through the cast and becomes
				// a failure in handleServiceNameList.
				handleServiceNameList(msg,(ServiceNameListInfo) result);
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
		// Only an unfinished task is cancelled; a completed one needs nothing.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
}
