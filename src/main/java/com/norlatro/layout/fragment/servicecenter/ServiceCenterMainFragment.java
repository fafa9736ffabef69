/*
 * Chooses the service page from the ServiceCenterBean held by ServiceCenterNavigator, branching on
 * its service type. Type 1 opens a web page, types 2 and 3 open email and QR-code root fragments,
 * and type 0 opens a signed customer web page. initFragment reads the dot tag and calls
 * showServiceFragment. setUserVisibleHint reloads the type-1 web page whenever the fragment
 * becomes visible.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.raldanor.log.Logger;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.nav.SharedPrefsHelper;
import com.norlatro.layout.util.crypto.SignUtils;

public class ServiceCenterMainFragment extends BaseHViewPagerFragment {

    /**
     * Assigned only for types 1 and 0; types 2 and 3 go through createRootFragment and do not set
     * it.
     */
    Fragment fragment;

    /**
     * Set in showServiceFragment; setUserVisibleHint does nothing until it is set.
     */
    ServiceCenterBean serviceBean;

    private String dotTag = "0";

    @Override
    public void initFragment() {
        // Reset before the arguments are read, so "0" is sent when no tag is supplied.
        dotTag = "0";
        if (getArguments() != null) {
            dotTag = getArguments().getString("dot_tag", "0");
            Logger.d("initFragment: " + dotTag);
        }
        ServiceCenterBean serviceCenterBean = ServiceCenterNavigator.getInstance().getServiceCenterBean();
        if (serviceCenterBean != null) {
            showServiceFragment(serviceCenterBean, dotTag);
        }else{
            ToastUtils.show("(MixSDK)没有客服数据");
        }
    }

    private void showServiceFragment(ServiceCenterBean bean, String dotTag) {

        Log.i("tag", "type: " + bean.getServiceType());
        serviceBean = bean;
        Bundle bundle = new Bundle();
        // Any type other than 0 to 3 falls to default and shows nothing.
        switch (bean.getServiceType()) {
            case "1":
                //在线客服页面
                bundle.putString("title","在线客服");
                bundle.putString("url",bean.getServiceTypeDesc());
                bundle.putInt("from_where", Integer.parseInt("6"));
                bundle.putBoolean("is_show_close_btn", false);

                fragment = createFragment(ServiceWebFragment.class, bundle);
                break;
            case "2":
                bundle.putString("email", bean.getServiceTypeDesc());
                createRootFragment(ContactServiceEmailFragment.class, bundle);
                break;
            case "3":
                bundle.putString("qr_code_url", bean.getServiceTypeDesc());
                createRootFragment(ContactServiceQrCodeFragment.class, bundle);
                break;
            case "0":
                try {


                    // Keeps the stored customer-service URL's text before the API path, then takes
                    // the part after "//", which drops the scheme. A stored value without "//"
                    // throws, and the exception is rethrown unchecked below.
                    String pfmUrl = SharedPrefsHelper.getInstance().getString("CUSTOMER_SERVICE_INFO").split("/api/v1/customerServiceInfo")[0].split("//")[1];

                    // Unlike the other signed pages, this one also signs pfmUrl and the dot tag.
                    String paramStr = "pfmPlatId=" + GlobalConfig.PLAT_ID
                            + "&pfmGameId=" + GlobalConfig.PID
                            + "&gameName=" + SessionManager.getUserInfo().getGameName()
                            + "&playerAccount=" + SessionManager.getUserInfo().getUserName()
                            + "&user_lang=zh"
                            + "&pfmUrl=" + pfmUrl
                            + "&dotTag=" + dotTag
                            ;

                    String signStr = SignUtils.sign(paramStr);

                    bundle.putString("title","客服中心");
                    bundle.putString("url","https://cs-h5.gamesupport.example/sdkWorkOrder.html/customers?sign=" + signStr);
                    bundle.putInt("from_where", Integer.parseInt("6"));
                    bundle.putBoolean("is_show_close_btn", true);

                    fragment = createFragment(FaqServiceWebFragment.class, bundle);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (serviceBean == null) {
                    return;
                }
                if (fragment == null) {
                    return;
                }

                // Only a ServiceWebFragment, the type-1 page, is reloaded with the bean's URL; the
                // type-0 FAQ web fragment is left as it is.
                if (fragment instanceof ServiceWebFragment ) {
                    ((ServiceWebFragment) fragment).setUrlAndLoad(true, serviceBean.getServiceTypeDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
