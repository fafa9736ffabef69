/*
 * Runs a login request through DeepLoginControl and turns its result into stored session state, UI
 * feedback and a LoginCallBack notification. login cancels any earlier request, shows a progress
 * dialog on the UI thread, gathers the device ID and the app signature MD5, and passes them with
 * the caller's credentials to deepLogin. The same actionCallBack, built in the constructor,
 * handles every response. A code of 1 stores the user and reports loginSuccess; any other code
 * clears the session, logs out and reports loginFaild. The progress dialog is dismissed in both
 * cases.
 */
package com.lanritra.basicprj.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.LoginResponse;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Utils;
import com.raldanor.phone.DeviceUtil;

public class SimpleLoginCtol {
    private Activity activity;
    private LoginCallBack loginCallBack;
    private ActionCallBack actionCallBack;
    private DeepLoginControl loginControl;

    public SimpleLoginCtol(Activity activity, LoginCallBack callBack) {
        this.activity = activity;
        this.loginCallBack = callBack;
        // Created once per controller and handed to each deepLogin call. A whichCallback of 1
        // carries a LoginResponse as data; any other value carries a String error message.
        this.actionCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int whichCallback, Object data) {
                if (whichCallback == 1) {
                    LoginResponse loginResponse = (LoginResponse) data;
                    UserInfoBean userInfos = new UserInfoBean();
                    userInfos.setToken(loginResponse.getToken());
                    userInfos.setUsername(loginResponse.getUsername());
                    userInfos.setAccount(loginResponse.getAccount());
                    // The speed config is copied only when the response has one, so otherwise the
                    // bean keeps its own default.
                    if(loginResponse.getH5SpeedConfig()!=null){
                        userInfos.setH5SpeedConfig(loginResponse.getH5SpeedConfig());
                    }
                    // The user is stored before the float view, the notice and the listener run,
                    // so all of them can read the new session.
                    UserHelper.setUserInfo(userInfos);
                    MainSDK.showFloatView(SimpleLoginCtol.this.activity);
                    NoticeBean noticeBean = UserHelper.getNoticeBean();
                    // The notice is shown only when showWhere is 1, and only while the activity is
                    // still alive, because a dialog needs a window.
                    if(noticeBean != null && noticeBean.getShowWhere()==1){
                        if(SimpleLoginCtol.this.activity!=null && !SimpleLoginCtol.this.activity.isDestroyed()){
                            DialogManager.getInstance().showNoticeDialog(SimpleLoginCtol.this.activity, noticeBean, null);
                        }
                    }

                    // The verification call does not hold back the loginSuccess call below it. A
                    // failed check is only logged and toasted, and the user stays logged in.
                    if(ChannelConfig.loginCheckEnabled){
                        //验证登录
                        CheckLoginControl checkLoginControl= new CheckLoginControl(activity);
                        checkLoginControl.checkLogin(CsdkContants.PID, loginResponse.getToken(), new ActionCallBack() {
                            @Override
                            public void onActionResult(int whichCallback, Object data) {
                                if(whichCallback != 1){
                                    LogUtil.e("登录验证失败！-->"+(String)data);
                                    Toast.makeText(activity, "登录验证失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                    SimpleLoginCtol.this.loginCallBack.loginSuccess(userInfos);

                } else {
                    // On failure the session is cleared before the float view is closed and logout
                    // runs, so nothing reads stale user data.
                    UserHelper.setUserInfo(null);
                    MainSDK.closeFloatView(SimpleLoginCtol.this.activity);
                    MainSDK.logout(SimpleLoginCtol.this.activity);

                    // The failure code is always 0. The listener hears of the failure before the
                    // error dialog appears.
                    SimpleLoginCtol.this.loginCallBack.loginFaild(0, (String) data);
                    if(SimpleLoginCtol.this.activity!=null && !SimpleLoginCtol.this.activity.isDestroyed()){
                        showDialog(SimpleLoginCtol.this.activity, (String) data);
                    }
                }
                // Runs on both the success path and the failure path, closing the "登录中..." dialog
                // opened in login.
                DialogManager.getInstance().dismissMessageDialog();
            }
        };
    }

    public void login(String openid,String token,String logintime) {
        // Asks the previous DeepLoginControl to cancel before a new one replaces it in
        // loginControl.
        if (this.loginControl != null) {
            this.loginControl.cancelDeepLogin();
        }

        // The dialog is posted to the UI thread because login may be called from another thread.
        // When the activity is destroyed the code only logs, and the request still goes ahead.
        if(activity!=null && !activity.isDestroyed()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showMessageDialog(activity,"登录中...");
                }
            });
        }else{
            LogUtil.e("login activity is destroyed !");
        }
        this.loginControl = new DeepLoginControl(activity);
        // The device ID and the signature MD5 are computed again on each call and sent together
        // with the caller's openid, token and logintime.
        String devid = DeviceUtil.getDevID(activity);
        String signmd5= Utils.getAppSignatureMD5(activity, activity.getPackageName());
        loginControl.deepLogin(openid,token,logintime,devid,signmd5,actionCallBack);
    }

    public void showDialog(Context context, String data) {
        // A null or empty message shows no dialog. Otherwise the dialog is cancelable and its
        // single button just dismisses it.
        if (!TextUtils.isEmpty(data)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage(data);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
