/*
 * Fetches the notice list off the main thread and decides what to show from the response. If a
 * download notice is present and non-empty, a dialog opens for its first entry and result code 1
 * is reported. Otherwise the regular notices are stored in SessionManager and code 2 is reported
 * with the raw wrapper. After either outcome, or after a request error, the overlay check runs and
 * may show the floating logo. The request runs through a V2LoginTask, and cancelTask stops the
 * last one.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.LoginTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.V2LoginTask;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.FloatWindowManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 获取公告通知数据
 *
 */

public class NoticeLoader extends BaseController {

    /**
     * Declared as a LoginTask; holds the V2LoginTask created by loadNoticeList.
     */
    private LoginTask task;

    public NoticeLoader(Context mContext){
        super(mContext);
    }

    /**
     * On API 23 and above, for apps targeting 23 or above, shows the floating logo when
     * Settings.canDrawOverlays is false. Older platforms skip the check entirely, and exceptions
     * are only printed.
     */
    private void requestOverlayPermission(Context context){
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                try {
                    if(!Settings.canDrawOverlays(context)){
                        FloatWindowManager.getInstance().showLogo(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadNoticeList(final ActionCallBack callback){
        cancelTask();
        RequestCallBack callBack = new RequestCallBack(){

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try{
                    // Raw wrapper type: the payload lists are not typed here and are converted in
                    // onSuccess.
                    Type type = new TypeToken<ResultWrapper>(){}.getType();
                    return ApiClient2.requestNoticeList(type);
                }catch (Exception e){
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取公告列表失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object o) {
                try {
                    Gson gson = new Gson();
                    ResultWrapper data = (ResultWrapper) o;
                    if(data.getDownload_notice_data() != null){
                        // The untyped payload is turned into a JSON tree and read back as a
                        // NoticeInfo list, because the raw wrapper carries no element type.
                        ArrayList<NoticeInfo> list2 = gson.fromJson(gson.toJsonTree(data.getDownload_notice_data()), new TypeToken<ArrayList<NoticeInfo>>() {
                        }.getType());
                        // Only the first download notice is shown; an empty list falls through to
                        // the regular notices, the same as a missing one.
                        if(list2 != null && list2.size() > 0){
                            //动态下载的公告
                            DialogManager.getInstance().showDownloadNoticeDialog(mContext, list2.get(0).getDetailUrl(), list2.get(0).getTitle());
                            if(callback != null){
                                callback.onActionResult(1, o);
                            }
                        }else{
                            if(data.getData() != null){
                                ArrayList<NoticeInfo> list = gson.fromJson(gson.toJsonTree(data.getData()), new TypeToken<ArrayList<NoticeInfo>>() {
                                }.getType());
                                SessionManager.setNotices(list);
                            }
                            if(callback != null){
                                // Code 2 here means no download notice was shown, not that the
                                // request failed; the callback still receives the wrapper.
                                callback.onActionResult(2, o);
                            }
                        }
                    }else{
                        if(data.getData() != null){
                            ArrayList<NoticeInfo> list = gson.fromJson(gson.toJsonTree(data.getData()), new TypeToken<ArrayList<NoticeInfo>>() {
                            }.getType());
                            SessionManager.setNotices(list);
                        }
                        if(callback != null){
                            callback.onActionResult(2, o);
                        }
                    }
                    // Runs after both branches of a successful response, but is skipped when
                    // parsing throws.
                    requestOverlayPermission(mContext);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("TAG", "getNoticeList err:"+e.getMessage());
                    if(callback != null){
                        // Parse or display errors report code 2 with an empty string instead of
                        // the wrapper.
                        callback.onActionResult(2, "");
                    }
                }

            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if(TextUtils.isEmpty(msg)){
                    msg = "(MixSDK)获取公告列表失败，请稍后再试";
                }
                if(callback != null){
                    callback.onActionResult(2, msg);
                }
                requestOverlayPermission(mContext);
            }
        };
        task = new V2LoginTask(mContext, callBack);
        if(DeviceInfo.isSecureEnabled()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }


    public void cancelTask(){
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.onCancel();
        }
    }

}
