/*
 * Checks the server for a hot-update patch, then either asks the user or decides silently whether
 * to install it, and reports the outcome through an ActionCallBack. checkAndDownload or
 * checkUpdate sets the shared fields and starts a RequestTask with this object as its callback;
 * doInBackground fetches the update info and onSuccess passes it to handleUpdateInfo. That method
 * fills bundleInfo, clears any old folder for the same version and starts a PatchInstallTask given
 * mHandler. The handler records and installs the patch, and finishUpdate either schedules a
 * process exit for mandatory updates or returns code 3.
 */
package com.norlatro.layout.update;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.raldanor.fixcore.DroidFix;
import com.raldanor.toast.ToastUtils;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.hotupdata.MixFixContants;
import com.norlatro.layout.auth.ApiClient2;
import com.norlatro.layout.base.BaseController;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.BundleInfo;
import com.norlatro.layout.bean.HotUpdataResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.task2.PatchInstallTask;
import com.norlatro.layout.util.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * @ClassName: HotUpdateManager
 * @Description: 热更管理
 */
public class HotUpdateManager extends BaseController implements RequestCallBack {
    /**
     * Receives result codes: 0 when the request failed, 1 with the new SDK version after success,
     * 2 for a bad response or path, and 3 when the flow is finished or there is nothing to do.
     */
    private ActionCallBack callback;
    private RequestTask task;

    private String appId;
    private String appKey;

    /**
     * Set from the server response; when true, every install outcome ends by killing the process.
     */
    private boolean mandatory;
    /**
     * True only for checkAndDownload, which shows the progress dialog and toasts.
     */
    private boolean showToast;
    /**
     * Caller-given source. A value of 1 combined with a non-mandatory update installs without
     * asking; checkAndDownload uses 2.
     */
    private int mFrom;

    /**
     * Recreated for each check and filled in handleUpdateInfo; the install task and the handler
     * both read this same instance.
     */
    private BundleInfo bundleInfo;
    private String latestSdkVersion; // 服务器端最新的sdk版本

    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be built on a
     * thread that has one, such as the main thread, and messages then run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 3 is treated as a finished install and 4 and 5 as failures; 6, which finishUpdate
            // posts itself, is the restart request.
            switch (msg.what) {
                case 3:
                    // The state, folder and version are saved before the dex is installed.
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_path_updata_status", bundleInfo.getUpdataState());
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_path_now", bundleInfo.getPath());
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_version_sdk_updata", bundleInfo.getSdkVersion());

                    // The patch file is expected under a fixed name inside the version folder
                    // chosen in handleUpdateInfo.
                    File fixFile = new File(bundleInfo.getPath() + File.separator + "MixFixPatch.dex");
                    DroidFix.installPatch(mContext, fixFile);
                    finishUpdate(1);
                    break;
                case 5:
                    finishUpdate(0);
                    break;
                case 4:
                    finishUpdate(0);
                    break;
                case 6:
                    restartGame();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param type 0 更新失败 1 更新成功
     * @Title: finishUpdate
     */
    private void finishUpdate(int type) {
        DialogManager.getInstance().dismissHotUpdataDialog();
        // A mandatory update ends with a toast and, 3000 ms later, message 6, which exits the
        // process; the callback is not called on that path.
        if (mandatory) {
            if (type == 1) {
                ToastUtils.show("(MixSDK)系统资源更新完毕，重启后生效，即将退出游戏");
                mHandler.sendEmptyMessageDelayed(6, 3000);
            } else if (type == 0) {
                ToastUtils.show("(MixSDK)系统资源更新失败，重启后重新更新，即将退出游戏");
                mHandler.sendEmptyMessageDelayed(6, 3000);
            }
        } else {
            if (showToast) {
                if (type == 1) {
                    // Code 1 with the version is sent only on success with toasts on, and is
                    // followed by code 3, so the caller may receive two results.
                    if (latestSdkVersion != null) {
                        callback.onActionResult(1, latestSdkVersion);
                    }
                    ToastUtils.show("(MixSDK)系统资源更新完毕，重启后生效");
                } else if (type == 0) {
                    ToastUtils.show("(MixSDK)系统资源下载失败，重启后将继续更新操作");
                }
            }
            // Every non-mandatory outcome ends with code 3.
            callback.onActionResult(3, null);
        }

    }

    private void restartGame() {
        // Kills this package's background processes, then the current process, then exits the VM;
        // nothing after this runs.
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(mContext.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public HotUpdateManager(Context mContext) {
        super(mContext);
    }

    /**
     * User-facing check: toasts and the progress dialog are on, and mFrom is fixed to 2, so even
     * an optional update is offered in a dialog.
     */
    public void checkAndDownload(ActionCallBack callback, String appId, String appKey) {
        this.callback = callback;
        this.appId = appId;
        this.appKey = appKey;
        this.bundleInfo = new BundleInfo();
        this.mFrom = 2;
        this.showToast = true;
        cancelTask();
        task = new RequestTask(mContext, this);
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Quiet check with no toasts; when from is 1, an optional update installs straight away.
     */
    public void checkUpdate(ActionCallBack callback, String appId, String appKey, int from) {
        this.mFrom = from;
        this.callback = callback;
        this.appId = appId;
        this.appKey = appKey;
        this.bundleInfo = new BundleInfo();
        this.showToast = false;
        cancelTask();
        task = new RequestTask(mContext, this);
        if (DeviceInfo.isSecureEnabled()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public void onPreExecute() {
        // Only the user-facing check shows the dialog, though both result paths dismiss it.
        if (showToast) {
            DialogManager.getInstance().showProgressDialog(mContext, "加载中...");
        }
    }

    @Override
    public void onSuccess(String message, Object wrapper) {
        handleUpdateInfo(message, (HotUpdataResponse) wrapper);
    }

    @Override
    public void onError(String message, ResultWrapper errorResult) {
        DialogManager.getInstance().dismissProgressDialog();
        if (showToast) {
            if (TextUtils.isEmpty(message)) {
                message = "(MixSDK)版本信息加载失败!";
            }
            ToastUtils.show(message);
        }
        // Code 0 is sent whether or not a toast was shown.
        callback.onActionResult(0, null);
    }

    public void handleUpdateInfo(String message, final HotUpdataResponse wrapper) {
        DialogManager.getInstance().dismissProgressDialog();
        if (null != wrapper && wrapper.getUpdataState() != null) {
            // State "0" means no update; a state that is not a number makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(wrapper.getUpdataState()) == 0) {
                if (showToast) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.show("(MixSDK)当前无需更新");
                    } else {
                        ToastUtils.show(message);
                    }
                }
                callback.onActionResult(3, message);
            } else {
                latestSdkVersion = wrapper.getLastUsdkver();

                bundleInfo.setUpdataState(wrapper.getUpdataState());
                bundleInfo.setSdkVersion(wrapper.getLastUsdkver());
                bundleInfo.setDownLoadUrl(wrapper.getDownloadUrl());
                bundleInfo.setMd5(wrapper.getMd5());

                String fixDirStr = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + MixFixContants.YD_FIX_DIR;
                // The folder is named after the server's SDK version; for example, version "1.2"
                // gives the fix folder plus "/1.2".
                String fileStr = fixDirStr + File.separator + wrapper.getLastUsdkver();
                File file = new File(fileStr);
                // A version that leaves the fix folder is rejected; for example, "../x" resolves
                // outside it and yields code 2 before anything is deleted.
                if (!isInsideDir(new File(fixDirStr), file)) {
                    callback.onActionResult(2, null);
                    return;
                }
                // An existing folder for this version is removed whole, so files from an earlier
                // attempt do not mix with the new download.
                if (file.exists() && file.isDirectory()) {
                    deleteDir(file); // 删除已存在的同版本补丁目录
                }

                bundleInfo.setPath(fileStr);

                mandatory = wrapper.getMandatoryUpdate() == 1;
                // An optional update from source 1 installs with no dialog, and its result comes
                // back through mHandler.
                if ((mFrom == 1) && !mandatory) {
                    PatchInstallTask unZipTask = new PatchInstallTask(MixSDK.getContext(), bundleInfo, mHandler);
                    if (DeviceInfo.isSecureEnabled()) {
                        unZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        unZipTask.execute();
                    }
                    return;
                }

                // The first listener handles a refusal and returns code 3 with nothing installed;
                // the second shows loading and starts the install.
                DialogManager.getInstance().showUpdateDialog(mContext, wrapper, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().dismissHotUpdataDialog();
                        callback.onActionResult(3, null);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showUpdateLoading();
                        PatchInstallTask unZipTask = new PatchInstallTask(mContext, bundleInfo, mHandler);
                        if (DeviceInfo.isSecureEnabled()) {
                            unZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            unZipTask.execute();
                        }
                    }
                });
            }
        } else {
            callback.onActionResult(2, null);
        }
    }

    @Override
    public ResultWrapper<HotUpdataResponse> doInBackground() throws RequestException {
        ResultWrapper<HotUpdataResponse> wrapper;
        try {
            Type type = new TypeToken<ResultWrapper<HotUpdataResponse>>() {
            }.getType();
            // Any failure, including a parse error, becomes a RequestException with a fixed
            // message, and the cause is dropped.
            wrapper = ApiClient2.requestHotUpdate(type, appId, appKey);
            return wrapper;
        } catch (Exception e) {
            throw new RequestException("获取热更信息失败，请稍后重试！");
        }
    }


    public void cancelTask() {
        // Only a task that has not finished is cancelled, through its own onCancel.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    private static boolean isInsideDir(File baseDir, File target) {
        try {
            // Appending the separator stops a sibling such as "fixdir2" from passing as inside
            // "fixdir"; a target equal to the base itself also fails.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside.
            return false;
        }
    }

    private static void deleteDir(File dir) {
        // Deletion is depth-first, so children go before their parent because File.delete fails on
        // a non-empty folder. If listFiles returns null, the final delete is still attempted, and
        // delete results are not checked.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }
}
