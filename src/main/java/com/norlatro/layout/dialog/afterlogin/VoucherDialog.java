/*
 * Shows a full-screen picker where the user chooses one voucher, or no voucher, for an order of
 * the given amount. selectedIndex tracks the choice and mirrors the isSelect "1"/"0" flags on the
 * list items. A choice is reported through SelectVoucherCallBack, with null meaning no voucher,
 * and the dialog closes through DialogManager 250 ms later. The list grows in steps: the adapter
 * first shows at most 8 items, and each time scrolling stops at the bottom it shows up to 8 more.
 * Once all items are shown, finalPriceView appears. initDialog runs initView before initListener
 * because the listeners attach to views found there.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.PayVoucherAdapter;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.NumberUtil;

import java.util.ArrayList;

public class VoucherDialog extends BaseFullScreenDialog {


    /**
     * coinLayout is the row for paying without a voucher; coinCheckBox shows whether that choice
     * is active.
     */
    private View coinLayout;
    private CheckBox coinCheckBox;
    private ListView voucherListView;
    private PayVoucherAdapter voucherAdapter;
    /**
     * -1 means no voucher is chosen; any other value is an index into voucherList.
     */
    private int selectedIndex = -1; //被点击的 的代金券
    private ArrayList<PayVoucher> voucherList;

    private View noDataLayout;
    private SelectVoucherCallBack selectCallBack;
    private View finalPriceView;

    /**
     * Number of items the adapter exposes. It starts at the list size capped at 8, and stays 0
     * when the list is null.
     */
    private int showCount;//加载的
    private double amount = 0;//本次充值金额
    /**
     * Written by onScroll and read by onScrollStateChanged, which only loads more after a scroll
     * that ended at the bottom.
     */
    private boolean scrolledToEnd;//是否拉的底部


    public VoucherDialog(Context context, ArrayList<PayVoucher> arrayList, double amount, SelectVoucherCallBack callBack) {
        super(context);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        selectedIndex = -1;
        // The caller's list objects are used directly, so the isSelect changes made here are
        // visible on the caller's items.
        voucherList = arrayList;
        if (voucherList != null) {
            // For example, 20 vouchers give showCount 8, and 5 vouchers give 5.
            if (voucherList.size() > 8) {
                showCount = 8;
            } else {
                showCount = voucherList.size();
            }
        }

        this.amount = amount;
        selectCallBack = callBack;

    }

    private void initListener() {

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismissVoucherDialog();
            }
        });

        // Choosing no voucher clears the previous item's flag after a bounds check and sets the
        // index to -1. It then refreshes the list and reports null.
        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //取消之前所有的选中
                if (selectedIndex >= 0 && voucherList != null && voucherList.size() > 0 && selectedIndex < voucherList.size()) {
                    voucherList.get(selectedIndex).setIsSelect("0");
                }
                //现金点击  ，那么 就说明 选择 ==“”
                selectedIndex = -1;

                if (!coinCheckBox.isChecked()) {
                    coinCheckBox.setChecked(true);
                }
                //刷新
                ((PayVoucherAdapter) voucherListView.getAdapter()).notifyDataSetChanged();
                if (selectCallBack != null) {
                    selectCallBack.onSelectDataResult(null);
                }
                // The 250 ms delay leaves the new check state visible before the dialog closes.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissVoucherDialog();
                    }
                }, 250L);
            }
        });

        //子项点击
        voucherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position past the end of the data aborts with a toast, and the selection is
                // left unchanged.
                if (position >= voucherList.size()) {
                    ToastUtils.show("(MixSDK)列表数据异常请重新发起订单");
                    return;
                }

                //判断当前是不是正常 可用的

                if ("0".equals(voucherList.get(position).getVoucher_use_status())) {

                    //说明当前元素是 显示的 什么原因  该代金券无法使用
                    String reason = voucherList.get(position).getVoucher_pInfo();
                    if (!TextUtils.isEmpty(reason)) {
                        ToastUtils.show(reason);
                    }
                    return;
                } else {
                    //判断   这个金额
                    double kMinmoney = Double.parseDouble(voucherList.get(position).getType_Minimum());
                    if (kMinmoney > amount) {
                        //不能用 提示  该卡 满X元可用  当前订单不满足使用门槛
                        ToastUtils.show("(MixSDK)此代金券满" + voucherList.get(position).getType_Minimum() + "元可用,当前订单不满足使用门槛");
                        return;
                    }
                }


                // Choosing a voucher unchecks the no-voucher box, clears the old item's flag and
                // marks the new one, keeping exactly one choice.
                if (coinCheckBox.isChecked()) {
                    coinCheckBox.setChecked(false);
                }

                //取消之前所有的选中
                if (selectedIndex >= 0 && selectedIndex < voucherList.size()) {
                    voucherList.get(selectedIndex).setIsSelect("0");
                }
                //选中这张经
                voucherList.get(position).setIsSelect("1");
                selectedIndex = position;

                //刷新listview
                ((PayVoucherAdapter) voucherListView.getAdapter()).notifyDataSetChanged();

                // The callback receives the chosen PayVoucher itself.
                if (selectCallBack != null)
                    selectCallBack.onSelectDataResult(voucherList.get(position));
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissVoucherDialog();
                    }
                }, 250L);
            }
        });

    }

    private void initView() {
        coinLayout = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_layout_coin");
        coinCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_cb_coin_select");
        voucherListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_lv_voucher");
        //这几个控件需要手动维护
        noDataLayout = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_layout_nodata");
        finalPriceView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_tv_final");


        //判断 是否有数据哦
        if (voucherList == null || voucherList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            voucherListView.setVisibility(View.GONE);
            coinLayout.setVisibility(View.GONE);
            finalPriceView.setVisibility(View.GONE);

        } else {
            noDataLayout.setVisibility(View.GONE);
            voucherListView.setVisibility(View.VISIBLE);
            coinLayout.setVisibility(View.VISIBLE);

            //找出 来判断
            for (int i = 0; i < voucherList.size(); i++) {
                if ("1".equals(voucherList.get(i).getIsSelect())) {
                    selectedIndex = i;
                    break;
                }
            }

            //点击了 代金券
            if (selectedIndex >= 0) {
                coinCheckBox.setChecked(false);
            } else {
                coinCheckBox.setChecked(true);
            }


            // 最多先加载 8 条，滑到底部后再加载
            voucherAdapter = new PayVoucherAdapter(voucherList, showCount, mContext);
            //监听滚动 加载跟多
            voucherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // True when the last visible row is the last adapter row; for example, first 3
                    // plus 5 visible equals a total of 8.
                    scrolledToEnd = firstVisibleItem + visibleItemCount == totalItemCount; //当前滑动到了最底部

                    Log.d("ymScroll", "onScroll :" + "isLoad=" + scrolledToEnd + " totalItemCount=" + totalItemCount + " firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount + " view.getCount()=" + view.getCount() + " view.getLastVisiblePosition() =" + view.getLastVisiblePosition());

                    // The final-price view is hidden whenever the list is not at the bottom, so it
                    // appears only after everything is loaded.
                    if (!scrolledToEnd) {
                        finalPriceView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Log.d("ymScroll", "onScrollStateChanged");
                    // With 20 vouchers, showCount grows 8 to 16, then to 20, since only 4 remain.
                    // The next idle stop at the bottom shows finalPriceView.
                    if (scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {    //效验是否滑到ListView的最后一个Item
                            if (voucherList.size() > showCount) {
                                //滑到底部后自动加载，判断实际数据list大小是否大于已加载的数量。
                                if (voucherList.size() - showCount > 8) {
                                    showCount += 8;
                                } else {
                                    showCount = voucherList.size();
                                }
                                voucherAdapter.setCount(showCount);
                                voucherAdapter.notifyDataSetChanged();

                            } else {
                                finalPriceView.setVisibility(View.VISIBLE);
                                Log.d("ymScroll", "onScrollStateChanged 加载完成");
                            }

                        }
                    }

                    Log.d("ymScroll", "onScrollStateChanged :" + "scrollState=" + scrollState + " showCount=" + showCount);
                }
            });


            voucherListView.setAdapter(voucherAdapter);

        }


        //设置标题
        setTitleText("选择代金券");
        //使用无效规则
        setRightTextAndListener("无效券", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showPlainDialog(mContext);
            }
        });


    }


    @Override
    public void initView3() {
        initView();
        initListener();
    }


    @Override
    public View getContentView() {
        // The landscape layout is chosen only for SCREEN_LAND; every other screen type gets the
        // portrait layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_pay_select_voucher_land");
        } else {
            return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_pay_select_voucher");
        }

    }

    @Override
    public void show() {
        super.show();
        // 设置宽高
        Window dialogWindow = getWindow();
        // The window is anchored bottom-left before its size is set.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);  //左下角
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // In portrait mode the width is 5/6 of the shorter screen side and the height 5/6 of the
        // longer side, each truncated to int. For example, 1080x1920 gives 900x1600.
        if (GlobalConfig.screenType == ScreenType.SCREEN_PORT) {
            int phoneWidth = DensityUtil.getScreenWidth(mContext);
            int phoneHeight = DensityUtil.getScreenHeight(mContext);
            if (phoneWidth > phoneHeight) {
                // 平板横屏  设置为
                lp.width = (int) NumberUtil.div(NumberUtil.mul(phoneHeight, 5), 6);
                lp.height = (int) NumberUtil.div(NumberUtil.mul(phoneWidth, 5), 6);
            } else {
                // 平板竖屏 手机竖屏
                lp.width = (int) NumberUtil.div(NumberUtil.mul(phoneWidth, 5), 6);
                lp.height = (int) NumberUtil.div(NumberUtil.mul(phoneHeight, 5), 6);
            }
        } else {
            // In landscape mode the width is 3/4 of the longer side and the height fills the
            // screen; for example, 2400x1080 gives width 1800.
            int phoneWidth = DensityUtil.getScreenWidth(mContext);
            int phoneHeight = DensityUtil.getScreenHeight(mContext);

            if (phoneWidth > phoneHeight) {
                lp.width = (int) NumberUtil.div(NumberUtil.mul(phoneWidth, 3), 4);
            } else {
                lp.width = (int) NumberUtil.div(NumberUtil.mul(phoneHeight, 3), 4);
            }
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialogWindow.setAttributes(lp);
        //设置出入动画
        int anim_dialog = Resources.getSystem().getIdentifier("Animation.SubMenuPanel", "style", "android");
        dialogWindow.setWindowAnimations(anim_dialog);
    }

}
