/*
 * Lists the gifts the user has claimed, 20 per page, with pull-to-refresh and load-more.
 * onCreateView binds the views, registers this fragment as the refresh listener and calls
 * autoRefresh. onRefresh resets paging and onLoadMore asks for the next page while hasMore holds,
 * and both go through loadGifts. loadGifts appends each result to giftList, which the adapter
 * shares by reference, and then ends the refresh or load-more state. Tapping a row opens
 * GiftDetailsFragment, and a successful claim there triggers a full refresh here.
 */
package com.norlatro.layout.fragment.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.giftcenter.MyGiftLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.giftcenter.MyGiftBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyGiftFragment extends BaseSimpleFragment implements OnRefreshListener {

    /**
     * 1-based index of the next page to request; it grows only after a successful response.
     */
    private int currentPage = 1;              //当前页
    /**
     * Becomes false once the loaded count reaches the server total, after which onLoadMore does
     * nothing until a refresh sets it back.
     */
    private boolean hasMore = true;           //是否有下一页

    private MyGiftLoader loader;
    /**
     * The same list instance is handed to the adapter in initData, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<MyGiftBean.GiftInfo> giftList;
    private GiftListAdapter adapter;

    private TextView hintText;
    private PullableRelativeLayout pullableLayout;
    private PullableListView listView;

    private PullToRefreshLayout refreshLayout;
    /**
     * Added when every item is loaded and removed at the start of each refresh response, so it is
     * attached at most once.
     */
    private View footerView;

    //加载我的礼包列表
    private void loadGifts() {

        // Cancels the previous page request so a stale response cannot append items twice.
        if (loader != null) {
            loader.cancelTask();
        }

        loader = new MyGiftLoader(getContext());
        loader.loadMyGifts(currentPage, 20, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {

                //状态2表示正在刷新
                if(refreshLayout.getState() == 2){
                    // The list is cleared when the response arrives, not when the pull begins, so
                    // the old rows stay visible meanwhile; this happens on failure too.
                    giftList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }

                if (resultCode == 1) {
                    // The page advances only on success, so a failed load-more asks for the same
                    // page again.
                    currentPage++;
                    MyGiftBean result = (MyGiftBean) object;
                    List<MyGiftBean.GiftInfo> newList = result.getGiftBeanList();

                    if (newList != null && newList.size() > 0) {
                        //判断现在有没有到最后一页
                        if (giftList.size() + newList.size() >= result.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }

                        giftList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    } else {
                        //第一页列表为空 或者 加载完成 直接显示没有更多数据
                        if (giftList.size() >= result.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (result.getTotal() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }

                    //0表示成功
                    if(refreshLayout.getState() == 2){
                        // This checks the same refresh state that decided whether the list was
                        // cleared, so the matching finish call is made.
                        refreshLayout.refreshFinish(0);
                    }else{
                        refreshLayout.loadmoreFinish(0);
                    }

                    // The hint text is shown only next to a non-empty list.
                    if (giftList == null || giftList.size() == 0) {
                        hintText.setVisibility(View.GONE);
                        pullableLayout.showNoDataView();
                    } else {
                        hintText.setVisibility(View.VISIBLE);
                        pullableLayout.showDataView();
                    }

                } else {

                    //1表示失败
                    if(refreshLayout.getState() == 2){
                        // On failure the payload is cast to String as the message. A failed
                        // refresh shows the error view over a list already cleared above, while a
                        // failed load-more keeps the rows already loaded.
                        refreshLayout.refreshFinish(1,(String)object);
                        pullableLayout.showErrDataView();
                    }else{
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }


    /**
     * Resets paging, creates the shared list and its adapter, and starts the first load through
     * autoRefresh unless a loader already exists.
     */
    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("我的礼包");
        giftList = new ArrayList<>();
        adapter = new GiftListAdapter(giftList);
        listView.setAdapter(adapter);


        if(loader == null && refreshLayout != null){
            refreshLayout.autoRefresh();
        }

    }

    private void initListener() {

        refreshLayout.setOnRefreshListener(this);

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                //点击礼包条目 跳转到 礼包详情 界面
                ActionCallBack callback = new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object object) {
                        // Only a successful claim (code 1) reloads from page 1 so the new gift
                        // appears in the list.
                        if (resultCode == 1) {
                            refreshLayout.autoRefresh();
                        }
                    }
                };
                // Positions at or past the item count belong to the footer row, which has no gift
                // behind it.
                if (position >= giftList.size()) { //position 是 从0 开始 所以有list.size 就表示到头了
                    return;
                }

                GiftDetailsFragment fragment = new GiftDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString(GiftDetailsFragment.GIFT_ID, giftList.get(position).getGiftId());
                bundle.putInt(GiftDetailsFragment.KEY_FROM_WHERE, 2);
                fragment.setArguments(bundle);
                fragment.setCallback(callback);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });
    }

    private void initView() {

        hintText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_hint");

        pullableLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_my_gift_list");
        // Load-more starts enabled; it is turned off when paging ends and turned back on by
        // onRefresh.
        listView.setCanLoadMore(true);

        refreshLayout = (PullToRefreshLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        pullableLayout.setNoDataViewData("mixsdk_ic_empty_gift_center", "你当前没有礼包哦");
        pullableLayout.setErrorViewData("mixsdk_ic_empty_gift_center", "获取礼包失败");

        // Inflated once here and reused across refreshes, which is why it can be removed and added
        // again.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift");
        }


        // initView must run before initListener and initData, since both use the views it binds.
        initBaseView();
        initView();
        initListener();
        initData();

        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a page request still pending so its callback does not run after the fragment is
        // destroyed.
        if (loader != null) {
            loader.cancelTask();
            loader = null;
        }
    }

    /**
     * Row ids are simply positions. Each row picks its layout by orientation and is recycled
     * through a ViewHolder stored in its tag.
     */
    private class GiftListAdapter extends BaseAdapter {

        private final List<MyGiftBean.GiftInfo> gifts;

        GiftListAdapter(List<MyGiftBean.GiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            if (gifts == null) {
                return 0;
            }
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when there is no recycled view; recycled rows bring their
            // ViewHolder in the tag, so the widget lookups are skipped.
            if (convertView == null) {
                if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_my_gift_land");
                }else {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_my_gift");
                }

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyGiftBean.GiftInfo giftInfo = getGift(position);

            holder.titleText.setText(giftInfo.getGiftName());
            holder.codeText.setText(giftInfo.getGiftCode());
            holder.timeText.setText(String.format(Locale.getDefault(), "截至：%s", giftInfo.getGiftEndTime()));

            // The listener is set again on every bind so a recycled row copies the gift it shows
            // now, not the one it first showed.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showPickDialog(getContext(), giftInfo.getGiftCode(), giftInfo.getGiftMethod(), null);
                }
            });

            return convertView;
        }

        /**
         * Has no bounds check of its own; positions come from the list view and stay below
         * getCount.
         */
        public MyGiftBean.GiftInfo getGift(int position) {
            return gifts.get(position);
        }

        /**
         * Caches the four row widgets found by resource name so each is looked up only once per
         * inflated row.
         */
        class ViewHolder {

            TextView titleText;
            TextView codeText;
            TextView timeText;
            TextView copyButton;

            ViewHolder(View root) {

                titleText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_gift_title");
                codeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_gift_code_text");
                timeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_gift_time");
                copyButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_gift_copy");
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Only the paging state is reset here; loadGifts clears the list itself once the first
        // page's response arrives.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        pullableLayout.showDataView();
        loadGifts();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once the last page has been reached no request is made.
        if(hasMore){
            loadGifts();
        }
    }
}
