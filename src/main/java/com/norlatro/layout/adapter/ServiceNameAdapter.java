/*
 * List adapter for server-naming application records. It inflates each row by name through
 * ReflectResource, caches its three text views in a tag-stored holder, and refills them from the
 * item at that position.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;

import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 区服冠名申请记录：每行显示区服名、发放状态和申请时间
 */
public class ServiceNameAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount calls size on it directly.
     */
    private ArrayList<ServiceNameItemInfo> items;
    private Context mContext;

    public ServiceNameAdapter(Context context, ArrayList<ServiceNameItemInfo> list) {
        mContext = context;
        items = list;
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
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_service_name");
            holder.nameText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_service_name");
            holder.statusText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_service_name_status");
            holder.timeText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_service_name_time");
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ServiceNameItemInfo itemInfo = items.get(position);
        // All three fields are set on every bind, so a recycled row never keeps text from its
        // previous item.
        holder.nameText.setText(itemInfo.getServerName());
        holder.statusText.setText(itemInfo.getIssueStatusName());
        holder.timeText.setText(itemInfo.getCreateTime());
        return convertView;
    }

    /**
     * Non-static inner holder that caches the row's text views.
     */
    class Holder {
        TextView nameText;
        TextView statusText;
        TextView timeText;
    }
}
