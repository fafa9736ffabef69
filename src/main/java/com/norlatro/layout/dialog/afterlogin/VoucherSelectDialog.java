/*
 * Shows a bottom-anchored, full-screen dialog that pages through the vouchers returned by
 * VoucherListRequest, with pull-to-refresh and load-more. A refresh resets the page to 1, and
 * load-more asks for the current page while hasMore holds. Both use one shared responseCallback,
 * which clears the list when the refresh layout is in state 2. The callback then adds the page,
 * compares the count with the server total to stop paging and show a "no more" footer, and
 * switches stateLayout between data, empty and error views. show sizes the window as a fraction of
 * the screen, depending on orientation.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.UnusedPayVoucherAdapter;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.task.VoucherListRequest;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.NumberUtil;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * @描述:我的无效代金券页面
 */
public class VoucherSelectDialog extends BaseFullScreenDialog implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	/**
	 * Wraps the list and switches between the data, no-data and error views.
	 */
	private PullableRelativeLayout stateLayout;
	private UnusedPayVoucherAdapter adapter;
	private PullableListView listView;
	// 分页页码
	private int currentPage = 1;
	// 每页条数
	private int pageSize = 20;
	// 是否还有更多
	private boolean hasMore = true;
	/**
	 * All vouchers loaded across pages; the callback clears it when a refresh result arrives.
	 */
	private ArrayList<PayVoucher> vouchers;

	private PullToRefreshLayout refreshLayout;
	
	private View noMoreView;

	/**
	 * The single task in flight: replaced on refresh or load-more, and cancelled when the dialog
	 * is cancelled.
	 */
	private VoucherListRequest request;

	/**
	 * Shared by refresh and load-more; it uses the refresh layout state to tell the two apart.
	 */
	private ActionCallBack responseCallback;
	
	public VoucherSelectDialog(Context context) {
		super(context);
	}
	
	private void initData() {
		currentPage = 1;
		// Overrides the field default of 20, so requests ask for 30 items per page.
		pageSize = 30;
		hasMore = true;
        // Installs a fresh empty adapter and list, so stale rows from an earlier show are not
        // displayed.
        adapter = new UnusedPayVoucherAdapter(new ArrayList<PayVoucher>(), mContext);
        vouchers = new ArrayList<PayVoucher>();
        listView.setAdapter(adapter);
        // The first load is started through the refresh layout, and only when no request exists
        // yet.
        if(request==null){
        	if (refreshLayout != null) {
        		refreshLayout.autoRefresh();
            }
        }
		
	}

	private void initListener() {
		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogManager.getInstance().dismissPlainDialog();
			}
		});
		// Cancelling the dialog cancels the pending list request through onCancel.
		setOnCancelListener(this);
		refreshLayout.setOnRefreshListener(this);
		
		responseCallback = new ActionCallBack() {
			

			@Override
            public void onActionResult(int result, Object resultValue) {
            	// State 2 is treated as a refresh, so the old items and the footer are removed
            	// before the new page is applied; a refresh then replaces the list instead of
            	// adding to it.
            	if (refreshLayout.getState()==2) {
            		vouchers.clear();
            		listView.removeFooterView(noMoreView);
            	}
                if (result == 1) {
                	// The page advances on every success, including an empty page.
                	currentPage++;
                	
                	PayVoucherListResponse response = (PayVoucherListResponse) resultValue;
                	ArrayList<PayVoucher> list = response.getList();
                	if(list!=null&&list.size()>0){
                		// For example, 20 held plus 10 received with a total of 30 gives 30 >= 30,
                		// so paging stops and the footer is added because the total is at least 1.
                		if (vouchers.size()+list.size()>=response.getTotal()) {
                			hasMore = false;
                			listView.setCanLoadMore(false);
                			//总数大于等于1时显示无更多商品布局
                			if(response.getTotal()>=1){
                				listView.addFooterView(noMoreView);
                			}
                		}
                    	vouchers.addAll(list);
                        adapter.setVouchers(vouchers);
                	}else if(vouchers.size()>=response.getTotal()){
            			hasMore = false;
            			listView.setCanLoadMore(false);
            			//总数大于等于1时显示无更多商品布局
            			if(response.getTotal()>=1){
            				listView.addFooterView(noMoreView);
            			}
                	}
                	// Ends whichever gesture is in progress, with success code 0.
                	if (refreshLayout.getState()==2) {
                	    refreshLayout.refreshFinish(0);
                	} else {
                		
                	    refreshLayout.loadmoreFinish(0);
                	}
                	// Chooses the data view or the no-data view from the accumulated list, not
                	// from the last page.
                	if(vouchers!=null&&vouchers.size()!=0){
                		stateLayout.showDataView();
                	}else{
                		stateLayout.showNoDataView();
                	}
                } else {
                	// On failure, a refresh shows the returned message and the error view. A
                	// failed load-more only ends the gesture and keeps the loaded items, and
                	// because currentPage was not advanced, a retry asks for the same page.
                	if (refreshLayout.getState()==2) {
                	    refreshLayout.refreshFinish(1,(String) resultValue);
                	    stateLayout.showErrDataView();
                	} else {
                	    refreshLayout.loadmoreFinish(1);
                	}
                }
            }
        };
		
	}

	@Override
	public void initView3() {
		adapter = new UnusedPayVoucherAdapter(new ArrayList<PayVoucher>(), mContext);
		// initView must come before initData, which uses listView and refreshLayout.
		initView();
		initData();
		initListener();
	}
	
	@Override
	public View getContentView() {
		// Picks the landscape or portrait layout from the global screen type.
		if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
			return ReflectResource.getInstance(getContext())
					.getLayoutView("mixsdk_dialog_pay_select_voucher_unuse_land");
		} else {
			return ReflectResource.getInstance(getContext())
					.getLayoutView("mixsdk_dialog_pay_select_voucher_unuse");
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (request!=null) {
			request.cancelTask();
		}
	}
	
	@Override
	public void show() {
		// super.show() runs first so the window exists before its gravity and size are set.
		super.show();
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams lp = w.getAttributes();
            if (GlobalConfig.screenType == ScreenType.SCREEN_PORT) {
                int width = DensityUtil.getScreenWidth(mContext);
                int height = DensityUtil.getScreenHeight(mContext);

                // Portrait mode sets width to 5/6 of the shorter side and height to 5/6 of the
                // longer side; for example, 1080x1920 gives 900x1600.
                if (width > height) {
                    lp.width = (int) NumberUtil.div(NumberUtil.mul(height,5.0),6.0);
                    lp.height = (int) NumberUtil.div(NumberUtil.mul(width,5.0),6.0);
                } else {
                    lp.width = (int) NumberUtil.div(NumberUtil.mul(width,5.0),6.0);
                    lp.height = (int) NumberUtil.div(NumberUtil.mul(height,5.0),6.0);
                }

            } else {
                int width = DensityUtil.getScreenWidth(mContext);
                int height = DensityUtil.getScreenHeight(mContext);

                // Landscape mode sets width to 3/4 of the longer side at full height; for example,
                // 1920x1080 gives a width of 1440.
                if (width > height) {
                    lp.width = (int) NumberUtil.div(NumberUtil.mul(width,3.0),4.0);
                } else {
                    lp.width = (int) NumberUtil.div(NumberUtil.mul(height,3.0),4.0);
                }

                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;


            }
            w.setAttributes(lp);

            // The platform animation style is looked up by name; getIdentifier returns 0 when no
            // such resource exists.
            int animation = Resources.getSystem().getIdentifier("Animation.SubMenuPanel", "style", "android");
            w.setWindowAnimations(animation);

        }
	}

	private void initView() {
		this.stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_list_body");
        this.listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_lv_listview");
        this.listView.setCanLoadMore(true);
        this.refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_refresh_view_body");
        listView.setOnItemClickListener(this);
        this.stateLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "你当前没有无效代金券哦");
        this.stateLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取不可用代金券失败");
        // The footer is inflated once and reused; it is added when paging ends and removed on a
        // refresh result.
        noMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        setTitleText("无效券");
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		currentPage = 1; // 重置页码
		hasMore = true; // 重置标识，是否存在更多
		listView.setCanLoadMore(true);
		
		//刷新时，重置缺省页面的状态
		stateLayout.showDataView();
		if (request!=null) {
			request.cancelTask();
		}
		request = new VoucherListRequest(getContext());
        // The request uses the server id from the session's role info and starts at page 1.
        request.loadPayVouchers(responseCallback, SessionManager.getRoleInfo().getServerId(),
		        currentPage, pageSize);
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		/** 加载更多 */
        if (hasMore) {

			/** 执行任务 */
            if (request!=null) {
            	request.cancelTask();
			}
            request = new VoucherListRequest(getContext());
            // Asks for currentPage, which the previous successful response already advanced.
            request.loadPayVouchers(responseCallback, SessionManager.getRoleInfo().getServerId(),
	            currentPage, pageSize);
        }
	}

}
