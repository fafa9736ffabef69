/*
 * Drives a real-name verification screen that shows the account's current verification status and
 * submits a new name and ID number. initView first loads the status with RealNameVerifier for the
 * session user. By status code it fills the two inputs with masked server values, sets the confirm
 * button's label and enabled state, and registers or unregisters SystemTimerReceiver. The status
 * response is stored in verifiedInfo, and the confirm handler uses it to reject unchanged masked
 * text before validating the input and calling CertificationTask.verifyRealNameSimple. Result
 * codes 1 and 5 from that call navigate back, and onDestroy cancels both tasks.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ActionManager;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.task.CertificationTask;
import com.norlatro.layout.task.RealNameVerifier;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;

public class CertificationFragment extends BaseSimpleFragment {

    EditText idNumberInput;
    EditText realNameInput;

    /**
     * Set only by a successful status query and read by the confirm handler; while it is null, the
     * masked-text check on submit is skipped.
     */
    RealNameVerifiedInfo verifiedInfo;

    /**
     * Holds at most one live submission; a new submit cancels and replaces the previous one.
     */
    private CertificationTask certificationTask;
    private RealNameVerifier queryTask;


    /**
     * Registers only when no receiver is registered yet and the session is certified; it registers
     * through MixSDK.getContext() rather than the fragment's context.
     */
    private void registerTimerReceiver() {
        if (!SystemTimerReceiver.hasRegisterReceiver()) {
            if (SessionManager.isCertified()) {
                SystemTimerReceiver.initVerifiedState(MixSDK.getContext());
            }
        }

    }

    private void unregisterTimerReceiver() {
        if (SystemTimerReceiver.hasRegisterReceiver()) {
            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
        }
    }

    /**
     * 姓名只保留首字，其余显示*号
     */

    private String maskName(String name) {
        // Null and one-character names come back unchanged; for "ABC" the loop adds 2 stars,
        // giving "A**".
        if (name != null && name.length() >= 2) {
            String maskChar = "*";
            String firstName = name.substring(0, 1);
            String maskedName = "";
            for (int i = 0; i < name.length() - 1; i++) {
                maskedName += maskChar;
            }
            name = firstName + maskedName;
        }
        return name;
    }


    private String maskIdNumber(String idNumber) {
        // Strings shorter than 15 characters come back unchanged; an 18-character value keeps
        // characters 0-2 and 15-17 and replaces the middle 12 with '*', so the length stays 18.
        if (idNumber != null && idNumber.length() >= 15) {
            String maskChar = "*";
            String firstNumber = idNumber.substring(0, 3);
            String maskedNumber = "";
            for (int i = 0; i < idNumber.length() - 6; i++) {
                maskedNumber += maskChar;
            }
            idNumber = firstNumber + maskedNumber + idNumber.substring(idNumber.length() - 3, idNumber.length());
        }
        return idNumber;
    }


    public void initView() {
        realNameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_user_name");
        idNumberInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_number");

        final TextView confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");
        final ImageView confirmShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_shadow");


        // Without a session user this returns before any listener is set, so the title, the back
        // button and the confirm button stay unwired as well.
        if (SessionManager.getUserInfo() == null) {
            return;
        }
        realNameInput.setText("");
        idNumberInput.setText("");
        // The first touch clears any prefilled masked text and tags the field "1" so later touches
        // keep what the user typed; returning false lets the EditText still handle the touch
        // itself.
        realNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"1".equals(realNameInput.getTag())) {
                    realNameInput.setText("");
                    realNameInput.setTag("1");
                }
                return false;
            }
        });


        idNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"1".equals(idNumberInput.getTag())) {
                    idNumberInput.setText("");
                    idNumberInput.setTag("1");
                }
                return false;
            }
        });

        ActionManager.getInstance().startLogoutTask(getContext());
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");

        queryTask = new RealNameVerifier(getContext());

        // The callback dismisses the progress dialog first; only result code 1 carries a
        // RealNameVerifiedInfo, and any other code leaves both inputs empty from the reset above.
        queryTask.verifyRealName(new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object o) {
                DialogManager.getInstance().dismissProgressDialog();

                if (i == 1) {
                    verifiedInfo = (RealNameVerifiedInfo) o;
                    boolean hasVerifiedInfo = false;
                    // When the session is already certified, the unverified branch clears both
                    // fields instead of showing server data.
                    if (verifiedInfo.getIsIdVerified().equals("0")) {
                        /**
                         * 未认证
                         */

                        if (SessionManager.isCertified()) {
                            realNameInput.setText("");
                            idNumberInput.setText("");
                            confirmButton.setText("认证");
                        } else {
                            // A name is shown only when it has at least 2 characters, matching
                            // maskName's threshold; an ID is shown at any length, and IDs under 15
                            // characters are not masked.
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                realNameInput.setText(maskName(verifiedInfo.getRealName()));
                                hasVerifiedInfo = true;
                            } else {
                                realNameInput.setText("");
                            }

                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idNumberInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                hasVerifiedInfo = true;
                            } else {
                                idNumberInput.setText("");
                            }

                            if (hasVerifiedInfo) {
                                confirmButton.setText("重新认证");
                            } else {
                                confirmButton.setText("认证");
                            }
                        }


                        realNameInput.setEnabled(true);
                        idNumberInput.setEnabled(true);
                        confirmButton.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);


                        // Every status except "1" unregisters the timer receiver; only the
                        // verified branch registers it.
                        unregisterTimerReceiver();

                    } else if (verifiedInfo.getIsIdVerified().equals("3")) {
                        /**
                         * 审核失败
                         */

                        if (!SessionManager.isCertified()) {

                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                realNameInput.setText(maskName(verifiedInfo.getRealName()));
                                hasVerifiedInfo = true;
                            } else {
                                realNameInput.setText("");
                            }

                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idNumberInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                hasVerifiedInfo = true;
                            } else {
                                idNumberInput.setText("");
                            }

                            if (hasVerifiedInfo) {
                                confirmButton.setText("重新认证");
                            } else {
                                confirmButton.setText("认证");
                            }


                        } else {

                            realNameInput.setText("");
                            idNumberInput.setText("");
                            confirmButton.setText("认证");

                        }


                        realNameInput.setEnabled(true);
                        idNumberInput.setEnabled(true);
                        confirmButton.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);


                        unregisterTimerReceiver();

                    } else if (verifiedInfo.getIsIdVerified().equals("1")) {
                        /**
                         * 认证成功
                         */

                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            realNameInput.setText(maskName(verifiedInfo.getRealName()));
                        } else {
                            realNameInput.setText("");
                        }

                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idNumberInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                        } else {
                            idNumberInput.setText("");
                        }

                        confirmButton.setText("重新认证");

                        realNameInput.setEnabled(true);
                        idNumberInput.setEnabled(true);
                        confirmButton.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);

                        //已经通过认证，注册系统时间广播
                        registerTimerReceiver();

                    } else {

                        /**
                         * 审核中
                         */

                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            realNameInput.setText(maskName(verifiedInfo.getRealName()));
                            hasVerifiedInfo = true;
                        } else {
                            realNameInput.setText("");
                        }

                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idNumberInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                            hasVerifiedInfo = true;
                        } else {
                            idNumberInput.setText("");
                        }

                        // A review in progress on a certified session locks the form: both inputs
                        // and the button are disabled and the shadow is hidden.
                        if (SessionManager.isCertified()) {
                            //认证中，不能再次提交
                            confirmButton.setText("认证中");
                            realNameInput.setEnabled(false);
                            idNumberInput.setEnabled(false);
                            confirmButton.setEnabled(false);
                            confirmShadow.setVisibility(View.GONE);

                        } else {

                            // Otherwise the form stays editable, and the label reads re-verify
                            // only if at least one masked value was shown.
                            if (hasVerifiedInfo) {
                                confirmButton.setText("重新认证");
                            } else {
                                confirmButton.setText("认证");
                            }

                            realNameInput.setEnabled(true);
                            idNumberInput.setEnabled(true);
                            confirmButton.setEnabled(true);
                            confirmShadow.setVisibility(View.VISIBLE);

                        }

                        unregisterTimerReceiver();
                    }
                }
            }
        }, SessionManager.getUserInfo().getUserName());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String realName = realNameInput.getText().toString();
                String realIdNumber = idNumberInput.getText().toString();

                // Because && binds tighter than ||, each field is checked on its own: submitting
                // is refused when a field still equals the server's value and that value contains
                // '*'.
                if (verifiedInfo != null) {
                    if (!TextUtils.isEmpty(realIdNumber) && realIdNumber.equals(verifiedInfo.getIdentityCard()) && realIdNumber.contains("*") || !TextUtils.isEmpty(realName) && realName.equals(verifiedInfo.getRealName()) && realName.contains("*")) {
                        ToastUtils.show("(MixSDK)请重新输入要提交认证的实名信息");
                        return;
                    }
                }


                // The user name is read here and passed as the last argument of the submission.
                String userName = SessionManager.getUserInfo().getUserName();
                // The name must pass PhoneUtils.isValidRealName and the ID must pass
                // PhoneUtils.isAdultIdCard before anything is sent.
                if (!PhoneUtils.isValidRealName(realName)) {
                    ToastUtils.show("(MixSDK)请输入真实姓名");
                    return;
                }

                if (!PhoneUtils.isAdultIdCard(realIdNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                    return;
                }

                //检测是否是成人
                if (!(PhoneUtils.isAdultIdCard(realIdNumber))) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                } else {
                    // Hides the keyboard and shows the progress dialog, which the submission
                    // callback dismisses.
                    DeviceInfo.hideKeyboard(getContext(), idNumberInput);
                    DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");

                    if (certificationTask != null) {
                        certificationTask.cancelTask();
                        certificationTask = null;
                    }

                    certificationTask = new CertificationTask(getContext());
                    certificationTask.verifyRealNameSimple(new ActionCallBack() {
                        @Override
                        public void onActionResult(int i, Object o) {


                            DialogManager.getInstance().dismissProgressDialog();

                            // Code 1 navigates back and registers the timer receiver, and code 5
                            // only navigates back. For code 2 the form is reset for another
                            // attempt only for the payloads handled below, and other codes just
                            // close the progress dialog.
                            if (i == 1) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                registerTimerReceiver();

                            } else if (i == 5) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            } else if (i == 2) {
                                // A payload of "1" or "2" resets the button to its plain verify
                                // label and stops the timer receiver.
                                if ((o != null) && ("1".equals(o) || "2".equals(o))) {
                                    //修改状态
                                    confirmButton.setText("认证");
                                    confirmButton.setEnabled(true);
                                    confirmShadow.setVisibility(View.VISIBLE);
                                    unregisterTimerReceiver();
                                } else if (o != null && o instanceof RealNameVerifiedInfo) {

                                    RealNameVerifiedInfo temp = (RealNameVerifiedInfo) o;

                                    // For a RealNameVerifiedInfo payload, the button is reset only
                                    // when its status is "3", but the receiver is unregistered for
                                    // any such payload.
                                    if ("3".equals(temp.getIsIdVerified())) {
                                        //修改状态
                                        confirmButton.setText("认证");
                                        confirmButton.setEnabled(true);
                                        confirmShadow.setVisibility(View.VISIBLE);
                                    }

                                    unregisterTimerReceiver();
                                }

                            }
                        }
                    }, realName, realIdNumber, userName);
                }


            }
        });

        setTitleText("实名认证");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
    }

    /**
     * Both fields are checked for null because this can run before initView has looked them up.
     */
    @Override
    public void clearInputs() {
        super.clearInputs();

        if (idNumberInput != null) {
            idNumberInput.setText("");
        }
        if (realNameInput != null) {
            realNameInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The landscape or portrait layout is chosen by GlobalConfig.screenType, and mContentView
        // is set before initView searches it for widgets.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification");
        }
        initBaseView();
        initView();
        return mContentView;
    }


    /**
     * Cancels any status query or submission still held and drops both references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (certificationTask != null) {
            certificationTask.cancelTask();
            certificationTask = null;
        }
        if (queryTask != null) {
            queryTask.cancelTask();
            queryTask = null;
        }

    }


}
