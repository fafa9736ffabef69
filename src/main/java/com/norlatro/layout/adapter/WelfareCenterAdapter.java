/*
 * Feeds a list widget from a list of welfare activity beans, building each row from a layout and
 * two text views that ReflectResource looks up by resource name. Rows are recycled: a new row
 * builds a Holder once and stores it as the view's tag, and later calls reuse that Holder instead
 * of looking the views up again.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;

import com.raldanor.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * 福利中心的活动列表：每行显示活动名称和活动类型
 */
public class WelfareCenterAdapter extends BaseAdapter {
    /**
     * Kept as the caller's list, not a copy; getCount and getView read it on every call, so it
     * must not be null.
     */
    private ArrayList<WelfareCenterItemBean> items;
    private Context mContext;

    public WelfareCenterAdapter(ArrayList<WelfareCenterItemBean> list, Context context) {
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
        // The position doubles as the id, so an id matches an item only while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_welfare_center");
            holder.nameText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_welfare_name");
            holder.typeText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_welfare_type");
            // The tag lets the else branch skip the three resource lookups when a recycled row
            // comes back.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final WelfareCenterItemBean itemInfo = items.get(position);
        holder.nameText.setText(itemInfo.getActiveName());
        holder.typeText.setText(itemInfo.getActiveTypeName());
        return convertView;
    }

    class Holder {
        TextView nameText;
        TextView typeText;
    }
}
