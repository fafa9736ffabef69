/*
 * Runs one network request as an AsyncTask and maps its outcome to a status code: 1 success, 2
 * error, 3 no network or cancelled, 4 login expired. The caller's RequestCallBack does the actual
 * request in doInBackground; fetchResult then checks the returned ResultWrapper's error code and
 * state. State "10" triggers a token refresh that rewrites stored user info and, for non-login
 * requests, repeats the request once. On the UI thread, handleResult turns the code into
 * onSuccess/onError, or for code 4 into a toast plus logout. The cancelled flag, set by any cancel
 * path, suppresses all callbacks.
 */
package com.norlatro.layout.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.nav.AccountDeleteHelper;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.PhoneUtils;

/**
 * description: 包含了登录登出的统一处理
 */
public class RequestTask extends AsyncTask<Void, Void, Integer>{
	private Context mContext;

	private RequestCallBack callback;

	/**
	 * Written on the background thread by fetchResult and read on the UI thread by handleResult.
	 * After a token refresh it holds either the refresh response or the retried request's
	 * response.
	 */
	private ResultWrapper lastResult;

	private boolean cancelled = false;

	public RequestTask(Context ctx, RequestCallBack callback){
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
	 * @return 0 未定义 1成功 2出错（包括http以及业务错误） 3 无网络 4 登录失效
	 */
	protected Integer fetchResult(Void... params) {

		try {
			// 如果已被取消，则不再发起网络请求。
			if (cancelled) {
				// A cancelled task reports 3, but handleResult skips callbacks while the flag is
				// set, so the callback never sees this code.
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
				if (!(lastResult instanceof ResultWrapper)) { 
					return 2;
				} else {
					// Any error code, or a missing state, counts as failure (2) before the state
					// is examined. State "0" falls through to the final return 1.
					if (lastResult.getError_code() != null) {
						return 2;
					}
					if(lastResult.getState() == null){
						return 2;
					}
					
					//非成功状态
					if (!lastResult.getState().equals("0")) {
						//登录失效
						if(lastResult.getState().equals("10"))
						{
							try {
								ResultWrapper<UserInfo> result = ApiClient2.refreshToken(
										new TypeToken<ResultWrapper<UserInfo>>(){}.getType());
								// A refresh that does not return state "0" with data counts as an
								// expired login (4), which handleResult turns into a logout.
								if(!"0".equals(result.getState()) || (result.getError_code() != null) ||
										result.getData() == null){
									//自动登录失败
									return 4;
								}

								// With an active session, the current user's tokens are replaced,
								// saved and set as the session user. Otherwise the stored account
								// named in the failed response is updated, and an unknown account
								// yields 4.
								if(MixSDK.isLogin())
								{
									//替换老帐号的token
									AccountDeleteHelper helper = new AccountDeleteHelper(mContext);
									UserInfo userInfo = SessionManager.getUserInfo();
									if(userInfo != null)
									{
										userInfo.setAccessToken(result.getData().getAccessToken());
										userInfo.setRefreshToken(result.getData().getRefreshToken());
										userInfo.setLastLoginTime(System.currentTimeMillis() + "");
										helper.saveUserInfo(userInfo);
										helper.close();

										SessionManager.setCurrentUser(new UserInfo(userInfo, false));
									}
								}else{
									// If the response carries no account name, nothing is stored,
									// but the flow still continues to the login-URL check and
									// retry below.
									String loginName = lastResult.getAccount();

									if(!TextUtils.isEmpty(loginName))
									{
										//替换老帐号的token
										AccountDeleteHelper helper = new AccountDeleteHelper(mContext);
										UserInfo userInfo = helper.findByAccount(loginName);
										if(userInfo == null || TextUtils.isEmpty(userInfo.getAccount())) {
											helper.close();
											return 4;
										}
										userInfo.setAccessToken(result.getData().getAccessToken());
										userInfo.setRefreshToken(result.getData().getRefreshToken());
										userInfo.setLastLoginTime(System.currentTimeMillis() + "");
										helper.updateUserInfo(userInfo);
										helper.close();
									}
								}

								//如果是登陆请求则不在需要在进行第二次请求
								if(SharedPrefsHelper.getInstance().getString("LOGIN").equals(
										lastResult.getLocalHostURL()))
								{
									// The request URL matches the one stored under "LOGIN", so the
									// refresh response itself becomes the page's result and the
									// login is not repeated.
									lastResult = result;//页面使用的登陆结果要修改一下
								}else{//如果不是登陆请求，则使用新的token重新请求一次，并将请求结果返回给页面
									//用新的token再请求一次
									lastResult = callback.doInBackground();
									// The retry calls callback.doInBackground exactly once more.
									// An error code, a missing state or any state other than "0"
									// on this attempt gives 2 and is never refreshed again.
									if (!(lastResult instanceof ResultWrapper)) { 
										return 2;
									}
									if (lastResult.getError_code() != null) {
										return 2;
									}
									if(lastResult.getState() == null){
										return 2;
									}

									if((lastResult.getState() != null && !lastResult.getState().equals("0"))){
										return 2;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception during the refresh, the storage update or the
								// retry counts as an expired login (4).
								return 4;

							}
						}else if(lastResult.getState().equals("4")){
							// 用当前登录帐号获取的token
							if(MixSDK.isLogin() && !TextUtils.isEmpty(lastResult.getAccessToken()) &&
									!lastResult.getAccessToken().equals(SessionManager.getUserInfo().getAccessToken()))
							{
								// Reached only when logged in and the response's access token is
								// non-empty and differs from the current user's. Any other state
								// "4" response gives 4 in the else branch below.
								try {
									//用新的token再请求一次
									lastResult = callback.doInBackground();
									if (!(lastResult instanceof ResultWrapper)) { 
										return 2;
									}
									if (lastResult.getError_code() != null) {
										return 2;
									}
									if(lastResult.getState() == null){
										return 2;
									}

									if((lastResult.getState() != null && !lastResult.getState().equals("0"))){
										return 2;
									}
								} catch (Exception e) {
									e.printStackTrace();
									return 4;

								}
							} else {
								return 4;
							}
						}else{
							// Any other state besides "0", "10" and "4" is an ordinary error.
							return 2;
						}
					}
				}
			} else {
				// Without a callback no request runs and the task reports success. handleResult
				// then calls nothing, because callback is null.
				return 1;
			}
		} catch (RequestException re) {
			// RequestException is mapped to a plain error (2), not to a logout.
			return 2;
		}

		return 1;

	}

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
				if (lastResult instanceof ResultWrapper) { 
					errorMsg = ((ResultWrapper) lastResult).getErrcMsg();
				}
			} else if (result == 2) { // 请求出错
				if (lastResult != null && lastResult instanceof ResultWrapper) {
					errorMsg = ((ResultWrapper) lastResult).getErrcMsg();
				} else {
					errorMsg = "(MixSDK)加载失败,请稍后重试";
				}

			} else if (result == 3) {
				errorMsg = "(MixSDK)您的网络未连接，请先连接网络";
			}else if (result == 4) {
				// Code 4 shows the server's message or a default login-expired message, turns off
				// auto-login and logs the account out. It returns before the cancel check, so this
				// happens even when the flag is set, and the callback is never told.
				ToastUtils.show(lastResult != null && lastResult instanceof ResultWrapper 
						&& !TextUtils.isEmpty(((ResultWrapper)lastResult).getErrcMsg()) ? ((ResultWrapper) lastResult).getErrcMsg()
								: "(MixSDK)登录有效期超时， 请重新登录");
				ChannelSettings.getInstance(mContext).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, false);
				MixSDK.logoutAccount();
				return;
			}

			// Once the cancelled flag is set, no callback runs for any result code.
			if (cancelled) {
				return;
			}
			if (callback == null || result == 4 ) {
				return;
			}

			if (success) { // 完成取得数据
				// A DeepLoginResponse is passed whole; every other wrapper passes only getData().
				// For example, after a refresh and a successful retry, the page receives the
				// retried response's data.
				if (lastResult instanceof DeepLoginResponse) {
					callback.onSuccess(errorMsg,  lastResult);
				} else {
					callback.onSuccess(errorMsg,  lastResult.getData());
				}
			} else if (result == 3) {
				// 无网络连接
				callback.onError(errorMsg, lastResult);
			} else {
				// Errors hand over the wrapper itself, possibly null, so the callback can read its
				// state and message.
				callback.onError(errorMsg,  lastResult);

			}

		} catch (Throwable e) {
			// An exception thrown while building the message or inside a callback lands here and
			// is reported as a generic load failure, again skipped when cancelled.
			if (cancelled) {
				return;
			}
			if (callback == null || result == 4) {
				return;
			}
			if (lastResult instanceof ResultWrapper) {
				callback.onError("(MixSDK)加载失败,请稍后重试",  lastResult);
				return;
			}
			callback.onError("(MixSDK)加载失败,请稍后重试",  null);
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
		// The flag is set before cancel(true), so a fetchResult that has not yet reached its first
		// check returns 3 without calling the callback's doInBackground.
		this.cancelled = true;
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
		// Runs on the UI thread before any background work, so the callback can show its loading
		// state first.
		if(callback!=null) callback.onPreExecute();
	}

}
