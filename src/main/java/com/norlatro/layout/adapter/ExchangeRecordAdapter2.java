/*
 * List adapter for exchange record detail rows. Each row is inflated by name through
 * ReflectResource and reused via a holder stored in the view's tag. Clicks on the detail text are
 * passed to the callback together with the row's item.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.layout.bean.welfare.ExchangeRecordDetailItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;

import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 兑换记录详情：每行显示道具名、兑换数量和消耗积分，点击“详情”把该行交给回调（显示道具组说明）
 */
public class ExchangeRecordAdapter2 extends BaseAdapter {
    /**
     * Must be non-null, since getCount and getItem use it directly.
     */
    private ArrayList<ExchangeRecordDetailItemInfo> items;
    private Context mContext;
    private ActionCallBack callBack;

    public ExchangeRecordAdapter2(ArrayList<ExchangeRecordDetailItemInfo> list, Context context, ActionCallBack callBack) {
        mContext = context;
        items = list;
        this.callBack = callBack;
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
        // The position doubles as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Widgets are looked up by name only when a row is first inflated. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_exchange_record_detail");
            holder.nameText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_prop_name");
            holder.numText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_num");
            holder.pointsText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_points");
            holder.detailText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_exchange_detail");
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ExchangeRecordDetailItemInfo itemInfo = items.get(position);
        holder.nameText.setText(itemInfo.getPropName());
        holder.numText.setText(String.valueOf(itemInfo.getExchangeNum()));
        holder.pointsText.setText(String.valueOf(itemInfo.getConsumedPoints()));
        // A new listener is set on every bind, so a recycled row reports the item it shows now,
        // not the one it was built for.
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes action code 1 with the clicked row's item; the callback decides what to
                // do with it.
                callBack.onActionResult(1, itemInfo);
            }
        });
        return convertView;
    }

    /**
     * Non-static inner holder that caches the four row views.
     */
    class Holder {
        TextView nameText;
        TextView numText;
        TextView pointsText;
        TextView detailText;
    }
}
