/*
 * Submits a choose-your-own exchange request (activity id, price, quantity, token, server names
 * and chosen items) in the background and reports to an ActionCallBack. Success gives code 1 with
 * the raw ResultWrapper, and failure gives code 2 with a FailPublicBean. A new submission first
 * cancels any unfinished one held in the single task field. Failures are unpacked from a wrapper
 * whose data is another ResultWrapper holding the FailPublicBean.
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

public class PropExchangeApplyTask extends BaseController {
	/**
	 * Only the latest submission is kept here; cancelTask acts on this one alone.
	 */
	private RequestTask task;

	public PropExchangeApplyTask(Context context) {
		super(context);
	}

	/**
	 * 自选兑换申请
	 */
	public void submitPropExchange(final int changeActivityId, final double price,
								   final String userToken, final int quantity,
								   final JSONArray serviceNameList, final JSONArray changeList,
								   final ActionCallBack callback) {
		cancelTask();
		this.task = new RequestTask(mContext,new RequestCallBack(){
			@Override
			public ResultWrapper doInBackground() throws RequestException {
				ResultWrapper  resultWrapper=null;
				try {
					// The nested token lets the outer data deserialize as ResultWrapper of
					// FailPublicBean, which onError casts back to that type.
					Type subclassType = new TypeToken<ResultWrapper<
							ResultWrapper<FailPublicBean>>>() {}.getType();
				    // ApiClient takes quantity before price, unlike this method's parameter order,
				    // so keep these positions in step with its signature.
				    resultWrapper=ApiClient.applyRechargePoints(subclassType,changeActivityId,quantity,price,
							userToken,serviceNameList,changeList);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RequestException("(MixSDK)道具自选兑换申请提交失败，请稍后再试01");
				}
				return resultWrapper;
			}

			// Code 1 is sent with whatever result arrives, null included; no content check is made
			// here.
			public void handleExchangeResult(String msg,ResultWrapper result) {
				if (callback != null) {

					callback.onActionResult(1,
							result);

				}
			}

			@Override
			public void onError(String msg,ResultWrapper data) {

				// Both branches deliver a FailPublicBean, so code 2 from this task always carries
				// that type rather than a string.
				if (data!=null){
					ResultWrapper<FailPublicBean> data1= (ResultWrapper<FailPublicBean>) data.getData();
					FailPublicBean data2=null;
					if (data1!=null){

						data2=data1.getData();
					}
					if (callback != null) {

						// Example: the server returns errcMsg with no inner bean, so a fresh bean
						// holding just that message is sent. When a bean exists, its fields stay
						// and only msg is replaced by errcMsg.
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
					// A missing wrapper means no server text is available, so a fixed fallback
					// message is used.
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
				handleExchangeResult(msg,(ResultWrapper) result);
			}

		});
		
		// The thread pool lets this task run alongside other AsyncTasks when isSecureEnabled() is
		// true; otherwise the default executor is used.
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
