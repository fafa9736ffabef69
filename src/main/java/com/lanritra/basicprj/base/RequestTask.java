/*
 * Runs a RequestCallBack's work on an AsyncTask and turns the outcome into a code: 1 for success,
 * 2 for failure, 3 for no network or cancelled. It reports the code through onResponse with a tip
 * message and the raw result. Whether a ResultWrapper counts as success depends on
 * ChannelConfig.channelType.
 */
package com.lanritra.basicprj.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.utils.FormValidator;

public class RequestTask extends AsyncTask<Void, Void, Integer> {

	private boolean cancelled = false;
	
	private RequestCallBack callBack;
	
	private Context context;
	
	private Object lastResult;

	public RequestTask(Context mContext, RequestCallBack mCallBack) {
		callBack = mCallBack;
		context = mContext;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			// The cancelled flag is checked only here, before the work starts. After that, only
			// cancel(true) can interrupt the thread.
			if(!cancelled && FormValidator.isNetworkAvailable(context)){  //网络正常连接的时候.
				// With no callback, code 1 is returned, but onPostExecute then has no one to
				// report to.
				if (callBack != null) {
					lastResult = callBack.doInBackground();
					if (null == lastResult) {
						return 2;
					} else {
						// Channels 7 and 9 treat state "0" as success and rewrite it to "1", so
						// onResponse sees the same success state on every channel. Other channels
						// require "1". A non-null result that is not a ResultWrapper always counts
						// as success.
						if (ChannelConfig.channelType == 7 || ChannelConfig.channelType == 9) {
							if (lastResult instanceof ResultWrapper) {
								if ("0".equals(((ResultWrapper)lastResult).getState())) {  //这两种渠道以"0"表示成功，统一转换为"1"
									((ResultWrapper)lastResult).setState("1");
								} else {
									return 2;
								}
							}
						} else if (lastResult instanceof ResultWrapper && !"1".equals(((ResultWrapper)lastResult).getState())){
							return 2;  //返回码不正确的都视为失败
						}
					}
				}
				return 1;
			}else{
				return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 2;
	}
	
	public void onCancel() {
		cancelled = true;
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Integer result) {
		cancelled = true;
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		int returnCode = 0;
		String tip = "";
		
		if(result.intValue() == 1){
			returnCode = 1;
		}else if(result.intValue() == 2){
			returnCode  = 2;
			tip = "网络加载失败，请稍后重试";
			// For a failure, the ResultWrapper's own error message replaces the default tip when a
			// wrapper came back.
			if ( lastResult != null && lastResult instanceof ResultWrapper) {
				tip = ((ResultWrapper) lastResult).getErrcMsg();
			}
		}else if(result.intValue() == 3){
			returnCode = 3;
			tip = "您的网络未连接，请先连接网络";
		}
		if(callBack != null ){
			callBack.onResponse(returnCode, tip, lastResult);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callBack != null ){
			callBack.onPreExecute();
		}
	}
}
