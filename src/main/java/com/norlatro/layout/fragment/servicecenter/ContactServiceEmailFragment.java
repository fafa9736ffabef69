/*
 * Shows a customer-service email address taken from the fragment arguments and lets the user copy
 * it to the system clipboard, with a toast for each outcome. It overrides the base fragment's
 * hooks: getContentView picks a landscape or portrait layout from GlobalConfig.screenType, and
 * initFragment wires the views. Separately, initData2 stores a start time in onLineTimes, and
 * initListener2 turns it into an elapsed time that it reports through ExtraActionManager when the
 * inherited resumed flag is set.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.ExtraActionManager;

public class ContactServiceEmailFragment extends BaseFirstFragment {

    /**
     * Argument key for the address; getArguments() must be non-null or initView throws.
     */
    public static final String EXTRA_EMAIL = "email";
    /**
     * Start time in milliseconds after initData2, then overwritten with the elapsed milliseconds
     * by initListener2.
     */
    private  long onLineTimes = 0 ;
    private void initView() {

        // If the argument is absent, the label stays empty, and the copy button then reports that
        // there is nothing to copy.
        final String emial = getArguments().getString(EXTRA_EMAIL);

        final TextView tvEmail = (TextView) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_email_text");

        TextView tvEmailHint = (TextView) ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_email_hint");
        tvEmailHint.setVisibility(View.GONE);

        tvEmail.setText(emial);

        setTitleText("客服中心");

        View btnCopy = ReflectResource.getInstance( getContext()).getWidgetView(mContentView,"mixsdk_copy");
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed check treats an address of only spaces as empty, but the untrimmed
                // text is what gets copied.
                if (TextUtils.isEmpty(tvEmail.getText().toString().trim())) {
                    ToastUtils.show("(MixSDK)没有内容可复制");
                } else {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("copy email", tvEmail.getText().toString());
                    // 将ClipData内容放到系统剪贴板里。
                    if (cm != null){
                        cm.setPrimaryClip(mClipData);
                    }
                    ToastUtils.show("(MixSDK)复制成功");
                }
            }
        });

    }

    @Override
    public View getContentView() {
        if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_contact_service_email_land");
        }
        return ReflectResource.getInstance( getContext()).getLayoutView("mixsdk_fragment_contact_service_email");

    }

    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {

        initView();

    }


    @Override
    public void initListener2() {

        if(resumed){
            // Example: a start of 1000000 and a current time of 1045000 leave 45000 ms here.
            onLineTimes = System.currentTimeMillis() - onLineTimes ;
            // If initData2 never ran, the start is still 0, so the difference is the full current
            // time, which fails the upper bound and is not reported.
            if(onLineTimes < 500000000l && onLineTimes >delayMillis && getContext() != null  ) {
                // Elapsed time is sent as whole seconds, so 45000 ms becomes "45".
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "6", String.valueOf(onLineTimes / 1000));
            }
        }


    }

}
