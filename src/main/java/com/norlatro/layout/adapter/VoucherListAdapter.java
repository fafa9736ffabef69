/*
 * List adapter for voucher rows. When a row is first inflated, it picks a landscape or portrait
 * layout from GlobalConfig.screenType. Each bind then fills in amount, name, server, deadline and
 * spending threshold, and shows or hides a status badge.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DateParser;

import java.util.ArrayList;

/**
 * 我的代金券（可用与不可用）列表。不可用列表的状态已加 10（VoucherListRequest）：
 * 11 已使用、12 已过期、13 使用中、14 未生效，显示对应角标；可用的不显示角标。
 */
public class VoucherListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Replaced by setData. It may be null, which getCount reports as no rows.
     */
    private ArrayList<VoucherInfo> vouchers;

    public VoucherListAdapter(ArrayList<VoucherInfo> vouchers, Context context) {
        this.vouchers = vouchers;
        this.mContext = context;
    }

    public void setData(ArrayList<VoucherInfo> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VoucherHolder holder;
        if (view == null) {
            // The layout is chosen only at inflation, so a recycled row keeps whichever layout it
            // was built with.
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_voucher_land");
            } else {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_voucher");
            }
            holder = new VoucherHolder();
            holder.amountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_amount");
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_tv_name");
            holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_tv_time");
            holder.serverView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_tv_server");
            holder.limitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_tv_limit");
            holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_iv_status");
            view.setTag(holder);
        } else {
            holder = (VoucherHolder) view.getTag();
        }

        VoucherInfo voucher = vouchers.get(position);
        holder.nameView.setText(voucher.getTypeName());
        holder.amountView.setText(voucher.getTypeAmount());
        holder.serverView.setText(voucher.getTypeSid());
        // An empty or null end time shows blank text. Otherwise it must be a numeric string,
        // because Long.parseLong throws on anything else.
        if (TextUtils.isEmpty(voucher.getTypeEtime())) {
            holder.timeView.setText("");
        } else {
            holder.timeView.setText(String.format("截止:%s", DateParser.formatTimestamp(Long.parseLong(voucher.getTypeEtime()))));
        }
        // An empty, zero or negative minimum means no threshold. For example, "0.00" parses to 0
        // and shows 无金额门槛, while "50" shows 满50元可用 using the original text. A non-numeric value
        // makes parseDouble throw.
        if (TextUtils.isEmpty(voucher.getTypeMinimum()) || Double.parseDouble(voucher.getTypeMinimum()) <= 0) {
            holder.limitView.setText("无金额门槛");
        } else {
            holder.limitView.setText(String.format("满%s元可用", voucher.getTypeMinimum()));
        }

        // Null means no badge. Every status outside 11 to 14 leaves it null.
        String badge = null;
        switch (voucher.getVoucherStatus()) {
            case 11:
                badge = "mixsdk_ic_subscript_used";
                break;
            case 12:
                badge = "mixsdk_ic_subscript_expired";
                break;
            case 13:
                badge = "mixsdk_ic_subscript_useing";
                break;
            case 14:
                badge = "mixsdk_ic_subscript_future";
                break;
            default:
                break;
        }
        // GONE frees the icon's space. The visibility is set on every bind, so a recycled row
        // never keeps a badge from its previous item.
        if (badge == null) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            // The badge drawable is looked up by resource name through ReflectResource.
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(badge));
        }
        return view;
    }

    /**
     * Static holder that caches the row's five text views and the badge icon.
     */
    static class VoucherHolder {
        TextView amountView;
        TextView nameView;
        TextView timeView;
        TextView serverView;
        TextView limitView;
        ImageView statusIcon;
    }
}
