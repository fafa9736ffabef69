/*
 * Runs a runtime permission request and reports the outcome to a
 * PUDOnRequestPermissionsResultCallback. Construction rewrites two action-style names into
 * manifest permission names and builds a UsesPermission whose onComplete decides the outcome.
 * Nothing is requested until star() is called. If any permission ends in the failure list, a
 * dialog that cannot be cancelled offers two choices. One rebuilds the request and starts it
 * again. The other leaves for the home screen and ends the process. On devices below API 23, or
 * when the app targets below 23, star() skips the request and reports success at once.
 */
package com.raldanor.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.raldanor.permission_new.UsesPermission;
import com.raldanor.permission_new.permissions.Permission;

import java.util.ArrayList;

/**
 * 包名: com.raldanor.permission
 *
 * 文件用处: 权限处理器
 */
public class Permissioner {

    private Activity mPermissionActivity;
    private PUDOnRequestPermissionsResultCallback mResultCallback;
    private UsesPermission mUsesPermission;
    /**
     * Set to true when a request is launched. It is reset to false only on the exit button.
     */
    private boolean star = false;
    @Deprecated
    public Permissioner(String[] permissions, Activity permissionActivity, int requestCode,PUDOnRequestPermissionsResultCallback callback){
        init(permissions, permissionActivity, callback);
    }

    public Permissioner(String[] permissions, Activity permissionActivity, PUDOnRequestPermissionsResultCallback callback){
        init(permissions, permissionActivity, callback);
    }

    /**
     * Also re-run from the retry button, which replaces mUsesPermission with a new instance built
     * from the same array and callback.
     */
    private void init(final String[] permissions, final Activity permissionActivity, PUDOnRequestPermissionsResultCallback callback){
        this.mPermissionActivity = permissionActivity;
        this.mResultCallback = callback;
        // With a null array, mUsesPermission stays null, so star() logs and returns without ever
        // calling the callback.
        if(null != permissions){
            for(int i=0; i < permissions.length; i++){
                // The caller's array is changed in place. For example,
                // "ACTION_MANAGE_OVERLAY_PERMISSION" becomes
                // "android.permission.SYSTEM_ALERT_WINDOW", so a retry sees names that are already
                // rewritten.
                if("ACTION_MANAGE_OVERLAY_PERMISSION".equals(permissions[i])){
                    permissions[i] = "android.permission.SYSTEM_ALERT_WINDOW";
                }else if("ACTION_MANAGE_WRITE_SETTINGS".equals(permissions[i])){
                    permissions[i] = "android.permission.WRITE_SETTINGS";
                }
            }
            this.mUsesPermission = new UsesPermission(permissionActivity,permissionActivity.getApplicationContext(), permissions) {
                @Override
                protected void onComplete(ArrayList<String> success, ArrayList<String> deny, ArrayList<String> denyNeverTips, ArrayList<String> failure, ArrayList<String> undist) {
                    super.onComplete(success, deny, denyNeverTips, failure, undist);
                    String okText,title,warnArgs;

                    // Only the failure list decides the result, and the deny, denyNeverTips and
                    // undist lists are not checked here. A null or empty failure list counts as
                    // success.
                    if(null == failure || failure.size() <= 0){
                        mResultCallback.onSuccess();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(mPermissionActivity);
                        warnArgs = "权限:（" + join(failure) + "）未申请成功，请重新申请，拒绝申请则退出游戏";
                        title = "提示";
                        okText = "申请";
                        String cancelText = "退出游戏";
                        // 3: Korean
                        if(mUsesPermission.getLanguage() == 3){
                            warnArgs = "권한:（" + join(failure) + "）신청 실패시 재신청 바랍니다,신청 거부할시 게임에서 로그아웃 하게 됩니다";
                            title = "알림";
                            okText = "신청";
                            cancelText = "로그아웃";
                        }

                        builder.setTitle(title);
                        builder.setMessage(warnArgs);
                        builder.setPositiveButton(okText,new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                permissionActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same request is rebuilt and run again, so the user
                                        // can loop through the dialog until the failure list is
                                        // empty or they choose exit.
                                        init(permissions, permissionActivity, callback);
                                        star();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(cancelText,new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Exit sends the user to the home screen, then kills the process
                                // and stops the JVM, so the callback is never called on this path.
                                star = false;
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                permissionActivity.startActivity(intent);
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                            }
                        });
                        // The dialog cannot be dismissed by back or an outside tap, so one of the
                        // two buttons must be chosen.
                        builder.setCancelable(false);
                        builder.show();
                    }
                }

                @Override
                protected String onCancelTips(int requestCode, ArrayList<String> rationale, boolean isCustomForBiddenTips) {
                    return super.onCancelTips(requestCode, rationale, isCustomForBiddenTips);
                }

                @Override
                protected void onTrue(ArrayList<String> permissions){
                    super.onTrue(permissions);
                }

                @Override
                protected void onFalse(ArrayList<String> permissions, ArrayList<String> forBiddenPermissions, ArrayList<String> undist) {
                    super.onFalse(permissions, forBiddenPermissions, undist);
                }

                @Override
                protected String onTips(int requestCode, ArrayList<String> rationale, boolean isForBidden){
                    return super.onTips(requestCode, rationale, isForBidden);
                }
            };
        }
    }

    /**
     * Maps each key to a display name through Permission.queryName in the current language and
     * joins the names with commas. Two keys give "nameA,nameB" once the trailing comma is cut off.
     * An empty list gives "-".
     */
    public String join(ArrayList<String> permissions){
        StringBuilder builder = new StringBuilder();
        for(String key : permissions){
            builder.append(Permission.queryName(key,mUsesPermission.getLanguage()));
            builder.append(",");
        }
        if(builder.length() > 0){
            builder.setLength(builder.length() - 1);
        }else{
            builder.append("-");
        }
        return builder.toString();
    }
    public boolean isStar() {
        return star;
    }
    @Deprecated
    public void star(boolean isBinderService){
        star();
    }
    public void star(){
        // Stops on a missing or finishing activity, or a missing request, and reports nothing to
        // the callback.
        if(null == mPermissionActivity || mPermissionActivity.isFinishing() || mUsesPermission == null){
            Log.e("用户授权处理","传入参数异常,不进行权限申请");
            return ;
        }
        // Runtime permissions apply only from API 23 (M), so below that the request is treated as
        // granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mPermissionActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M){
            Log.e("用户授权处理","当前机型为6.0以下或应用targetSdkVersion为23以下,不进行权限申请");
            this.mResultCallback.onSuccess();
            return ;
        }
        // Set before run() so isStar() already reports true while the request is in progress.
        this.star = true;
        mUsesPermission.run();
    }
    @Deprecated
    public void onActivityResult(int resultCode,int requestCode, Intent data){

    }
    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Deprecated
    public void onResume() {

    }

}
