/*
 * Lists saved accounts. The name of the account marked isLoginSelect is coloured with one colour
 * resource and the others with another. Each row's delete icon removes that account through
 * AccountDeleteHelper, drops it from the list and redraws. It then updates the edit dialog's
 * prefilled account and password when one or no accounts remain.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.nav.AccountDeleteHelper;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, so removals made by the delete icon also change the
     * caller's list.
     */
    private List<UserInfo> userList;
    private Context mContext;

    public UserInfoAdapter(Context context, List<UserInfo> userList) {
        this.userList = userList;
        this.mContext = context;
    }

    public UserInfo getUserInfo(int position) {
        return userList.get(position);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int i) {
        return getUserInfo(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        AccountViewHolder holder;
        if (convertView == null) {
            holder = new AccountViewHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pop_select_account");
            holder.textView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pop_select_account_tv_name");
            holder.deleteIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pop_select_account_iv_delete");
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        UserInfo info = userList.get(i);
        if (info.isLoginSelect()) {
            holder.textView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
        } else {
            holder.textView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_8b8e99"));
        }
        holder.textView.setText(info.getAccount());

        // The listener captures the bind-time position i; the redraw after a removal rebinds every
        // row, so later taps use the updated positions.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountDeleteHelper helper = new AccountDeleteHelper(mContext);
                helper.setAccount(userList.get(i).getAccount());
                helper.deleteAccount();
                // The row is removed only after the helper has read its account name, since both
                // use the same position.
                userList.remove(i);
                notifyDataSetChanged();

                // With two or more accounts left the dialog is not touched. With exactly one left,
                // its account and password are filled in; for example, deleting one of two
                // accounts prefills the other. With none left, both values are cleared.
                if (DialogManager.getInstance().getShowingEditDialog() != null) {
                    if (userList.size() == 0) {
                        DialogManager.getInstance().getShowingEditDialog().updateAccount(null, null);
                    } else if (userList.size() == 1) {
                        DialogManager.getInstance().getShowingEditDialog().updateAccount(userList.get(0).getAccount(), userList.get(0).getPassword());
                    }
                }
            }
        });

        return convertView;
    }

    class AccountViewHolder {
        TextView textView;
        ImageView deleteIcon;
    }
}
