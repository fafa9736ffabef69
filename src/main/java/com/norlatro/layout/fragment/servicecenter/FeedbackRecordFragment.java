/*
 * Shows the user's paged list of submitted feedback records, filtered by reply state and sorted by
 * time, and opens a record's details or the online service page on tap. onCreateView finds the
 * widgets, starts the first load and wires the listeners, in that order. Every load goes through
 * loadRecords, which asks FeedbackRecordLoader for page currentPage and handles the callback. The
 * refresh layout's state decides whether a response replaces the list (refresh) or extends it
 * (load more). recordList is shared with RecordAdapter, so the callback mutates it and then
 * notifies the adapter.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordBean;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.servicecenter.FeedbackRecordLoader;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈记录
 */
public class FeedbackRecordFragment extends BaseSimpleFragment implements OnRefreshListener {

    private LinearLayout stateLayout;
    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView stateText;
    private PullableRelativeLayout listBodyLayout;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private View footerView;
    /**
     * Same list instance the adapter reads; it is cleared and appended in place and never replaced
     * after initData.
     */
    private List<FeedbackRecordInfo> recordList;
    private RecordAdapter adapter;

    /**
     * One-based page requested next; it is reset to 1 on refresh and advanced only after a
     * successful response.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Cleared once the loaded rows reach the server total; onLoadMore ignores pulls while it is
     * false.
     */
    private boolean hasMore = true;
    /**
     * Both dropdowns are created lazily on the first tap of their filter bar and then reused.
     */
    private PullBoxLayout statePopup;
    private PullBoxLayout timePopup;
    /**
     * Position in buildStateItems of the chosen reply-state filter, sent as is to the loader.
     */
    private int stateIndex = 0;
    /**
     * Position in buildTimeItems of the chosen sort order, sent as is to the loader.
     */
    private int timeIndex = 1;

    private FeedbackRecordLoader recordPresenter;

    /**
     * The order of these entries defines the stateIndex values the loader receives; the first
     * entry starts selected.
     */
    private List<PullBoxInfo> buildStateItems() {
        List<PullBoxInfo> items = new ArrayList<>();
        items.add(new PullBoxInfo("全部", true));
        items.add(new PullBoxInfo("已回复", false));
        items.add(new PullBoxInfo("未回复", false));
        return items;
    }

    /**
     * The order of these entries defines the timeIndex values the loader receives.
     */
    private List<PullBoxInfo> buildTimeItems() {
        List<PullBoxInfo> items = new ArrayList<>();
        items.add(new PullBoxInfo("时间升序", false));
        items.add(new PullBoxInfo("时间降序", true));
        return items;
    }

    /**
     * The item list is built once and captured, so the selection flags set in the callback persist
     * each time the dropdown reopens.
     */
    private void setupTimeFilter() {
        final List<PullBoxInfo> items = buildTimeItems();

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first tap only, so the item callback is registered a single time.
                if (timePopup == null) {
                    timePopup = new PullBoxLayout(getContext(), false);
                    timePopup.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo item, int position) {
                            timeText.setText(item.getMessage());
                            // Clears every flag before marking the tapped row, so exactly one
                            // entry is shown as selected.
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setSelect(false);
                            }
                            items.get(position).setSelect(true);
                            // Picking the already active option only updates the label; a new
                            // option resets to page 1 and reloads with a loading indicator.
                            if (position != timeIndex) {
                                timeIndex = position;
                                showLoading();
                                onRefresh();
                            }
                        }
                    });
                }

                // A second tap on the bar closes an open dropdown instead of reopening it.
                if (timePopup.isShow) {
                    timePopup.dismiss();
                } else {
                    // Closes the reply-state dropdown first so at most one dropdown is open.
                    if (statePopup != null && statePopup.isShow) {
                        statePopup.dismiss();
                    }
                    // The dropdown is as wide as the bar; rows are 40dp tall in landscape and 35dp
                    // otherwise.
                    timePopup.setListData(items, timeLayout.getWidth(),
                            GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DensityUtil.dip2px(getContext(), 40.0F) : DensityUtil.dip2px(getContext(), 35.0F));
                    timePopup.show(timeLayout);
                }
            }
        });
    }

    /**
     * Mirrors setupTimeFilter for the reply-state bar, writing stateIndex and closing the time
     * dropdown when opening.
     */
    private void setupStateFilter() {
        final List<PullBoxInfo> items = buildStateItems();

        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statePopup == null) {
                    statePopup = new PullBoxLayout(getContext(), false);
                    statePopup.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo item, int position) {
                            stateText.setText(item.getMessage());
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setSelect(false);
                            }
                            items.get(position).setSelect(true);
                            if (position != stateIndex) {
                                stateIndex = position;
                                showLoading();
                                onRefresh();
                            }
                        }
                    });
                }

                if (statePopup.isShow) {
                    statePopup.dismiss();
                } else {
                    if (timePopup != null && timePopup.isShow) {
                        timePopup.dismiss();
                    }
                    statePopup.setListData(items, stateLayout.getWidth(),
                            GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DensityUtil.dip2px(getContext(), 40.0F) : DensityUtil.dip2px(getContext(), 35.0F));
                    statePopup.show(stateLayout);
                }
            }
        });
    }

    /**
     * Reuses one loader for the fragment's life and calls cancelRequest on it before each new
     * request, so a filter change or refresh supersedes the previous call.
     */
    private void loadRecords() {
        if (recordPresenter != null) {
            recordPresenter.cancelRequest();
        } else {
            recordPresenter = new FeedbackRecordLoader(getContext());
        }

        // The request carries the page cursor and both filter indices; the callback below runs for
        // both success and failure.
        recordPresenter.loadFeedbackRecords(currentPage, pageSize, stateIndex, timeIndex, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object result) {
                hideEmptyLayout();
                // state 2: refreshing
                if (refreshLayout.getState() == 2) {
                    // Old rows are cleared only when the refresh response arrives, so they stay
                    // visible while it loads; the no-more footer is removed so it can be re-added
                    // after the new data.
                    recordList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                // Any code other than 1 is treated as failure with result holding a message
                // string.
                if (resultCode == 1) {
                    currentPage++;
                    FeedbackRecordBean data = (FeedbackRecordBean) result;
                    List<FeedbackRecordInfo> list = data.getFeedbackRecordInfoList();
                    if (list != null && list.size() > 0) {
                        // Example with total 45 and page size 20: pages of 20, 20 and 5 give 20,
                        // 40 and then 45, so the third response stops further loading and shows
                        // the footer.
                        if ((recordList.size() + list.size()) >= data.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        recordList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging when the loaded rows already cover the total;
                        // the footer is skipped when the total is 0, leaving only the empty view.
                        if (recordList.size() >= data.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if(data.getTotal() >= 1){
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // Finishes whichever gesture started this request, with 0 marking success.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // Any empty page swaps in the no-data view, including an empty load-more page.
                    if (list == null || list.size() == 0) {
                        listBodyLayout.showNoDataView(true);
                    } else {
                        listBodyLayout.showDataView();
                    }
                } else {
                    // A failed refresh shows the error view and passes the message to the refresh
                    // header; a failed load-more only ends the gesture and keeps the rows, and
                    // currentPage is unchanged so the next pull retries the same page.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String)result);
                        listBodyLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    /**
     * Depends on initView having set listView; it creates the shared list and adapter and then
     * issues the first page request.
     */
    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("反馈记录");
        recordList = new ArrayList<>();
        adapter = new RecordAdapter(recordList);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        showLoading();
        loadRecords();
    }

    /**
     * Wires navigation, the list taps, pull-to-refresh and both filter dropdowns.
     */
    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        setRightTextAndListener("在线客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebFragment commonWebFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", GlobalConfig.onlineServiceUrl);
                bundle.putBoolean("is_show_close_btn", true);
                commonWebFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(commonWebFragment);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // Taps on the footer row have positions past the data and are ignored.
                if (i >= recordList.size()) {
                    return;
                }

                FeedbackDetailsFragment detailsFragment = new FeedbackDetailsFragment();
                Bundle bundle = new Bundle();
                // The details screen receives only the record's feedback id under FEEDBACK_ID.
                bundle.putInt("FEEDBACK_ID", recordList.get(i).getFeedbackId());
                detailsFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(detailsFragment);
            }
        });

        // The fragment itself receives refresh and load-more gestures through the
        // OnRefreshListener methods below.
        refreshLayout.setOnRefreshListener(this);

        setupStateFilter();
        setupTimeFilter();
    }

    /**
     * Picks the landscape or portrait layout from GlobalConfig.screenType; initView must precede
     * initData and initListener because both use the widgets it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    /**
     * Looks up every widget by resource name from the inflated content view.
     */
    private void initView() {
        stateLayout = (LinearLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_recoil_state_layout");
        timeLayout = (LinearLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_feedback_time_layout");
        stateText = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_recoil_state_text");
        timeText = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_feedback_time_text");
        listBodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_problem_list");
        // Load-more starts enabled; it is turned off once the total is reached and back on by
        // onRefresh.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        // Both the empty and error states use the same image and differ only in the message.
        listBodyLayout.setNoDataViewData("mixsdk_ic_empty_feedback_record", "当前没有反馈记录哦");
        listBodyLayout.setErrorViewData("mixsdk_ic_empty_feedback_record", "获取反馈记录失败！");
        // Inflated once and repeatedly added and removed as the end-of-list marker.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
    }

    /**
     * Shared by the pull gesture and both filters; setting state 2 first makes the callback treat
     * the response as a refresh and clear the list.
     */
    private void onRefresh() {
        refreshLayout.setState(2);
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        listBodyLayout.showDataView();
        loadRecords();
    }

    /**
     * Requests the next page at currentPage while hasMore is true; otherwise the pull gets no
     * response from this fragment.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            loadRecords();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        onRefresh();
    }

    /**
     * Cancels any outstanding request and drops the loader so its callback is not asked to update
     * a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordPresenter != null) {
            recordPresenter.cancelRequest();
            recordPresenter = null;
        }
    }

    /**
     * Closes any open dropdown when the fragment stops being visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (statePopup != null && statePopup.isShow) {
                statePopup.dismiss();
            }
            if (timePopup != null && timePopup.isShow) {
                timePopup.dismiss();
            }
        }
    }

    /**
     * Reads the fragment's recordList by reference, so in-place changes followed by
     * notifyDataSetChanged are shown.
     */
    private class RecordAdapter extends BaseAdapter {
        private final List<FeedbackRecordInfo> recordList;

        RecordAdapter(List<FeedbackRecordInfo> list) {
            this.recordList = list;
        }

        @Override
        public int getCount() {
            return recordList == null ? 0 : recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; taps are resolved by position instead.
            return 0;
        }

        /**
         * Recycles row views through the ViewHolder stored in the tag, inflating a new row only
         * when none is offered.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record_land");
                } else {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record");
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FeedbackRecordInfo recordInfo = getRecord(position);
            holder.titleView.setText(recordInfo.getProblemType());
            holder.contentView.setText(recordInfo.getProblemContent());
            // Replied records get the replied label and a yellow color; unreplied ones get a green
            // color.
            holder.stateView.setText(recordInfo.isRevert() ? "已回复" : "未回复");
            holder.stateView.setTextColor(ReflectResource.getInstance(getContext()).getColor(recordInfo.isRevert() ? "mixsdk_color_yellow_ffac60" : "mixsdk_color_green_8dcc42"));
            holder.timeView.setText(recordInfo.getFeedbackTime());
            // The spacer shows only under the last data row.
            holder.divider.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public FeedbackRecordInfo getRecord(int position) {
            return recordList.get(position);
        }

        /**
         * Caches the row's widget lookups so recycled rows skip the by-name searches.
         */
        class ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView stateView;
            TextView timeView;
            Space divider;

            ViewHolder(View view) {

                stateView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_state");
                timeView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_feedback_time");
                titleView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_problem_title");
                contentView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_problem_content");
                divider = (Space) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_space");
            }
        }
    }
}
