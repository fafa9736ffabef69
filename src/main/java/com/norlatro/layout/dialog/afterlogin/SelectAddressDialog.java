/*
 * Presents a three-wheel province, city and county picker that appears just below the status bar
 * and returns the chosen names and their index path to a callback. initView binds the wheels and
 * loads the province list. The city and county wheels get adapters only inside the change
 * listeners, which refill the next wheel from AddressData, rebuild the display string and record
 * the index code. initListener also restores an initial "p-c-k" index string before hooking up the
 * buttons. Both buttons close through DialogManager, and the overridden dismiss plays an out
 * animation before the window really goes.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
import com.norlatro.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.norlatro.layout.widget.selectzoneutils.CountryAdapter;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

public class SelectAddressDialog extends BaseNothingDialog{

    private View contentView;
    /**
     * The indexes of these wheels address AddressData.PROVINCES, CITIES[p] and COUNTIES[p][c]. A
     * county index therefore only means something together with the current province and city.
     */
    private WheelView provinceWheel,cityWheel,countyWheel;
    /**
     * selectedAddress and currentCode are refreshed on every wheel change, while selectedCode is
     * set only on confirm. initialAddress is the "p-c-k" index string to restore.
     */
    private String selectedAddress,selectedCode,currentCode,initialAddress;
    private String[][] cities;
    private String[][][] counties;
    private SelectAddressCallBack callback;
    private Button confirmButton;
    private Button cancelButton;

    public SelectAddressDialog(Context context, String address, SelectAddressCallBack callback) {
        super(context);
        this.callback=callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!=null){
            // A transparent background lets the inflated layout alone define the dialog's visible
            // shape.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initialAddress=address;
    }

    /**
     * Gives the city wheel the cities of province i and resets it to the first entry, so a city
     * index from another province is never kept.
     */
    private void populateCities(WheelView wheel, String[][] code, int i) {
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<>(getContext(), code[i]);
        cityAdapter.setTextSize(14);
        wheel.setViewAdapter(cityAdapter);
        wheel.setCurrentItem(0);
    }

    /**
     * Works like populateCities one level down: loads the counties of province i and city j, then
     * resets to the first entry.
     */
    private void populateCounties(WheelView wheel, String[][][] code, int i, int j) {
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<>(getContext(), code[i][j]);
        cityAdapter.setTextSize(14);
        wheel.setViewAdapter(cityAdapter);
        wheel.setCurrentItem(0);
    }

    /**
     * dismiss is overridden to animate first. This helper reaches the base dismiss, so the
     * animation end handler does not loop back into the override.
     */
    private void dismissDialog() {
        super.dismiss();
    }
    private void initListener() {
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing province reloads the cities and resets the city wheel to 0. The string
                // and code below are then built from the current indices. For example, province 4,
                // city 0, county 2 gives currentCode "4-0-2" and the matching names joined with
                // "-".
                populateCities(cityWheel,cities,newValue);

                selectedAddress=AddressData.PROVINCES[provinceWheel.getCurrentItem()]+"-"
                        +AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]+"-"
                        +AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];

                currentCode=provinceWheel.getCurrentItem()+"-"
                        +cityWheel.getCurrentItem()+"-"
                        +countyWheel.getCurrentItem();

                Logger.v(provinceWheel.getCurrentItem()+"-"
                        +cityWheel.getCurrentItem()+"-"
                        +countyWheel.getCurrentItem());
            }
        });

        // Changing city reloads the counties for the current province and the new city before
        // recomputing the address and code.
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                populateCounties(countyWheel,counties,
                        provinceWheel.getCurrentItem(),newValue);

                selectedAddress=AddressData.PROVINCES[provinceWheel.getCurrentItem()]+"-"
                        +AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]+"-"
                        +AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];

                currentCode=provinceWheel.getCurrentItem()+ "-"
                        + cityWheel.getCurrentItem() + "-"
                        + countyWheel.getCurrentItem();

                Logger.v(provinceWheel.getCurrentItem()+"-"
                        +cityWheel.getCurrentItem()+"-"
                        +countyWheel.getCurrentItem());
            }
        });
        countyWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A county change leaves the other wheels alone and only refreshes the address
                // text and code.
                selectedAddress=AddressData.PROVINCES[provinceWheel.getCurrentItem()]+"-"
                        +AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]+"-"
                        +AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                currentCode=provinceWheel.getCurrentItem()+ "-"
                        + cityWheel.getCurrentItem() + "-"
                        + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem()+"-"
                        +cityWheel.getCurrentItem()+"-"
                        +countyWheel.getCurrentItem());
            }
        });

        // With no saved address, the picker restores indices 1-1-1.
        if (TextUtils.isEmpty(initialAddress)){
            initialAddress="1-1-1";
        }
        // Expects three dash-separated integers. The listeners above are already attached when the
        // setCurrentItem calls below run.
        String[] initialAddressArray= initialAddress.split("-");
        // A province index of 0 discards the whole saved value and selects 1 on every wheel. A
        // city index of 0 keeps province and county but selects city 1; for example "5-0-2"
        // selects province 5, city 1, county 2.
        if (Integer.parseInt(initialAddressArray[0])==0){
            provinceWheel.setCurrentItem(1);
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(1);
        }else if (Integer.parseInt(initialAddressArray[1])==0){
            provinceWheel.setCurrentItem(Integer.parseInt(initialAddressArray[0]));
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(Integer.parseInt(initialAddressArray[2]));
        }else {
            provinceWheel.setCurrentItem(Integer.parseInt(initialAddressArray[0]));
            cityWheel.setCurrentItem(Integer.parseInt(initialAddressArray[1]));
            countyWheel.setCurrentItem(Integer.parseInt(initialAddressArray[2]));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the address and code recorded by the last wheel change. If no
                // change listener has fired, both are still null.
                selectedCode=currentCode;
                if (callback!=null){
                    callback.onSelectAddressResult(selectedAddress,selectedCode);
                }
                DialogManager.getInstance().dismissSelectAddressDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissSelectAddressDialog();
            }
        });
    }
    /**
     * contentView must already be set by getContentView, since every lookup here searches inside
     * it.
     */
    private void initView() {
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_btn_cancel");

        provinceWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_wheelcity_country");
        provinceWheel.setVisibleItems(3);
        provinceWheel.setViewAdapter(new CountryAdapter(getContext()));
        // The dialog holds references to the shared AddressData arrays for use by the populate
        // helpers.
        cities = AddressData.CITIES;
        counties= AddressData.COUNTIES;

        cityWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_wheelcity_city");
        cityWheel.setVisibleItems(5);
        countyWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_wheelcity_ccity");
        countyWheel.setVisibleItems(5);
    }

    @Override
    public void initView2() {
        //初始化界面控件
        initView();
        initListener();
    }

    @Override
    public void dismiss() {
        // Starts the out animation on the content view and completes the real dismissal only when
        // the animation ends.
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,
                "mixsdk_anim_photo_dialog_out");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    @Override
    public View getContentView() {
        // Stores the inflated layout so that initView, show and dismiss can animate it and look up
        // widgets within it.
        contentView= ReflectResource.getInstance(mContext).getLayoutView(
                "mixsdk_dialog_select_address");
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,
                "mixsdk_anim_photo_dialog_in");
        contentView.setAnimation(animation);

        // Once shown, the window is pinned to the left edge just below the status bar, stretched
        // to full width and sized to its content height. A touch outside it then dismisses it.
        WindowManager.LayoutParams dialogParams = null;
        Window w = getWindow();
        if (w != null) {
            dialogParams = w.getAttributes();
            dialogParams.x = 0;
            dialogParams.y = DensityUtil.getStatusBarHeight(mContext);
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        onWindowAttributesChanged(dialogParams);
        setCanceledOnTouchOutside(true);
    }
}
