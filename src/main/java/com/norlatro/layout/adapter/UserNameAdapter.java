/*
 * List adapter for the accounts under one phone number. Each row shows the username and a
 * selection mark, and rows are reused through a tag-stored holder.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.UserName;

import java.util.ArrayList;

/**
 * 找回密码第二步：手机号下的账号列表，isSelect 为 "1" 的一项显示选中
 */
public class UserNameAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<UserName> userNames;

    public UserNameAdapter(Context context, ArrayList<UserName> userNames) {
        this.mContext = context;
        this.userNames = userNames;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return userNames == null ? 0 : userNames.size();
    }

    @Override
    public Object getItem(int position) {
        return userNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UserNameHolder holder;
        // Views are looked up only when the row is first inflated. Recycled rows take the holder
        // from their tag.
        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_forgot_username");
            holder = new UserNameHolder();
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_forgot_tv_username");
            holder.selectView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_forgot_iv_select");
            view.setTag(holder);
        } else {
            holder = (UserNameHolder) view.getTag();
        }
        UserName userName = userNames.get(position);
        holder.nameView.setText(userName.getUsername());
        // Only the exact string "1" shows the mark, and calling equals on the literal tolerates
        // null. INVISIBLE rather than GONE keeps the mark's space, so usernames stay aligned.
        holder.selectView.setVisibility("1".equals(userName.getIsSelect()) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    /**
     * Static holder that keeps the name view and the selection mark.
     */
    static class UserNameHolder {
        TextView nameView;
        ImageView selectView;
    }
}
