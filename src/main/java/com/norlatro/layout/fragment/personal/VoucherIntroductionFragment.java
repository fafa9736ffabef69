/*
 * Shows the static voucher explanation page: it inflates a named layout, sets the title, and goes
 * back to the previous child fragment on back. The back handler casts the host to
 * Float$TransPluginActivity, so the fragment must be shown inside that activity.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.raldanor.resloader.ReflectResource;

/**
 * 代金券使用说明
 */
public class VoucherIntroductionFragment extends BaseSimpleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_voucher_introduction");
        initBaseView();
        setTitleText("代金券说明");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        return mContentView;
    }
}
