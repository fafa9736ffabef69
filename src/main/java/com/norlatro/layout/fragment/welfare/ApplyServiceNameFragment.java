/*
 * Shows a form where the user types a server-region name, checks its length against bounds passed
 * in the fragment arguments, and submits it through RegionNameSubmitter together with the role,
 * server, gear and logged-in user name. launch packs the bounds and ids into a Bundle and pushes
 * the fragment onto the host activity. onCreateView inflates the layout and then runs initView,
 * initData and initListener in that order, because each step uses views or values set by the one
 * before. The submit result either broadcasts a refresh to
 * WelfareDetailFragment.RefreshBroadcastReceiver and pops back, or keeps the form open with a
 * toast.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.welfare.RegionNameSubmitter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;

public class ApplyServiceNameFragment extends BaseSimpleFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by launch and initData; if the two sides used different keys, initData
     * would read the Bundle defaults of 0 for ints and null for strings.
     */
    private static final String KEY_QuFuMingZiShuXiaXian = "KEY_QuFuMingZiShuXiaXian";
    private static final String KEY_QuFuMingZiShuShangXian = "KEY_QuFuMingZiShuShangXian";
    private static final String KEY_DangWeiID = "KEY_DangWeiID";
    private static final String KEY_JueSeID = "KEY_JueSeID";
    private static final String KEY_QuFuID = "KEY_QuFuID";
    private static final String KEY_QuFuMing = "KEY_QuFuMing";
    /**
     * Lower and upper name-length bounds from the arguments, compared in onClick against
     * String.length().
     */
    private int numDown;
    private int numUp;
    private TextView hintView;
    private EditText nameEdit;
    private TextView submitView;

    /**
     * Created on the first submit and reused for every later submit from this fragment.
     */
    private RegionNameSubmitter applyRequest;

    /**
     * Ids read from the arguments in initData and passed unchanged to submitRegionName.
     */
    private int gearId;
    private String roleId;
    private String serverId;
    private String serviceName;

    /**
     * 通过Bundle传参数
     *
     * @param activity
     * @param qfmz_sx  区服名字数上限
     * @param qfmz_xx  区服名字数下限
     * @param gearId   档位id
     */
    public static void launch(Float$TransPluginActivity activity, int qfmz_sx, int qfmz_xx, int gearId, String roleId, String serviceName, String serverId) {
        ApplyServiceNameFragment fragment = new ApplyServiceNameFragment();
        Bundle args = new Bundle();
        // qfmz_xx is stored as the lower bound and qfmz_sx as the upper bound, matching how
        // initData reads them back.
        args.putInt(KEY_QuFuMingZiShuXiaXian, qfmz_xx);
        args.putInt(KEY_QuFuMingZiShuShangXian, qfmz_sx);
        args.putInt(KEY_DangWeiID, gearId);
        args.putString(KEY_JueSeID, roleId);
        args.putString(KEY_QuFuID, serverId);
        args.putString(KEY_QuFuMing, serviceName);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    private void initData() {
        Bundle arguments = getArguments();
        // getArguments is non-null here only because the fragment is built through launch, which
        // always sets a Bundle.
        numDown = arguments.getInt(KEY_QuFuMingZiShuXiaXian);
        numUp = arguments.getInt(KEY_QuFuMingZiShuShangXian);
        // With a non-positive upper bound no LengthFilter is installed, so typing is not capped,
        // but onClick still rejects any name longer than numUp.
        if (numUp > 0) {
            nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numUp)});
        }
        // With numDown 2 and numUp 8 the hint reads "最多申请2-8个字".
        hintView.setText("最多申请" + numDown + "-" + numUp + "个字");
        hintView.setTextColor(0xFF6B748F);
        hintView.setVisibility(View.VISIBLE);
        nameEdit.setHint("中文、字母、数字或组合");

        gearId = arguments.getInt(KEY_DangWeiID);
        roleId = arguments.getString(KEY_JueSeID);
        serverId = arguments.getString(KEY_QuFuID);
        serviceName = arguments.getString(KEY_QuFuMing);
    }

    private void initListener() {
        submitView.setOnClickListener(this);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is cleared before popping back.
                nameEdit.setText("");
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
    }

    private void initView() {
        // Views are looked up by resource name inside mContentView, so onCreateView must have
        // assigned mContentView before this runs.
        nameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_apply_sname_name");
        submitView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_submit");
        hintView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_apply_sname_hint");
        hintView.setTextColor(0xFF6B748F);

        setTitleText("申请福利");
    }

    /**
     * 计算字符串的显示长度
     */
    private int calcDisplayLength(String str) {
        // Counts every multi-byte character as width 2: under Android's UTF-8 default charset a
        // Chinese character takes 3 bytes, adding 2 bytes beyond its 1 char, so (bytes - chars) /
        // 2 gives the number of such characters.
        int length = str.getBytes().length; //总字节数 length
        int lengthStr = str.length();//字符串长度 lengthStr
        int lengthCn = (length - lengthStr) / 2; //中文长度 lengthCn

        // For "ab中": 5 bytes, 3 chars, lengthCn = (5 - 3) / 2 = 1, result = (3 - 1) + 1 * 2 = 4.
        int res = (lengthStr - lengthCn) + lengthCn * 2;
        return res;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitView.getId()) {
            String name = nameEdit.getText().toString();
            // An empty name shows a red hint and stops before any request is made.
            if (TextUtils.isEmpty(name)) {
                hintView.setText("区服名不能为空");
                hintView.setTextColor(0xFFFF7474);
                hintView.setVisibility(View.VISIBLE);
                return;
            }

            System.out.println("name=" + name + "&length=" + name.getBytes().length);
            // Bounds use String.length(), so a Chinese character counts as 1: with numDown 2 the
            // name "中文" passes.
            if (name.length() < numDown) {
                hintView.setText("不能少于" + numDown + "个字");
                hintView.setTextColor(0xFFFF7474);
                hintView.setVisibility(View.VISIBLE);
                return;
            }
            if (name.length() > numUp) {
                hintView.setText("不能大于" + numUp + "个字");
                hintView.setTextColor(0xFFFF7474);
                hintView.setVisibility(View.VISIBLE);
                return;
            }
            // INVISIBLE keeps the hint's space in the layout, so the input does not shift once
            // validation passes.
            hintView.setVisibility(View.INVISIBLE);

            // The button stays disabled until the callback runs, so repeated taps cannot send a
            // second request meanwhile.
            submitView.setEnabled(false);
            showLoading();
            if (applyRequest == null) {
                applyRequest = new RegionNameSubmitter(getContext());
            }
            applyRequest.submitRegionName(new ActionCallBack() {
                @Override
                public void onActionResult(int actionResult, Object obj) {
                    // Result 1 is success: a plain refresh broadcast is sent, the input is cleared
                    // and the fragment pops back.
                    if (actionResult == 1) {
                        ToastUtils.show("(MixSDK)提交成功");
                        Intent intent = new Intent();
                        intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                        getContext().getApplicationContext().sendBroadcast(intent);
                        nameEdit.setText("");
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    } else if (actionResult == 2) {
                        //提交失败
                        FailPublicBean info = (FailPublicBean) obj;
                        // Failure code "1" adds continue_return = "100" to the refresh broadcast,
                        // code "2" sends it without the extra, and both pop back; any other code
                        // only shows the message and keeps the form open.
                        if (info != null && "1".equals(info.getCode())) {
                            //提示信息
                            ToastUtils.show(info.getMsg());

                            Intent intent = new Intent();
                            intent.putExtra("continue_return", "100");
                            intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);

                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                        } else if (info != null && "2".equals(info.getCode())) {
                            //提示信息
                            ToastUtils.show(info.getMsg());

                            Intent intent = new Intent();
                            intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);

                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();

                        } else if (info != null) {
                            //提示信息
                            ToastUtils.show(info.getMsg());
                        }
                    }
                    // Runs for every result, so the loading state ends and the button is
                    // re-enabled even after a failure.
                    hideEmptyLayout();
                    submitView.setEnabled(true);
                }
            }, roleId, SessionManager.getUserInfo().getUserName(), name, gearId, serverId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape screens get their own layout; both layouts must contain the widget names
        // looked up in initView.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_service_name_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_service_name");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (applyRequest != null) {
            applyRequest.cancelRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
