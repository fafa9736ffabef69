/*
 * Lists the user's exchange records, one row per ExchangeRecordItemInfo, with its type name,
 * creation time and two-decimal amount. Rows are reused, and their child views are cached in an
 * ExchangeRecordHolder tag. A red dot marks any record that still has issues failing or in
 * progress.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ExchangeRecordItemInfo;

import java.util.ArrayList;

public class ExchangeRecordAdapter extends BaseAdapter {
    private ArrayList<ExchangeRecordItemInfo> items;
    private Context mContext;

    public ExchangeRecordAdapter(Context context, ArrayList<ExchangeRecordItemInfo> list) {
        mContext = context;
        items = list;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the adapter
     * shows.
     */
    public ArrayList<ExchangeRecordItemInfo> getItems() {
        return items;
    }

    /**
     * A typed version of getItem, which delegates to it.
     */
    public ExchangeRecordItemInfo getExchangeItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getExchangeItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeRecordHolder holder = null;
        // Only a new row inflates the layout and looks up its children; reused rows take the
        // holder from the tag.
        if (convertView == null) {
            holder = new ExchangeRecordHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_exchange_record");
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_name");
            holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_time");
            holder.amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_amount");
            holder.redPointIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_exchange_right_redpoint");
            convertView.setTag(holder);
        } else {
            holder = (ExchangeRecordHolder) convertView.getTag();
        }

        ExchangeRecordItemInfo itemInfo = items.get(position);
        holder.timeText.setText(itemInfo.getCreateTime());
        holder.nameText.setText(itemInfo.getRebateSetChangeTypeName());
        // The amount always shows two decimals, so 12.5 becomes "12.50".
        String money = String.format("%.2f", itemInfo.getChangeAmount());
        holder.amountText.setText(money);
        // The dot shows if either the failed count or the in-progress count is above zero, and it
        // is hidden otherwise.
        if (itemInfo.getFailIssueCount() > 0 || itemInfo.getIngIssueCount() > 0) {
            holder.redPointIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redPointIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ExchangeRecordHolder {
        TextView nameText;
        TextView timeText;
        TextView amountText;
        ImageView redPointIcon;
    }
}
