/*
 * Shows one paged, pull-to-refresh list of custom title records for a single issue status, which
 * it reads from the fragment arguments along with the unit, role and server ids. onCreateView
 * resolves the views, reads the arguments into fields and wires the listeners, in that order.
 * onActivityCreated then asks the refresh layout for an automatic refresh. Each load creates a new
 * CustomTitleLoader and hands it the shared actionCallback. That callback merges the returned page
 * into items, advances currentPage and uses the reported total to decide whether more pages exist.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.CustomTitleAdapter;
import com.norlatro.layout.welfare.CustomTitleLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomizeTitleItemInfo;
import com.norlatro.layout.bean.welfare.CustomizeTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class CustomizeTitleListFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener,OnRefreshListener {
    int unitId;
    String roleId;
    String serverId;
    /**
     * Created once and given to CustomTitleAdapter; the callback clears and appends to this same
     * list before calling notifyDataSetChanged.
     */
    ArrayList<CustomizeTitleItemInfo> items;
    int issueStatus;
    /**
     * One-based page number sent with the next request; reset to 1 on refresh and incremented
     * after every successful response, including an empty one.
     */
    private int currentPage = 1;
    private int pageSize;
    /**
     * Cleared once the loaded item count reaches the server's total; onLoadMore sends no request
     * while it is false.
     */
    private boolean hasMore = true;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout bodyLayout;
    private PullableListView listView;
    private View footerView;
    private ActionCallBack actionCallback;
    ImageView scrollToTopButton;


    CustomTitleLoader requestTask;
    CustomTitleAdapter listAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //没有子线程请求时，界面自动进行下拉刷新
        if (requestTask == null && refreshLayout != null) {
            // The requestTask check means a loader that already exists is not replaced by a second
            // automatic refresh.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancels any loader still in flight before creating the next one, then requests page
     * currentPage of pageSize items for this page's status, ids and the signed-in user name.
     * Example: after two successful loads currentPage is 3, so the next request asks for page 3.
     */
    private void loadData2() {
        if (requestTask != null) {
            requestTask.cancelRequest();
        }
        requestTask = new CustomTitleLoader(getContext());
        requestTask.loadCustomTitles(issueStatus, unitId, roleId, SessionManager.getUserInfo().getUserName(), serverId, pageSize, currentPage,actionCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (requestTask != null) {
            requestTask.cancelRequest();
        }
    }

    /**
     * Must run after initView because it attaches the adapter to listView. The argument keys match
     * those written by CustomizeTitleMainListFragment.initData; a missing int key reads as 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        issueStatus = bundle.getInt("KEY_FaFangZhuangTai");
        unitId = bundle.getInt("KEY_DangWeiID");
        roleId = bundle.getString("KEY_JueSeID");
        serverId = bundle.getString("KEY_QuFuID");
        pageSize = 20;
        if (items == null) {
            items = new ArrayList<>();
            currentPage = 1;
            hasMore = true;
        }
        listAdapter = new CustomTitleAdapter(getContext(), items);
        listView.setAdapter(listAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        scrollToTopButton.setOnClickListener(this);
        // Handles every loader response, whether it came from a refresh or a load-more; it returns
        // at once when mContentView is null, leaving the list untouched.
        actionCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                if(mContentView==null){
                    return;
                }
                // When the refresh layout reports state 2, the response is handled as a refresh,
                // so the old rows and the no-more footer are dropped before the new page is added.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    listAdapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }

                // A result of 1 takes the path that appends the page; any other result is handled
                // as a failure.
                if (result == 1) {
                    ++currentPage;
                    CustomizeTitleListInfo customTitleListInfo = (CustomizeTitleListInfo) object;
                    ArrayList<CustomizeTitleItemInfo> itemLst = customTitleListInfo.getList();
                    if (itemLst != null && itemLst.size() > 0) {
                        // Compares the size after appending with the server total. Example: 20
                        // rows held, 15 returned and a total of 35 gives 35 >= 35, so load-more is
                        // switched off and the footer is added.
                        if (items.size() + itemLst.size() >= customTitleListInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(itemLst);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging only when the held rows already reach the
                        // total; with a total of 0, hasMore is cleared but load-more is left
                        // enabled.
                        if (items.size() >= customTitleListInfo.getCount()) {
                            hasMore = false;
                            if (customTitleListInfo.getCount() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }

                    // Ends whichever gesture started the request, using the same state test as
                    // above.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0);
                    }else{
                        refreshLayout.loadmoreFinish(0);
                    }

                    if (items == null || items.size() == 0) {
                        bodyLayout.showNoDataView(true);
                    } else {
                        bodyLayout.showDataView();
                    }

                } else {
                    // The failure payload is cast to String as the message. A failed refresh also
                    // shows the error view. A failed load-more keeps the rows and leaves
                    // currentPage unchanged, so the next load-more asks for the same page.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1,(String)object);
                        bodyLayout.showErrDataView(true);
                    }else{
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };

        // The scroll-to-top button appears while scrolling down and hides again once the first
        // item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollDown() {
                scrollToTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {
                scrollToTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {
            }
        });

    }

    /**
     * Looks up the views by resource name inside mContentView, so it must run after onCreateView
     * has inflated the layout.
     */
    private void initView() {
        bodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_welfare_center_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        bodyLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有记录哦!");
        bodyLayout.setErrorViewData("mixsdk_bg_errdata", "获取福利失败!");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopButton = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
        scrollToTopButton.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果是横屏版
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
        // The layout name is chosen from the global screen type; both layouts must contain the
        // widget names used in initView.
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_list_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_list");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        // The click handler is registered only on the scroll-to-top button.
        if (view.getId() == scrollToTopButton.getId()) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 with hasMore set lets a refresh recover after paging had ended.
        currentPage = 1;

        hasMore = true;
        listView.setCanLoadMore(true);

        //更新数据
        loadData2();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more requests the current page only while hasMore is set; after the last page it
        // does nothing.
        if (hasMore) {
            //更新数据
            loadData2();
        }
    }
}
