/*
 * Shows the rebate items that are still waiting to be issued as a list, one row per
 * RebateIssueItemBean, with the prop name, quantity and expected issue date. Each row view is
 * inflated once and then reused, with its child views cached in a RebateIssueHolder tag. A row
 * whose item belongs to a prop group shows that group name, and tapping it passes action code 1
 * and the item to the ActionCallBack.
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

/*
    返还待发放
 */
public class RebateIssueAdapter2 extends BaseAdapter {
    private Context mContext;
    ArrayList<RebateIssueItemBean> items;
    /**
     * Receives action code 1 together with the item whose group name was tapped.
     */
    private ActionCallBack callback;

    public RebateIssueAdapter2(ArrayList<RebateIssueItemBean> items, Context context, ActionCallBack actionCallBack) {
        this.items = items;
        mContext = context;
        callback = actionCallBack;
    }

    /**
     * Swaps in the new list reference rather than copying it, then redraws, so later changes to
     * the caller's list show up on the next redraw.
     */
    public void setItems(ArrayList<RebateIssueItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RebateIssueHolder holder = null;
        // A new row inflates the layout by name and looks up each child once; reused rows skip
        // these lookups and read the holder back from the tag.
        if (convertView == null) {
            holder = new RebateIssueHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_dff");
            holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_title");
            holder.numText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_num");
            holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_time");
            holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_group_layout");
            holder.groupNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_group_name");
            convertView.setTag(holder);
        } else {
            holder = (RebateIssueHolder) convertView.getTag();
        }
        RebateIssueItemBean rebateIssueItemBean = items.get(position);
        holder.titleText.setText(rebateIssueItemBean.getPropName());
        // For example, a prop count of 3 is shown as "道具数量：3".
        holder.numText.setText(String.format("道具数量：%d", rebateIssueItemBean.getPropNum()));
        holder.timeText.setText(String.format("预计发放：%s", rebateIssueItemBean.getIssueDate()));
        // The group row is shown only when the group name is neither null nor empty.
        if (!TextUtils.isEmpty(rebateIssueItemBean.getBelongPropGroupName())) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupNameText.setText("【" + rebateIssueItemBean.getBelongPropGroupName() + "】");
            // A new listener is set on every bind, so a reused row always reports the item at its
            // current position.
            holder.groupNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onActionResult(1, items.get(position));
                }
            });
        } else {
            // Hidden rows keep their old listener, but a gone view cannot be tapped.
            holder.groupLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class RebateIssueHolder {
        TextView titleText;
        TextView numText;
        TextView timeText;
        LinearLayout groupLayout;
        TextView groupNameText;
    }
}
