/*
 * Lists rebate items that were issued successfully, with the prop name, quantity, update time and,
 * where present, the prop group name. Rows are inflated once, reused, and their children cached in
 * a RebateCodeIssueHolder tag. Tapping a group name passes action code 1 and the item to the
 * ActionCallBack. Items with issue type 3 show a copy action that puts their activation codes on
 * the clipboard and opens a confirmation dialog. Every other item shows the send-email text
 * instead.
 */
package com.norlatro.layout.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.norlatro.layout.dialogs.DialogManager;

import java.util.ArrayList;

/*
    发放成功 adapter
 */
public class RebateCodeIssueAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<RebateIssueItemBean> items;
    private ActionCallBack callback;

    public RebateCodeIssueAdapter(ArrayList<RebateIssueItemBean> items, Context context, ActionCallBack actionCallBack) {
        this.items = items;
        mContext = context;
        callback = actionCallBack;
    }

    /**
     * Replaces the list reference without copying it and redraws all rows.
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
        RebateCodeIssueHolder holder = null;
        // Children are looked up by name only when the row is first inflated; reused rows read the
        // holder from the tag.
        if (convertView == null) {
            holder = new RebateCodeIssueHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffcg");
            holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffcg_title");
            holder.numText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffcg_num");
            holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_time");
            holder.copyText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_copy");
            holder.sendEmailText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_dff_sendemail");
            holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffcg_group_layout");
            holder.groupNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_fafang_ffcg_group_name");
            convertView.setTag(holder);
        } else {
            holder = (RebateCodeIssueHolder) convertView.getTag();
        }
        RebateIssueItemBean rebateIssueItemBean = items.get(position);
        holder.titleText.setText(rebateIssueItemBean.getPropName());
        holder.numText.setText(String.format("道具数量：%d", rebateIssueItemBean.getPropNum()));
        // Shows the item's update time as it is, with no prefix, unlike the other fields.
        holder.timeText.setText(rebateIssueItemBean.getUpdateTime());
        // The group row appears only for a non-empty group name, and its click listener is bound
        // again with the current position.
        if (!TextUtils.isEmpty(rebateIssueItemBean.getBelongPropGroupName())) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupNameText.setText("【" + rebateIssueItemBean.getBelongPropGroupName() + "】");
            holder.groupNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onActionResult(1, items.get(position));
                }
            });
        } else {
            holder.groupLayout.setVisibility(View.GONE);
        }
        // Exactly one of copy and send-email is visible on each row, chosen on every bind, so a
        // reused row never shows both.
        if (rebateIssueItemBean.getIssueType() == 3) {//激活码(复制)
            holder.copyText.setVisibility(View.VISIBLE);
            holder.sendEmailText.setVisibility(View.GONE);
            holder.copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The codes are read at click time from items.get(position), so the copy uses
                    // the list as it is when tapped.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    String activationCodes = items.get(position).getActivationCodes();
                    ClipData mClipData = ClipData.newPlainText("Label", activationCodes);
                    // If no clipboard service is returned, nothing is copied and no dialog is
                    // shown.
                    if (cm != null) {
                        cm.setPrimaryClip(mClipData);
                        DialogManager.getInstance().showCopySuccessDialog(mContext, "激活码为：" + activationCodes);
                    }
                }
            });
        } else {
            // The copy listener is cleared so that a reused row does not keep a listener for a
            // previous item's codes.
            holder.copyText.setVisibility(View.GONE);
            holder.sendEmailText.setVisibility(View.VISIBLE);
            holder.copyText.setOnClickListener(null);
        }
        return convertView;
    }

    class RebateCodeIssueHolder {
        TextView titleText;
        TextView numText;
        TextView timeText;
        LinearLayout groupLayout;
        TextView groupNameText;
        TextView copyText;
        TextView sendEmailText;
    }
}
