/*
 * Adapts the underlying SDK's authorize, login, logout, exit and pay listeners to the game-facing
 * callbacks kept in DeepCallBackManager. One lazily created instance holds one listener object per
 * callback type, and DKPSDK hands these listeners to MainSDK. Each handler looks up the game
 * callback when its event fires, so a game callback registered after the listener was installed
 * still receives events. Every handler first checks that a game callback is registered and does
 * nothing when none is set. Error codes and messages from failure events are not passed on to the
 * game.
 */
package com.dranolix.bridgecsdk;

import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.utils.LogUtil;
import com.raldanor.juhe.bean.JHUserInfo;

public class CsdkCallBackManager {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static CsdkCallBackManager callBackManager;

    private CsdkCallBackManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CsdkCallBackManager getInstance() {
        if (callBackManager == null) {
            callBackManager = new CsdkCallBackManager();
        }
        return callBackManager;
    }

    /**
     * DKPSDK.auth passes this listener to MainSDK.initSdk right after it stores the game's auth
     * callback, so the events below find that callback already set.
     */
    public AuthorizeCallBack getAuthorizeCallBack() {
        return authorizeCallBack;
    }

    /**
     * Maps the SDK authorization result to onAuthSuccess or onAuthFailed; errorCode and msg are
     * received but not forwarded.
     */
    AuthorizeCallBack authorizeCallBack = new AuthorizeCallBack() {
        @Override
        public void onFail(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getAuthCallBack() != null) {
                LogUtil.i("CallBack Method authorizeCallBack onFail");
                DeepCallBackManager.getInstance().getAuthCallBack().onAuthFailed();
            }
        }

        @Override
        public void onSuccess() {
            if (DeepCallBackManager.getInstance().getAuthCallBack() != null) {
                LogUtil.i("CallBack Method authorizeCallBack onSuccess");
                DeepCallBackManager.getInstance().getAuthCallBack().onAuthSuccess();
            }
        }
    };

    /**
     * Package-private and read through getLoginCallBack. DKPSDK.onCreate installs it on MainSDK,
     * while the game callback it forwards to is set by DKPSDK.login or loginDefault.
     */
    LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginCancel() {
            if (DeepCallBackManager.getInstance().getLoginCallBack() != null) {
                LogUtil.i("CallBack Method loginCancel");
                DeepCallBackManager.getInstance().getLoginCallBack().onLoginCanceled();
            }
        }

        @Override
        public void loginFaild(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getLoginCallBack() != null) {
                LogUtil.i("CallBack Method loginFaild");
                DeepCallBackManager.getInstance().getLoginCallBack().onLoginFailed();
            }
        }

        // An argument that is not a UserInfoBean throws ClassCastException here, before the
        // registered callback is checked.
        @Override
        public void loginSuccess(Object object) {
            UserInfoBean data = (UserInfoBean) object;
            //登录成功后，创建用户对象
            if (DeepCallBackManager.getInstance().getLoginCallBack() != null) {
                // Only the username, account, token and optional H5 speed config are copied into
                // the JHUserInfo sent to the game.
                JHUserInfo bean = new JHUserInfo();
                bean.setUserName(data.getUsername());
                bean.setToken(data.getToken());
                bean.setAccount(data.getAccount());
                // Skipping null leaves whatever default JHUserInfo holds for this field.
                if (data.getH5SpeedConfig() != null) {
                    bean.setH5SpeedConfig(data.getH5SpeedConfig());
                }
                LogUtil.i("CallBack Method loginSuccess");
                DeepCallBackManager.getInstance().getLoginCallBack().onLoginSuccess(bean);
            }
        }
    };

    /**
     * Routes account events to the callback stored by DKPSDK.registerLogoutCallBack. A successful
     * account switch becomes onSwitch, a logout result becomes onLogoutSuccess or onLogoutFail,
     * and both cancels are only logged.
     */
    private LogoutCallBack logoutCallBack = new LogoutCallBack() {
        @Override
        public void logoutCancel() {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method LogoutCancel null");
                //登出取消，不做处理
            }
        }

        @Override
        public void logoutFaild(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method LogoutFaild");
                DeepCallBackManager.getInstance().getLogoutCallBack().onLogoutFail();
            }
        }

        @Override
        public void logoutSuccess() {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method LogoutSuccess");
                DeepCallBackManager.getInstance().getLogoutCallBack().onLogoutSuccess();
            }
        }

        @Override
        public void switchAccountCancel() {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method SwitchAccountCancel null");
                //切换账户取消，不做处理
            }
        }

        // A failed account switch is only logged; the game callback is not invoked.
        @Override
        public void switchAccountFaild(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method SwitchAccountFaild null");
            }
        }

        @Override
        public void switchAccountSuccess() {
            if (DeepCallBackManager.getInstance().getLogoutCallBack() != null) {
                LogUtil.i("CallBack Method SwitchAccountSuccess");
                DeepCallBackManager.getInstance().getLogoutCallBack().onSwitch();
            }
        }
    };

    /**
     * Exit events go to the callback stored by DKPSDK.exit; only exitSuccess reaches the game, as
     * onExit, while cancel and failure are only logged.
     */
    private ExitCallBack exitCallBack = new ExitCallBack() {
        @Override
        public void exitCancel() {
            if (DeepCallBackManager.getInstance().getExitCallBack() != null) {
                LogUtil.i("CallBack Method exitCancel null");
                //取消退出，不做处理
            }
        }

        @Override
        public void exitFail(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getExitCallBack() != null) {
                LogUtil.i("CallBack Method exitFail null");
            }
        }

        @Override
        public void exitSuccess() {
            if (DeepCallBackManager.getInstance().getExitCallBack() != null) {
                LogUtil.i("CallBack Method exitSuccess");
                DeepCallBackManager.getInstance().getExitCallBack().onExit();
            }
        }
    };

    //支付结果回调接口设置
    private PayCallBack payCallBack = new PayCallBack() {

        // Pay results go to the callback that DKPSDK.pay stores just before it calls MainSDK.pay.
        // The cpOrder value given to paySuccess is not forwarded, because onPaySuccess takes no
        // arguments.
        @Override
        public void payCancel() {
            if (DeepCallBackManager.getInstance().getPayCallBack() != null) {
                LogUtil.i("CallBack Method payCancel");
                DeepCallBackManager.getInstance().getPayCallBack().onPayCancel();
            }
        }

        @Override
        public void payChecking() {
            if (DeepCallBackManager.getInstance().getPayCallBack() != null) {
                LogUtil.i("CallBack Method payChecking");
                DeepCallBackManager.getInstance().getPayCallBack().onPayCancel();
            }
        }

        @Override
        public void payFail(int errorCode, String msg) {
            if (DeepCallBackManager.getInstance().getPayCallBack() != null) {
                LogUtil.i("CallBack Method payFail");
                DeepCallBackManager.getInstance().getPayCallBack().onPayFailed();
            }
        }

        @Override
        public void paySuccess(String cpOrder) {
            if (DeepCallBackManager.getInstance().getPayCallBack() != null) {
                LogUtil.i("CallBack Method paySuccess null");
                DeepCallBackManager.getInstance().getPayCallBack().onPaySuccess();
            }
        }
    };

    /**
     * These getters return the same listener objects for the life of the instance. DKPSDK.onCreate
     * registers the exit, login and logout listeners, and DKPSDK.pay passes the pay listener with
     * each order.
     */
    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }
}
