/*
 * Builds the account settings screen. After picking the landscape or portrait layout, it finds
 * four entry rows and a phone label and shows the masked bound phone if the session user has one.
 * Each row pushes a new child fragment through Float$TransPluginActivity. The bind-phone row
 * passes a callback, so the label shows the new masked number once BindOrChangeBindPhoneFragment
 * reports success, without rebuilding this screen.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.util.PhoneUtils;

public class AccountSettingFragment extends BaseSimpleFragment {
    public void initView() {
        LinearLayout updatePassword, bindingPhone, authentication, moreSafePolicy;

        updatePassword = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_update_password");
        bindingPhone = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_bing_phone");
        authentication = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification");
        moreSafePolicy = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_safety_more");
        // Final so the bind-phone callback below can update it after this method returns.
        final TextView phoneReminder = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_phone_num");



        //用户已经绑定手机号的情况
        if (SessionManager.getUserInfo() != null && !TextUtils.isEmpty(SessionManager.getUserInfo().getBindingPhone())) {
            // Runs only when a user is logged in with a non-empty bound phone; otherwise the label
            // keeps the text from the layout.
            phoneReminder.setText(PhoneUtils.maskPhone(SessionManager.getUserInfo().getBindingPhone()));
        }

        setTitleText("账号设置");

        // Back asks the host activity to go back one child fragment; the cast fails unless the
        // activity is a Float$TransPluginActivity.
        setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity    )getActivity()).goChildFragmentBack();
                }
        });

        // 修改密码
        updatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is created on every tap, so nothing carries over between visits.
                UpdatePasswordFragment updatePasswordFragment = new UpdatePasswordFragment();
                ((Float$TransPluginActivity  ) getActivity()).goChildFragmentForword(updatePasswordFragment);
            }
        });

        // 绑定手机号
        bindingPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindOrChangeBindPhoneFragment bindOrChangeBindPhoneFragment = new BindOrChangeBindPhoneFragment();

                // The result type is ignored and data is cast to String.
                // BindOrChangeBindPhoneFragment calls this with 1 and the new phone after a
                // successful bind or change.
                bindOrChangeBindPhoneFragment.setCallback(new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultType, Object data) {
                        String newPhone = (String) data;
                        phoneReminder.setText(PhoneUtils.maskPhone(newPhone));
                    }
                });
                ((Float$TransPluginActivity  ) getActivity()).goChildFragmentForword(bindOrChangeBindPhoneFragment);

            }
        });

        // 认证
        authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationFragment certificationFragment = new CertificationFragment();
                ((Float$TransPluginActivity  ) getActivity()).goChildFragmentForword(certificationFragment);
            }
        });

        // 安全相关
        moreSafePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafetyMoreFragment fragment = new SafetyMoreFragment();
                ((Float$TransPluginActivity  ) getActivity()).goChildFragmentForword(fragment);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape layout when the global screen type is landscape, default layout otherwise.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting");
        }

        // mContentView is assigned first because initView looks up every widget inside it.
        initBaseView();
        initView();
        return mContentView;
    }
}
