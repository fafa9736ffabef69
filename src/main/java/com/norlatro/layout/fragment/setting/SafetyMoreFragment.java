/*
 * Shows a "more settings" screen whose single entry starts account cancellation. Tapping the entry
 * reloads the user info. If the reported cancellation status is "1", the user is logged out with
 * auto-login cleared; otherwise LogoutAccountFragment is pushed as a child fragment of the host
 * activity.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;

public class SafetyMoreFragment extends BaseSimpleFragment {

    /**注销账号**/
    private void openLogoutAccount(){
        // The progress dialog is dismissed in the callback whatever the result; a failed or empty
        // load shows no message and stays on this screen.
        DialogManager.getInstance().showProgressDialog(getContext(),"加载中...");
        new UserInfoTask(getContext()).loadUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object dataObject) {
                DialogManager.getInstance().dismissProgressDialog();
                if(resultCode == 1
                        && dataObject != null){
                    UserInfo userInfo = (UserInfo)dataObject;
                    // Comparing from the "1" side means a null status goes to the else branch
                    // instead of throwing.
                    if("1".equals(userInfo.getCancellationStatus())){ //账号状态 1为注销状态
                        // The auto-login flag is cleared before MixSDK.logoutAccount is called, as
                        // the final cancellation dialog in LogoutAccountFragment also does.
                        ChannelSettings.getInstance(getContext()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY,false); //重置自动登录状态
                        MixSDK.logoutAccount(); //执行注销退出操作
                    }else if(getActivity() != null){
                        LogoutAccountFragment logoutAccountFragment = new LogoutAccountFragment();
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(logoutAccountFragment);
                    }
                }
            }
        });
    }


    private void initView(){
        setTitleText("更多设置");
        // The entry is found by resource name, so both the portrait and the landscape safety
        // layouts must define mixsdk_safety_logout_account.
        LinearLayout ll_logout_account = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_safety_logout_account");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        ll_logout_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogoutAccount();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GlobalConfig.screenType chooses the layout, and initView runs only after mContentView
        // has been assigned.
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_safety_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_safety");
        }
        initBaseView();
        initView();
        return mContentView;
    }
}
