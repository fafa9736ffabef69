/*
 * Shows a paged list of gifts that can be pulled down to refresh, pulled up to load more, opened
 * for details and claimed. Loading starts with autoRefresh from initData2, or from initData
 * through pendingRefresh when the fragment was not resumed or the views did not exist yet. The
 * refresh layout then calls onRefresh or onLoadMore, which share currentPage and hasMore and both
 * go through loadGifts, appending each page to the gifts list that the inner adapter reads
 * directly. Claiming first fetches user info, routes to phone binding when no phone is bound, then
 * claims and shows the returned key. onDetach cancels outstanding tasks and dismisses the confirm
 * dialog.
 */
package com.norlatro.layout.fragment.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.giftcenter.GiftListTask;
import com.norlatro.layout.giftcenter.GiftReceiveTask;
import com.norlatro.layout.task.UserInfoTask;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.giftcenter.GiftCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.ServiceCenterNavigator;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.ExtraActionManager;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.fragment.setting.BindOrChangeBindPhoneFragment;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the refresh layout's listener in initListener, so a pull-down calls
 * onRefresh and a pull-up calls onLoadMore.
 */
public class GiftCenterFragment extends BaseFirstFragment implements OnRefreshListener {

    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;

    private GiftAdapter adapter;
    /**
     * The same list instance is handed to GiftAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the list view updates; it is replaced only in initData.
     */
    private List<GiftCenterBean.GiftInfo> gifts;
    /**
     * No-more footer, added once the loaded count reaches the server total and removed when a
     * pull-down refresh result arrives.
     */
    private View footerView;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced only after a
     * successful load.
     */
    private int currentPage = 1;
    /**
     * Becomes false once the loaded items reach the server total; onLoadMore then skips requests
     * until onRefresh sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * Stays non-null after the first load until onDetach, and initData2 and initData auto-refresh
     * only while it is null, so the automatic first load happens once per attach.
     */
    private GiftListTask giftListTask;
    private UserInfoTask userInfoTask;
    private ConfirmDialog confirmDialog;
    private GiftReceiveTask giftReceiveTask;
    /**
     * First holds the start timestamp in milliseconds set by initData2, then initListener2
     * overwrites it with the elapsed duration.
     */
    private long onLineTimes = 0; //窗口在线时间
    /**
     * Set when initData2 runs before the views exist or while not resumed; initData consumes it.
     */
    private boolean pendingRefresh = false;

    @Override
    public View getContentView() {
        View rootView;
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            rootView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_center_land");
        } else {
            rootView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_center");
        }
        return rootView;
    }

    @Override
    public void initData2() {
        onLineTimes = System.currentTimeMillis();
        // Refreshes immediately only when no list request exists yet, the views are built and the
        // fragment is resumed; otherwise the refresh is deferred or skipped.
        if (giftListTask == null && refreshLayout != null && resumed) {
            refreshLayout.autoRefresh();
        } else if (!resumed || refreshLayout == null) {
            // 延迟刷新，由initData()完成
            pendingRefresh = true;
        }
    }

    @Override
    public void initFragment() {
        // initView must run first because initData and initListener use the listView and
        // refreshLayout it resolves.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initListener2() {
        //采集礼包中心在线时长
        onLineTimes = System.currentTimeMillis() - onLineTimes;
        // Reports only durations inside the range, sent in whole seconds; for example 65400 ms is
        // sent as "65".
        if (onLineTimes < 500000000 && onLineTimes > delayMillis) {
            if (getContext() != null){
                ExtraActionManager.getInstance().startExtraTaskB(getContext(), "3", String.valueOf(onLineTimes / 1000));
            }
        }
    }

    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_center_list");
        // Load-more starts enabled; loadGifts turns it off once the total is reached.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");

        // Placeholders for an empty result and a failed refresh, shown later by loadGifts.
        stateLayout.setNoDataViewData("mixsdk_ic_empty_gift_center", "当前游戏没有礼包哦");
        stateLayout.setErrorViewData("mixsdk_ic_empty_gift_center", "获取礼包失败！");

        // Inflated once and reused each time the footer is added or removed.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
    }

    private void initData() {
        currentPage = 1;
        hasMore = true;

        setTitleText("礼包中心");
        // A fresh list and adapter on each call, so any earlier items are dropped.
        gifts = new ArrayList<GiftCenterBean.GiftInfo>();
        adapter = new GiftAdapter(gifts);
        listView.setAdapter(adapter);
        // Runs the refresh that initData2 deferred; clearing the flag first makes it fire only
        // once.
        if (giftListTask == null && refreshLayout != null && pendingRefresh) {
            pendingRefresh = false; // 只生效一次！
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        // The host activity is cast to Float$TransPluginActivity, so this fragment must be shown
        // inside it for navigation to work.
        setRightTextAndListener("我的礼包", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyGiftFragment fragment = new MyGiftFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The detail fragment reports result code 1 to ask for a reload of this list;
                // other codes are ignored.
                ActionCallBack callBack = new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        switch (resultCode) {
                            case 1:
                                //刷新当前界面
                                refreshLayout.autoRefresh();
                                break;
                        }
                    }
                };
                // Positions at or past the list size are ignored, such as the no-more footer row:
                // with 20 gifts the footer sits at position 20.
                if (i >= gifts.size()) {
                    return;
                }
                GiftDetailsFragment fragment = new GiftDetailsFragment();
                Bundle args = new Bundle();
                args.putString("giftId", gifts.get(i).getGiftId());
                args.putInt("fromWhere", 1);
                fragment.setArguments(args);
                fragment.setCallback(callBack);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }


    private void loadGifts() {
        // Only one list request is kept; the previous one is cancelled before the new one replaces
        // it.
        if (giftListTask != null) {
            giftListTask.cancelTask();
        }
        giftListTask = new GiftListTask(getContext());
        // Requests page currentPage with a page size of 20.
        giftListTask.loadGiftCenter(currentPage, 20, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // 状态2：下拉刷新中
                if (refreshLayout.getState() == 2) {
                    // For a pull-down refresh the old items and footer are cleared here in the
                    // callback, not before the request, so the old list stays visible until the
                    // response arrives, on success and failure alike.
                    gifts.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }

                if (resultCode == 1) {
                    // The page counter advances on every success, even when the page came back
                    // empty.
                    currentPage++;
                    GiftCenterBean result = (GiftCenterBean) data;
                    List<GiftCenterBean.GiftInfo> giftBeanList = result.getGiftBeanList();
                    if (giftBeanList != null && giftBeanList.size() > 0) {
                        // The check counts the incoming page before addAll: with a total of 45, 40
                        // shown and a page of 5, 40 + 5 >= 45, so load-more stops and the footer
                        // appears.
                        if (gifts.size() + giftBeanList.size() >= result.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }

                        gifts.addAll(giftBeanList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // For an empty page, paging stops once the shown count reaches the total;
                        // load-more is disabled only when the total is at least 1, and no footer
                        // is added on this path.
                        if (gifts.size() >= result.getTotal()) {
                            hasMore = false;
                            if (result.getTotal() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }

                    // The layout state decides which finish call closes the spinner: state 2
                    // finishes the pull-down, any other state finishes load-more.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }

                    // An empty list after a successful load shows the no-gifts placeholder set in
                    // initView.
                    if (gifts == null || gifts.size() == 0) {
                        stateLayout.showNoDataView(true);
                    } else {
                        stateLayout.showDataView();
                    }
                } else {
                    // A failed refresh shows the error placeholder and passes data, cast to
                    // String, as the message; a failed load-more keeps the shown items and leaves
                    // currentPage unchanged, so the next pull asks for the same page.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) data);
                        stateLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarts paging at page 1 and re-enables load-more; the old items are cleared only when
        // loadGifts' callback sees the refreshing state.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        stateLayout.showDataView();
        loadGifts();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            loadGifts();
        }
    }

    @Override
    public void onDetach() {
        // Nulling giftListTask also lets initData2 or initData auto-refresh again if the fragment
        // is attached and shown later.
        super.onDetach();

        if (giftListTask != null) {
            giftListTask.cancelTask();
            giftListTask = null;
        }
        if (userInfoTask != null) {
            userInfoTask.cancelTask();
            userInfoTask = null;
        }
        if (giftReceiveTask != null) {
            giftReceiveTask.cancelTask();
            giftReceiveTask = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Holds the fragment's gifts list by reference, so it reflects whatever loadGifts adds.
     */
    private class GiftAdapter extends BaseAdapter {

        private final List<GiftCenterBean.GiftInfo> gifts;

        GiftAdapter(List<GiftCenterBean.GiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return null == gifts ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int i) {
            return getGiftAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the item click listener uses the position instead.
            return 0;
        }

        /**
         * Caches a row's widgets, resolved by name once per inflated row.
         */
        class ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView receiveButton;
            TextView percentView;

            ViewHolder(View rootView) {
                titleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(rootView, "mixsdk_gift_title");
                contentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(rootView, "mixsdk_gift_content");
                timeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(rootView, "mixsdk_gift_time");
                receiveButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(rootView, "mixsdk_gift_receive");
                percentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(rootView, "mixsdk_gift_percent");
            }

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled row reuses the
            // holder stored in its tag.
            if (null == view) {
                if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                    view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_gift_center_land");
                } else {
                    view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_gift_center");
                }
                view.setEnabled(false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final GiftCenterBean.GiftInfo gift = getGiftAt(i);
            holder.titleView.setText(gift.getGiftName());
            holder.contentView.setText(gift.getGiftContent());
            holder.timeView.setText(String.format("截至：%s", gift.getGiftEndTime()));
            // A claimed gift takes precedence; otherwise a stock of 0, parsed from the string
            // count, shows the restock label, and any other count shows the claim label.
            if (gift.isReceiveGift()) {
                holder.receiveButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_15dp"));
                holder.receiveButton.setText("已领取");
            } else {
                if (Integer.parseInt(gift.getGiftNumber()) == 0) {
                    holder.receiveButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_15dp"));
                    holder.receiveButton.setText("补货申请");
                } else {
                    holder.receiveButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_yellow_ffc160_radius_15dp"));
                    holder.receiveButton.setText("领  取");
                }
            }
            // A new listener is set on every bind, so a recycled row acts on the gift it now
            // shows; the claimed case is detected by the button text, which must match the text
            // set above.
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.receiveButton.getText().equals("已领取")) {
                        ToastUtils.show("(MixSDK)您已经领取过礼包");
                    } else if (Integer.parseInt(gift.getGiftNumber()) == 0) {
                        // Stored in the field so onDetach can dismiss it if the fragment goes away
                        // while it is open.
                        confirmDialog = new ConfirmDialog(getContext(), "温馨提示", "你来迟了，礼包已经领完了\n请联系客服申请补货", "联系客服",
                                "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the service centre only when the host's selectMainItemPage
                                // returns true for "6"; the dialog is dismissed either way.
                                if (((Float$TransPluginActivity) getActivity()).selectMainItemPage("6")) {
                                    ServiceCenterNavigator.getInstance().showServiceCenter(getActivity());
                                }
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setCanceledOnTouchOutside(true);
                        confirmDialog.setCancelable(true);
                        confirmDialog.show();
                    } else {
                        checkPhoneAndReceive(gift);
                    }
                }
            });
            // Integer division truncates the remaining share: 7 left of 30 gives 700 / 30 = 23,
            // shown as "剩余：23%".
            int percent = Integer.parseInt(gift.getGiftNumber()) * 100 / Integer.parseInt(gift.getGiftTotal());
            holder.percentView.setText(String.format(Locale.getDefault(), "剩余：%d%%", percent));

            return view;
        }

        /**
         * No bounds check here; callers must pass a position below getCount.
         */
        public GiftCenterBean.GiftInfo getGiftAt(int position) {
            return gifts.get(position);
        }

        /**
         * Claims directly only when user info loads with code 1 and a non-empty bound phone; a
         * failed lookup is treated like an unbound phone and also leads to binding.
         */
        private void checkPhoneAndReceive(final GiftCenterBean.GiftInfo gift) {
            if (userInfoTask != null) {
                userInfoTask.cancelTask();
            }
            DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
            userInfoTask = new UserInfoTask(mContext);
            userInfoTask.loadUserInfo(null, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager.getInstance().dismissProgressDialog();
                    if (resultCode == 1) {
                        UserInfo info = (UserInfo) data;
                        if (!TextUtils.isEmpty(info.getBindingPhone())) {
                            receiveGift(gift);
                        } else {
                            bindPhone(gift);
                        }
                    } else {
                        bindPhone(gift);
                    }
                }
            });
        }

        /**
         * The callback calls receiveGift whatever result code the binding fragment reports.
         */
        private void bindPhone(final GiftCenterBean.GiftInfo gift) {

            BindOrChangeBindPhoneFragment fragment = new BindOrChangeBindPhoneFragment();
            fragment.setCallback(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    //绑定手机号成功
                    //进入领取礼包接口
                    receiveGift(gift);
                }
            });
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);

        }

        /**
         * On success records the event and, when a key comes back, shows it in the pick dialog
         * whose callback reloads the list; without a key, or on failure, only the progress dialog
         * is dismissed.
         */
        private void receiveGift(GiftCenterBean.GiftInfo gift) {
            if (giftReceiveTask != null) {
                giftReceiveTask.cancelTask();
            }
            giftReceiveTask = new GiftReceiveTask(getContext());
            DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
            giftReceiveTask.receiveGift(gift.getGiftId(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager.getInstance().dismissProgressDialog();
                    if (resultCode == 1) {
                        // This local hides the method's gift parameter, so from here on gift is
                        // the claim result, not the list item.
                        final GetGiftBean gift = (GetGiftBean) data;
                        //上报领取成功
                        EventTracker.getInstance().trackEvent("success");
                        if (!TextUtils.isEmpty(gift.getGiftKey())) {
                            DialogManager.getInstance().showPickDialog(getContext(), gift.getGiftKey(), gift.getGiftMethod(), new ActionCallBack() {
                                @Override
                                public void onActionResult(int resultCode, Object data) {
                                    refreshLayout.autoRefresh();
                                }
                            });
                        }
                    }
                }
            });
        }

    }
}
