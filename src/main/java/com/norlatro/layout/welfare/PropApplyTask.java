/*
 * Submits a prop application (submit type, product list, game, token, role) in the background and
 * reports to an ActionCallBack. Success gives code 1 with the raw ResultWrapper, and failure gives
 * code 2 with a FailPublicBean. The class keeps a single RequestTask, cancels any unfinished one
 * before a new submission, and picks the executor from DeviceInfo.isSecureEnabled(). Failure
 * details are read from a two-level wrapper whose inner level carries the FailPublicBean.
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

import org.json.JSONArray;

import java.lang.reflect.Type;

public class PropApplyTask extends BaseController {
	private RequestTask task;

	public PropApplyTask(Context context) {
		super(context);
	}

	/**
	 * 提交道具信息
	 */
	public void submitPropApply(final int submitType, final JSONArray productList,
								final String gameId, final String userToken,final String roleId, final ActionCallBack callback) {
		cancelTask();
		this.task = new RequestTask(mContext,new RequestCallBack(){
			@Override
			public ResultWrapper doInBackground() throws RequestException {
				ResultWrapper data=null;
				try {
					// The nested token describes a wrapper whose data is itself a ResultWrapper of
					// FailPublicBean; the cast in onError relies on that shape.
					Type subclassType = new TypeToken<ResultWrapper<
							ResultWrapper<FailPublicBean>>>() {}.getType();
					data= ApiClient.applyRebate(subclassType,submitType,productList,gameId,userToken,roleId);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the request or parsing is replaced by this fixed-text
					// RequestException.
					throw new RequestException("(MixSDK)道具自选申请提交失败，请稍后再试01");
				}
				return data;
			}

			// Success is reported with code 1 whenever a callback is set, even if result is null,
			// and the caller gets the whole wrapper.
			public void handleApplyResult(String msg,ResultWrapper result) {
				if (callback != null) {

					callback.onActionResult(1,
							result);

				}
			}

			@Override
			public void onError(String msg,ResultWrapper data) {

				// Every branch sends a FailPublicBean with code 2, never a plain string; its text
				// comes from the outer wrapper's getErrcMsg().
				if (data!=null){
					ResultWrapper<FailPublicBean> data1= (ResultWrapper<FailPublicBean>) data.getData();
					FailPublicBean data2=null;
					if (data1!=null){
						data2=data1.getData();
					}
					if (callback != null) {

						// Example: errcMsg is set but the inner wrapper is null, so data2 stays
						// null and a new bean carrying only that message is sent. If the server
						// did send a bean, its other fields are kept and only msg is overwritten.
						if (data2==null){
							data2=new FailPublicBean();
							data2.setMsg(data.getErrcMsg());
							callback.onActionResult(2,data2);
						}else {
							data2.setMsg(data.getErrcMsg());
							callback.onActionResult(2,data2);
						}

					}
				}else {
					// With no wrapper there is no server message, so a fixed fallback text is put
					// in a new bean.
					if (callback!=null){
						FailPublicBean data2=new FailPublicBean();
						data2.setMsg("(MixSDK)提交失败，稍后再试");
						callback.onActionResult(2,data2);
					}
				}

			}
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(String msg,Object result) {
				handleApplyResult(msg,(ResultWrapper) result);
			}

		});
		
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
