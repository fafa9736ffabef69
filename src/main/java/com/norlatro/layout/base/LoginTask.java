/*
 * Runs a login request as an AsyncTask with the same flow as RequestTask, minus the token-refresh
 * and logout handling. fetchResult accepts the callback's ResultWrapper only if it has no error
 * code and its state is either missing or equal to the subclass's expectedState(). handleResult
 * then calls onSuccess with the whole wrapper, or onError with just a message. A set cancelled
 * flag suppresses both.
 */
package com.norlatro.layout.base;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.PhoneUtils;

public abstract class LoginTask extends AsyncTask<Void, Void, Integer>{
	private Context mContext;

	private RequestCallBack callback;

	/**
	 * Declared as Object, but only a ResultWrapper can pass fetchResult's checks as a success.
	 */
	private Object lastResult;

	private boolean cancelled = false;

	public LoginTask(Context ctx, RequestCallBack callback){
		this.callback = callback;
		mContext = ctx;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return fetchResult(params);
	}

	/**
	 * 
	 * @param params
	 * @return 0 未定义 1成功 2出错（包括http以及业务错误） 3 无网络
	 */
	protected Integer fetchResult(Void... params) {
		try {
			// 如果已被取消，则不再发起网络请求。
			if (cancelled) {
				return 3;
			}
			// 判断网络是否已连上
			if (!PhoneUtils.isNetworkConnected(mContext)) {
				return 3;
			}

			if (callback != null) {
				lastResult = callback.doInBackground();
				if (lastResult == null) {
					return 2;
				}
				if (!(lastResult instanceof ResultWrapper)) { // 未知业务返回类同错误
					return 2;
				} else {
					if (lastResult instanceof ResultWrapper && 
							((ResultWrapper<?>) lastResult).getError_code() != null) {

						return 2;
					}
					// A missing state passes; only a non-null state different from expectedState()
					// is an error. For example, with expectedState "0", state "5" gives 2 while a
					// null state gives 1.
					if(lastResult instanceof ResultWrapper && ((ResultWrapper)lastResult).getState() != null && 
							!((ResultWrapper)lastResult).getState().equals(expectedState()))
					{
						return 2;
					}
				}
			} else {
				return 1;
			}
		} catch (RequestException re) {
			re.printStackTrace();
			return 2;
		}

		return 1;

	}

	/**
	 * Each subclass supplies the state string that counts as success for its request.
	 */
	abstract public String expectedState();

	/**
	 * 在UI线程处理最终结果，回调成功或失败.
	 * 
	 * @param result
	 *            请求结果码.
	 */
	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		boolean success = false;
		String errorMsg = "";
		try {
			if (result == 1) { // 完成取得数据
				success = true;
				errorMsg = (lastResult instanceof ResultWrapper) ? ((ResultWrapper) lastResult)
						.getErrcMsg() : "";
			} else if (result == 2) { // 请求出错
				errorMsg = (lastResult != null && lastResult instanceof ResultWrapper) ? ((ResultWrapper) lastResult)
						.getErrcMsg() : "(MixSDK)加载失败,请稍后重试";
			} else if (result == 3) {
				errorMsg = "(MixSDK)您的网络未连接，请先连接网络";
			}

			if (cancelled) {
				return;
			}
			if (callback == null) {
				return;
			}

			if (success) { // 完成取得数据
				// Success always passes an empty message and the whole wrapper, including any
				// server message inside it.
				callback.onSuccess("", lastResult);
			} else if (result == 3) {
				// 无网络连接
				callback.onError(errorMsg, null);
			} else {
				// Both failure branches pass null as the data, so the callback gets only the
				// message text.
				callback.onError(errorMsg, null);
			}

		} catch (Throwable e) {
			if (cancelled) {
				return;
			}
			if (callback == null) {
				return;
			}
			// Exceptions from message building or from onSuccess are reported once as a generic
			// load failure, unless the task was cancelled.
			callback.onError("(MixSDK)加载失败,请稍后重试", null);
		}

	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * 重写此函数，通知界面中止加载
	 * 
	 * @param result
	 */
	protected void handleCancelled(Integer result) {
		this.cancelled = true;
		super.onCancelled(result);
	}

	public boolean getCancelFlag() {
		return cancelled;
	}

	/**
	 * 中止当前的请求
	 */
	public void onCancel() {
		this.cancelled = true;
		// The flag is set first, so a fetchResult that has not yet started returns 3 without
		// running the callback's request.
		this.cancel(true);
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}

	@Override
	protected void onCancelled(Integer result) {
		handleCancelled(result);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callback!=null) callback.onPreExecute();
	}

}
