/*
 * Renders RebateIssueItemBean rows showing the prop name, its count and, when present, the group
 * it belongs to. Rows whose issue type is 3 show the getButton view, which passes the item to the
 * LingquListener; all other rows show the item's remark text instead. Tapping a group name reports
 * action code 1 with the row's item to the ActionCallBack. setItems swaps the backing list and
 * redraws.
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

//发放中-道具适配器
public class FafangZAdapter extends BaseAdapter {
    /**
     * Optional: the button click checks it for null, so rows can be tapped with no listener set.
     */
    LingquListener lingquListener;
    ArrayList<RebateIssueItemBean> items;
    private Context mContext;
    /**
     * Called without a null check, so it must be non-null whenever any row has a group name.
     */
    private ActionCallBack actionCallback;

    public FafangZAdapter(ArrayList<RebateIssueItemBean> items, Context mContext, LingquListener lingquListener, ActionCallBack callback) {
        this.items = items;
        this.mContext = mContext;
        this.lingquListener = lingquListener;
        this.actionCallback = callback;
    }

    /**
     * The list is kept by reference, so later changes to it show only after another setItems or
     * notifyDataSetChanged.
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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        FafangViewHolder holder;
        if (convertView == null) {
            holder = new FafangViewHolder();
            // Views are looked up by resource name once per inflated row and cached in the holder
            // tag for reuse.
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffz");
            holder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_title");
            holder.numView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_num");
            holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_time");
            holder.getButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_get");
            holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_group_layout");
            holder.groupNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffz_group_name");

            convertView.setTag(holder);
        } else {
            holder = (FafangViewHolder) convertView.getTag();
        }

        final RebateIssueItemBean item = items.get(i);

        holder.titleView.setText(item.getPropName());

        // The count is formatted with %d; for example, a count of 5 shows 道具数量：5.
        holder.numView.setText(String.format("道具数量：%d", item.getPropNum()));

        // A null or empty group name hides the whole group layout.
        if (!TextUtils.isEmpty(item.getBelongPropGroupName())) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupNameView.setText("【" + item.getBelongPropGroupName() + "】");
            holder.groupNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads items.get(i) at click time, so after setItems the position indexes the
                    // new list.
                    actionCallback.onActionResult(1, items.get(i));
                }
            });
        } else {
            holder.groupLayout.setVisibility(View.GONE);
        }

        // The button and the remark text are always toggled together, so a recycled row never
        // shows both.
        if (item.getIssueType() == 3) {
            holder.getButton.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lingquListener != null) {
                        // Passes the item captured at bind time rather than re-reading the list at
                        // click time.
                        lingquListener.lingqu(item);
                    }
                }
            });
        } else {
            holder.timeView.setText(item.getRemark());
            holder.getButton.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public interface LingquListener {
        void lingqu(RebateIssueItemBean itemBean);
    }

    class FafangViewHolder {
        TextView titleView;
        TextView numView;
        TextView timeView;
        TextView getButton;
        LinearLayout groupLayout;
        TextView groupNameView;
    }
}
