/*
 * List adapter for transaction records. Rows are inflated by name through ReflectResource, cached
 * in a tag-stored holder, and refilled from the item at that position. setData swaps in a whole
 * new list.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.layout.bean.RechargesInfo;

import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 交易记录列表：每行显示商品名称、金额和下单时间
 */
public class TradingRecordAdapter extends BaseAdapter {
    /**
     * Replaced by setData. It must stay non-null, because getCount calls size without a check.
     */
    private ArrayList<RechargesInfo> items;
    private Context mContext;

    public TradingRecordAdapter(ArrayList<RechargesInfo> list, Context context) {
        mContext = context;
        items = list;
    }

    /**
     * 换成新的记录列表并刷新
     */
    public void setData(ArrayList<RechargesInfo> list) {
        // Stores the new list itself rather than a copy, then asks the list view to rebind every
        // row.
        items = list;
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
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Widgets are looked up only when a row is first inflated. Recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_trading_record");
            holder.nameText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_trading_name");
            holder.moneyText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_trading_money");
            holder.timeText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_trading_time");
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RechargesInfo itemInfo = items.get(position);
        holder.nameText.setText(itemInfo.getProductName());
        // The amount is shown exactly as the item's text, with no formatting.
        holder.moneyText.setText(itemInfo.getMoney());
        holder.timeText.setText(itemInfo.getCreateTime());
        return convertView;
    }

    /**
     * Non-static inner holder that caches the row's three text views.
     */
    class Holder {
        TextView nameText;
        TextView moneyText;
        TextView timeText;
    }
}
