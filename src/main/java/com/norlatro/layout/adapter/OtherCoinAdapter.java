/*
 * Lists exclusive-coin balances, one row per ExclusiveCoinInfo, with the pid name, a fixed "专属币："
 * label and the coin count. Row views are inflated once, reused, and their children cached in an
 * ExclusiveCoinHolder tag. Each row's left flag cycles through three drawables by position, so
 * neighbouring rows differ.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ExclusiveCoinInfo;

import java.util.ArrayList;

public class OtherCoinAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ExclusiveCoinInfo> items;

    public OtherCoinAdapter(Context mContext, ArrayList<ExclusiveCoinInfo> items) {
        this.mContext = mContext;
        this.items = items;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExclusiveCoinHolder holder;
        if (convertView == null) {
            holder = new ExclusiveCoinHolder();
            // Only a new row inflates the layout and finds its children; reused rows read the
            // holder from the tag.
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_exclusive_coin");
            holder.bodyLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_llay_item_body");
            holder.leftFlagIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_iv_excoin_left_flag");
            holder.groupNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_gname");
            holder.coinNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_coin_name");
            holder.coinNumText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_coin_num");
            convertView.setTag(holder);
        } else {
            holder = (ExclusiveCoinHolder) convertView.getTag();
        }

        ExclusiveCoinInfo item = items.get(position);
        holder.groupNameText.setText(item.getPidName());
        // The label is the same for every row, and only the group name and count come from the
        // item.
        holder.coinNameText.setText("专属币：");
        holder.coinNumText.setText(item.getCoinNum());
        // position % 3 picks the flag, so rows 0, 3, 6 use c1, rows 1, 4 use c2, and rows 2, 5 use
        // c3. For example, position 4 gives 1, which is c2. The background is set on every bind,
        // so a reused row never keeps the wrong colour.
        switch (position % 3) {
            case 0:
                holder.leftFlagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c1"));
                break;
            case 1:
                holder.leftFlagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c2"));
                break;
            case 2:
                holder.leftFlagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c3"));
                break;
        }
        return convertView;
    }

    class ExclusiveCoinHolder {
        LinearLayout bodyLayout;
        ImageView leftFlagIcon;
        TextView groupNameText;
        TextView coinNameText;
        TextView coinNumText;
    }
}
