/*
 * Lists rebate prop items with a name, a quantity and an optional group. Cells are inflated by
 * resource name through ReflectResource, and their widgets are cached in a RebateIssueHolder
 * stored as the view tag. Tapping a group name sends action code 1 and that row's item to the
 * ActionCallBack given at construction.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;

import java.util.ArrayList;

public class RebateIssueAdapter extends BaseAdapter {
	
	private Context mContext;
	ArrayList<RebateIssueItemBean> rebateItems;
	private ActionCallBack callback;
	
	public RebateIssueAdapter(ArrayList<RebateIssueItemBean> rebateItems, Context context, ActionCallBack callback) {
		this.rebateItems = rebateItems;
		this.mContext = context;
		this.callback = callback;
	}

	/**
	 * Keeps the caller's list reference and redraws.
	 */
	public void setItems(ArrayList<RebateIssueItemBean> list) {
		this.rebateItems = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return rebateItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rebateItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		RebateIssueHolder holder = null;
		if (convertView == null) {
			holder = new RebateIssueHolder();
			view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffsb");
			holder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_fafang_ffsb_title");
			holder.numView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_fafang_ffsb_num");
			holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_fafang_ffsb_group_layout");
			holder.groupName = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_fafang_ffsb_group_name");

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RebateIssueHolder) view.getTag();
		}

		RebateIssueItemBean item = rebateItems.get(position);
		holder.titleView.setText(item.getPropName());
		String numTitle = "道具数量：%d";
		// %d needs an integral value from getPropNum; a floating-point or string value would throw
		// IllegalFormatConversionException.
		holder.numView.setText(String.format(numTitle, item.getPropNum()));

		// The group row appears only when the group name is non-null and non-empty. The name is
		// then wrapped in corner brackets, so "Gold" becomes "【Gold】".
		if (!TextUtils.isEmpty(item.getBelongPropGroupName())){
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.groupName.setText("【"+item.getBelongPropGroupName()+"】");
			// Each bind sets a new listener, replacing the one a recycled cell still holds. The
			// listener reads rebateItems at click time, so after setItems it reports the item now
			// at that position. callback must be non-null whenever a group name is present.
			holder.groupName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onActionResult(1, rebateItems.get(position));
				}
			});

		}else{
			// Hidden rather than left as is, since a recycled cell may still show the previous
			// row's group.
			holder.groupLayout.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class RebateIssueHolder{
		TextView titleView;
		LinearLayout groupLayout;
		TextView numView;
		TextView groupName;
	}

}
