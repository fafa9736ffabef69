/*
 * Holds the service-center data in a process-wide singleton and opens the matching screen from it.
 * showServiceCenter reads the stored ServiceCenterBean. When one is set, openServiceCenter builds
 * a fragment for its service type and pushes it onto the host activity. With no bean, it only
 * shows a toast.
 */
package com.norlatro.layout.nav;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.servicecenter.ContactServiceEmailFragment;
import com.norlatro.layout.fragment.servicecenter.ContactServiceQrCodeFragment;
import com.norlatro.layout.fragment.servicecenter.ServiceCenterFragment;

public class ServiceCenterNavigator {
    private ServiceCenterBean serviceCenterBean = null;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ServiceCenterNavigator instance;
    private boolean visible = false;

    public static ServiceCenterNavigator getInstance() {
        if (instance == null) {
            synchronized (ServiceCenterNavigator.class) {
                if (instance == null) {
                    instance = new ServiceCenterNavigator();
                }
            }
        }
        return instance;
    }

    private ServiceCenterNavigator() {}

    public void setServiceCenterBean(ServiceCenterBean serviceCenterBean) {
        this.serviceCenterBean = serviceCenterBean;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ServiceCenterBean getServiceCenterBean() {
        return serviceCenterBean;
    }

    /**
     * The activity must be a Float$TransPluginActivity because every branch casts to it. The
     * service type must be non-null because switching on a null String throws. A type other than
     * "0" to "3" matches no case and opens nothing.
     */
    private void openServiceCenter(Activity activity,ServiceCenterBean scb) {
        Log.i("tag","type: "+scb.getServiceType());
        Bundle bundle= new Bundle();
        // Only the home-page branch keeps this bean entry; the other branches clear the bundle and
        // pass getServiceTypeDesc under their own key.
        bundle.putSerializable("key_data",scb);
        switch (scb.getServiceType()) {
            case "0": //服务中心首页
                ServiceCenterFragment serviceCenterFragment = new ServiceCenterFragment();
                bundle.putBoolean("is_show_close_btn", true);
                serviceCenterFragment.setArguments(bundle);
                ((Float$TransPluginActivity)activity).goChildFragmentForword(serviceCenterFragment);
                break;
            case "1": //在线客服，webfragment页面
                // Parses to the int 6, which the web fragment receives as from_where along with
                // the title, URL and close-button flag.
                int url_type = Integer.parseInt("6");
                bundle.clear();
                bundle.putString("title", "在线客服");
                bundle.putString("url", scb.getServiceTypeDesc());
                bundle.putInt("from_where", url_type);
                bundle.putBoolean("is_show_close_btn", true);
                CommonWebFragment webFragment = new CommonWebFragment();
                webFragment.setArguments(bundle);
                ((Float$TransPluginActivity)activity).goChildFragmentForword(webFragment);
                break;
            case "2": //邮箱
                ContactServiceEmailFragment contactServiceEmailFragment = new ContactServiceEmailFragment();
                bundle.clear();
                bundle.putString("email", scb.getServiceTypeDesc());
                contactServiceEmailFragment.setArguments(bundle);
                ((Float$TransPluginActivity)activity).goChildFragmentForword(contactServiceEmailFragment);
                break;
            case "3": //二维码
                ContactServiceQrCodeFragment contactServiceQrCodeFragment = new ContactServiceQrCodeFragment();
                bundle.clear();
                bundle.putString("qr_code_url", scb.getServiceTypeDesc());
                contactServiceQrCodeFragment.setArguments(bundle);
                ((Float$TransPluginActivity)activity).goChildFragmentForword(contactServiceQrCodeFragment);
                break;
        }
    }

    /**
     * Uses whatever bean was last given to setServiceCenterBean, since nothing is fetched here, so
     * it must be set beforehand for any screen to open.
     */
    public void showServiceCenter(Activity activity) {
        ServiceCenterBean serviceCenterBean = getServiceCenterBean();
        if (serviceCenterBean != null) {
            openServiceCenter(activity,serviceCenterBean);
        }else {
            ToastUtils.show("(MixSDK)没有客服数据");
        }
    }

}
