/*
 * Lists the account's notices one page of 20 at a time through BannedMessageTask, inside a
 * pull-to-refresh layout. A refresh resets the page counter to 1, and the list is cleared when the
 * response arrives. A load-more request fetches currentPage, which advances only after a
 * successful response. The fragment and MessageAdapter share one list instance, so the callback
 * edits that list and then notifies the adapter. When the server returns customer-service details
 * and the list is not empty, a right-side title action opens CommonWebFragment on that link.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.BannedMessageBean;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.task.BannedMessageTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseSimpleFragment implements OnRefreshListener {

    private PullableRelativeLayout mDataLayout;
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private View mFooterView;
    private MessageAdapter mAdapter;
    /**
     * Same instance the adapter reads; it is replaced only in initData, together with a new
     * adapter.
     */
    private List<BannedMessageBean.BannedMessageInfo> mMessageList;

    /**
     * Latest request; it survives view recreation because it is a fragment field, and initData
     * uses it to skip the automatic first refresh.
     */
    private BannedMessageTask mRequest;
    /**
     * Turned off once the loaded count reaches the server total; onLoadMore ignores calls while it
     * is false.
     */
    private boolean mCanLoadMore = true;

    /**
     * Next page to request, starting at 1; it increases only on a successful response.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_message_center_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).
                    getLayoutView("mixsdk_fragment_message_center");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    private void initData() {
        currentPage = 1;
        mCanLoadMore = true;
        mMessageList = new ArrayList<>();
        mAdapter = new MessageAdapter(mMessageList);
        mListView.setAdapter(mAdapter);
        // The automatic refresh runs only when no request has been made yet in this fragment.
        if (mRequest == null && mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        mDataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        mListView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_message_center_list");
        mListView.setCanLoadMore(true);
        mRefreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        mDataLayout.setNoDataViewData("mixsdk_ic_message_nodata", "当前没有消息哦");
        mDataLayout.setErrorViewData("mixsdk_ic_message_nodata", "获取消息失败！");
        mFooterView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("消息中心");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancelPending();
        }
    }


    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Only the counters are reset here; old rows stay on screen until the response callback
        // clears them.
        currentPage = 1;
        mCanLoadMore = true;
        mListView.setCanLoadMore(true);
        mDataLayout.showDataView();
        loadPage();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (mCanLoadMore) {
            loadPage();
        }
    }

    private void loadPage() {
        // Any earlier request is cancelled before it is replaced, so a slow older response does
        // not land after a newer one.
        if (mRequest != null) {
            mRequest.cancelPending();
        }

        mRequest = new BannedMessageTask(getContext());
        // The page size is 20, and the callback decides between refresh and load-more handling by
        // the refresh layout's state.
        mRequest.loadBannedMessage(currentPage, 20, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // 状态 2：下拉刷新中
                if (mRefreshLayout.getState() == 2) {
                    //下拉刷新时，先清空数据并移除footview
                    mMessageList.clear();
                    // The footer is removed so that the last-page check below can add it again
                    // without stacking two copies.
                    mListView.removeFooterView(mFooterView);
                }
                // Any code other than 1 is treated as failure, with obj carrying a message string.
                if (resultCode == 1) {
                    // The page advances only on success, so a failed load-more retries the same
                    // page next time.
                    currentPage++;
                    BannedMessageBean result = (BannedMessageBean) obj;
                    final BannedMessageBean.CustomerService customerService = result.getCustomerService();
                    List<BannedMessageBean.BannedMessageInfo> bannedMessageInfoList = result.getBannedMessageInfoList();
                    //判断是否已是最后一页
                    if (bannedMessageInfoList != null && bannedMessageInfoList.size() > 0) {
                        // The count is taken before addAll. With a total of 45, the third page of
                        // 5 arrives when 40 rows are loaded; 40 + 5 = 45, so loading stops and the
                        // footer is shown.
                        if (mMessageList.size() + bannedMessageInfoList.size() >= result.getTotal()) {
                            mCanLoadMore = false;
                            mListView.setCanLoadMore(false);
                            mListView.addFooterView(mFooterView);
                        }
                        mMessageList.addAll(bannedMessageInfoList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends loading when the list already holds the total. The
                        // footer is added only when the total is at least 1, so an empty account
                        // shows just the no-data view.
                        if (mMessageList.size() >= result.getTotal()) {
                            mCanLoadMore = false;
                            mListView.setCanLoadMore(false);
                            if (result.getTotal() >= 1) {
                                mListView.addFooterView(mFooterView);
                            }
                        }
                    }

                    //设置联系客服
                    if (customerService != null && !TextUtils.isEmpty(customerService.getLinkName())
                            && mMessageList != null && mMessageList.size() > 0) {
                        // customerService is final so this click listener can capture it; the
                        // action is set again on every qualifying response.
                        setRightTextAndListener(customerService.getLinkName(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonWebFragment fragment = new CommonWebFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(CommonWebFragment.KEY_TITLE, customerService.getLinkName());
                                bundle.putString(CommonWebFragment.KEY_URL, customerService.getUrlLink());
                                // KEY_FROM_WHERE is not set, so the opened page keeps mFromWhere
                                // at -1 and sends no visit-time report.
                                bundle.putBoolean(CommonWebFragment.KEY_SHOW_CLOSE_BTN, true);
                                fragment.setArguments(bundle);
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
                            }
                        });


                    }

                    // The finish call with 0 matches the kind of request, which is read from the
                    // layout state before the list is updated.
                    if (mRefreshLayout.getState() == 2) {
                        mRefreshLayout.refreshFinish(0);
                    } else {
                        mRefreshLayout.loadmoreFinish(0);
                    }

                    // The empty or data view is chosen from the shared list after this response
                    // has been applied.
                    if (mMessageList == null || mMessageList.size() == 0) {
                        mDataLayout.showNoDataView();
                    } else {
                        mDataLayout.showDataView();
                    }
                } else {
                    // The error view replaces the list only when a refresh fails; a failed
                    // load-more keeps the rows already shown.
                    if (mRefreshLayout.getState() == 2) {
                        mRefreshLayout.refreshFinish(1, (String) obj);
                        mDataLayout.showErrDataView();
                    } else {
                        mRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        /**
         * Holds the fragment's own list, not a copy, so notifyDataSetChanged reflects the
         * callback's clear and addAll.
         */
        private final List<BannedMessageBean.BannedMessageInfo> mMessages;

        MessageAdapter(List<BannedMessageBean.BannedMessageInfo> data) {
            mMessages = data;
        }

        @Override
        public int getCount() {
            return mMessages == null ? 0 : mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return getMessageInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // The row layout is inflated and its background set only for a new row; recycled rows
            // reuse the stored holder.
            if (convertView == null) {
                if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                    convertView = ReflectResource.getInstance(getContext()).
                            getLayoutView("mixsdk_item_message_center_land");
                } else {
                    convertView = ReflectResource.getInstance(getContext()).
                            getLayoutView("mixsdk_item_message_center");
                }
                View layout = ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_message_center_layout");
                layout.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_white_radius_5"));
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            BannedMessageBean.BannedMessageInfo item = getMessageInfo(position);
            holder.bannedTimeText.setText(item.getBannedTime());
            // The spacer shows only under the last row.
            holder.spaceView.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);

            // Every branch sets the visibility of every optional field, because a recycled row
            // keeps whatever the previous item left. Statuses 4, 5 and 6 are account-cancellation
            // outcomes (not approved, approved, withdrawn).
            if ("4".equals(item.getBannedStatus())) {
                holder.serviceNameText.setVisibility(View.GONE);
                holder.serviceNameHint.setVisibility(View.GONE);
                holder.roleNameText.setVisibility(View.GONE);
                holder.roleNameHint.setVisibility(View.GONE);
                holder.expireTimeText.setVisibility(View.GONE);
                holder.expireTimeHint.setVisibility(View.GONE);
                holder.bannedReasonText.setVisibility(View.VISIBLE);
                holder.bannedReasonHint.setVisibility(View.VISIBLE);
                holder.bannedReasonHint.setText("未通过原因：");

                // Only the not-approved outcome shows a reason, under its own hint label.
                holder.bannedReasonText.setText(item.getBannedReason());

                holder.titleText.setText("销号申请未通过通知");
                holder.contentText.setText("你提交的销号审核未通过");
            } else if ("5".equals(item.getBannedStatus())) {
                holder.serviceNameText.setVisibility(View.GONE);
                holder.serviceNameHint.setVisibility(View.GONE);
                holder.roleNameText.setVisibility(View.GONE);
                holder.roleNameHint.setVisibility(View.GONE);
                holder.expireTimeText.setVisibility(View.GONE);
                holder.expireTimeHint.setVisibility(View.GONE);
                holder.bannedReasonText.setVisibility(View.GONE);
                holder.bannedReasonHint.setVisibility(View.GONE);


                holder.titleText.setText("销号申请通过通知");
                holder.contentText.setText("你提交的销号审核已通过");
            } else if ("6".equals(item.getBannedStatus())) {
                holder.serviceNameText.setVisibility(View.GONE);
                holder.serviceNameHint.setVisibility(View.GONE);
                holder.roleNameText.setVisibility(View.GONE);
                holder.roleNameHint.setVisibility(View.GONE);
                holder.expireTimeText.setVisibility(View.GONE);
                holder.expireTimeHint.setVisibility(View.GONE);
                holder.bannedReasonText.setVisibility(View.GONE);
                holder.bannedReasonHint.setVisibility(View.GONE);


                holder.titleText.setText("销号申请撤销通知");
                holder.contentText.setText("你提交的销号申请已撤销");
            } else {
                // Any other status is shown as a role mute notice with server, role, reason and
                // expiry fields.
                holder.serviceNameText.setVisibility(View.VISIBLE);
                holder.serviceNameHint.setVisibility(View.VISIBLE);
                holder.roleNameText.setVisibility(View.VISIBLE);
                holder.roleNameHint.setVisibility(View.VISIBLE);
                holder.expireTimeText.setVisibility(View.VISIBLE);
                holder.expireTimeHint.setVisibility(View.VISIBLE);
                holder.bannedReasonText.setVisibility(View.VISIBLE);
                holder.bannedReasonHint.setVisibility(View.VISIBLE);

                holder.serviceNameText.setText(item.getServiceName());
                holder.roleNameText.setText(item.getRoleName());
                holder.bannedReasonText.setText(item.getBannedReason());
                holder.titleText.setText("角色禁言通知");
                holder.contentText.setText("你有一个角色被禁言，请知晓");
                holder.bannedReasonHint.setText("禁言原因：");
                // Status "3" shows a permanent-ban label in place of the expiry time.
                holder.expireTimeText.setText(item.getBannedStatus().equals("3") ? "永久封禁" : item.getExpireTime());

            }

            return convertView;
        }

        public BannedMessageBean.BannedMessageInfo getMessageInfo(int position) {
            // Reads straight from the shared list, so the position must be below getCount.
            return mMessages.get(position);
        }

        class ItemViewHolder {
            TextView titleText;
            TextView contentText;
            TextView bannedTimeText;
            Space spaceView;

            TextView serviceNameText;
            TextView serviceNameHint;
            TextView roleNameText;
            TextView roleNameHint;
            TextView bannedReasonText;
            TextView bannedReasonHint;
            TextView expireTimeText;
            TextView expireTimeHint;


            /**
             * Each widget is looked up once per inflated row and reused on every later bind of
             * that row.
             */
            ItemViewHolder(View convertView) {
                titleText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_message_title");
                contentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_message_content");
                bannedTimeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_banned_time");
                spaceView = (Space) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_space");

                serviceNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_service_name_text");
                serviceNameHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_service_name_hint");
                roleNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_role_name_text");
                roleNameHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_role_name_hint");
                bannedReasonText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_banned_reason_text");
                bannedReasonHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_banned_reason_hint");
                expireTimeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_expire_time_text");
                expireTimeHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_expire_time_hint");

            }
        }
    }
}
