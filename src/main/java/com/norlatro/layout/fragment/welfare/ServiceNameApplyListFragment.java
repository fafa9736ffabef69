/*
 * Shows a paged, pull-to-refresh list of ServiceNameItemInfo records for one role, gear and
 * server, loaded through ServiceNameListTask. launch puts the three ids in the arguments;
 * onCreateView inflates the layout, finds the views, reads the ids and attaches the adapter, then
 * installs the listeners and the result callback. The first load starts from onActivityCreated
 * through the refresh layout; onRefresh resets paging to page 1, and onLoadMore fetches the next
 * page while hasMore holds, both through loadPage. Every response goes to resultCallback, which
 * appends items, advances currentPage, decides whether more pages exist and finishes the refresh
 * or load-more gesture.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ServiceNameAdapter;
import com.norlatro.layout.welfare.ServiceNameListTask;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;
import com.norlatro.layout.bean.welfare.ServiceNameListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class ServiceNameApplyListFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private PullableRelativeLayout pullableLayout;
	private View footerView;
	ImageView scrollTopButton;

	ArrayList<ServiceNameItemInfo> itemList;
	ServiceNameAdapter adapter;
	ServiceNameListTask listRequest;
	/**
	 * Next page to request, counted from 1; it advances only on a successful response, so a failed
	 * load-more asks for the same page again.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Turns false once the loaded items reach the server's total count; onLoadMore does nothing
	 * while it is false.
	 */
	private boolean hasMore = true;
	
	private int gearId;
    private String roleId;
    private String serverId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(GlobalConfig.screenType == ScreenType.SCREEN_LAND){
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_name_apply_list_land");
		}
		else {
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_name_apply_list");
		}
		initBaseView();
		// initData must follow initView because it attaches the adapter to listView, and
		// initListener must run before any load because loadPage hands resultCallback to the task.
		initView();
		initData();
		initListener();
		return mContentView;
	}

	/**
	 * The argument keys written here must match the ones read in initData.
	 */
	public static void launch(final Float$TransPluginActivity activity, final int gearId, final String roleId, final String serverId) {
		ServiceNameApplyListFragment fragment = new ServiceNameApplyListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DangWeiID", gearId);
        bundle.putString("KEY_JueSeID", roleId);
        bundle.putString("KEY_QuFuID", serverId);
        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
	}

	private void initData() {
		pageSize = 20;
		Bundle bundle = getArguments();
		gearId = bundle.getInt("KEY_DangWeiID");
        roleId = bundle.getString("KEY_JueSeID");
        serverId = bundle.getString("KEY_QuFuID");

		// A list that already exists is kept, together with its current page, when only the view
		// is recreated; a new list restarts paging at page 1.
		if (itemList == null) {
			itemList = new ArrayList<>();
			currentPage = 1;
			hasMore = true;
		}
		adapter = new ServiceNameAdapter(getContext(), itemList);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		scrollTopButton.setOnClickListener(this);

		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
			}
		});
		resultCallback = new ActionCallBack() {

			@Override
			public void onActionResult(int result, Object obj) {
				// state 2: pull-to-refresh in progress
				if (refreshLayout.getState() == 2) {
					// A refresh replaces the list, so old items and the no-more footer are dropped
					// before the response is applied, whether it succeeded or failed.
					itemList.clear();
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
				}
				if (result == 1) {
					currentPage++;
					ServiceNameListInfo listInfo = (ServiceNameListInfo) obj;
					ArrayList<ServiceNameItemInfo> tempList = listInfo.getList();
					if (tempList != null && tempList.size() > 0) {
						// Example with count 45 and pageSize 20: after two pages of 20 the list
						// holds 40, and the third page brings 5; 40 + 5 >= 45, so load-more is
						// disabled and the no-more footer is added.
						if (itemList.size() + tempList.size() >= listInfo.getCount()) {// 取完了
							hasMore = false;
							listView.setCanLoadMore(false);
							listView.addFooterView(footerView);
						}
						itemList.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {// 没有数据了
						// An empty page ends paging only when the list already covers the total;
						// load-more is switched off only for a total of at least 1.
						if (itemList.size() >= listInfo.getCount()) {// 取完了
							hasMore = false;
							if (listInfo.getCount() >= 1) {
								listView.setCanLoadMore(false);
							}
						}
					}

					// The state is read again to end whichever gesture started this request; 0
					// reports success to the layout.
					if (refreshLayout.getState() == 2) {
						refreshLayout.refreshFinish(0);
					} else {
						refreshLayout.loadmoreFinish(0);
					}
					// After initData the list is not null, so this shows the no-data view for an
					// empty list and the data view otherwise.
					if (itemList == null || itemList.size() == 0) {
						pullableLayout.showNoDataView(true);
					} else {
						pullableLayout.showDataView();
					}
				} else {
					// On failure obj is cast to String and shown as the refresh message. A failed
					// refresh also switches the body to the error view, while a failed load-more
					// keeps the items already shown.
					if (refreshLayout.getState() == 2) {
						refreshLayout.refreshFinish(1, (String) obj);
						pullableLayout.showErrDataView(true);
					} else {
						refreshLayout.loadmoreFinish(1);
					}
				}
			}
		};

		// The scroll-to-top button appears when scrolling down and hides again once the first item
		// is reached.
		listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {

			@Override
			public void scrollToFirstItem() {
				scrollTopButton.setVisibility(View.GONE);
			}

			@Override
			public void scrollUp() {
			}

			@Override
			public void scrollDown() {
				scrollTopButton.setVisibility(View.VISIBLE);
			}
		});
	}

	private ActionCallBack resultCallback;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load only when no request has been made yet and the view exists, so a
		// fragment that has already loaded does not refresh again automatically.
		if (listRequest == null && refreshLayout != null) {
			refreshLayout.autoRefresh();
		}
	}

	private void loadPage() {
		// Cancels any earlier task before starting a new one, so listRequest always holds the
		// newest task.
		if (listRequest != null) {
			listRequest.cancelTask();
		}
		listRequest = new ServiceNameListTask(getContext());
		// The user name comes from the current session; pageSize and currentPage select which
		// slice of the list is requested.
		listRequest.queryServiceNameList(roleId, SessionManager.getUserInfo().getUserName(), gearId,serverId,
				pageSize, currentPage, resultCallback);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting to page 1 and re-enabling load-more lets a refresh start paging again after
		// the list was exhausted.
		currentPage = 1;
		hasMore = true;
		listView.setCanLoadMore(true);
		loadPage();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (hasMore) {
			loadPage();
		}
	}

	private void initView() {
		pullableLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_rlay_list_body");
		listView = (PullableListView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_welfare_center_list");
		// Load-more starts enabled; resultCallback turns it off when the total is reached, and
		// onRefresh turns it back on.
		listView.setCanLoadMore(true);
		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
		pullableLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有记录哦！");
		pullableLayout.setErrorViewData("mixsdk_bg_errdata", "获取福利失败！");
		// The no-more footer is inflated once here; only resultCallback adds it to or removes it
		// from the list.
		footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

		scrollTopButton = (ImageView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
		scrollTopButton.setVisibility(View.GONE);
		setTitleText("发放详情");
	}

	@Override
	public void onClick(View view) {
		// Only the scroll-to-top button is handled here; it scrolls smoothly back to the first
		// row.
		if (view.getId() == scrollTopButton.getId()) {
			listView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any outstanding request when the fragment is destroyed.
		if (listRequest != null) {
			listRequest.cancelTask();
		}
	}

}
