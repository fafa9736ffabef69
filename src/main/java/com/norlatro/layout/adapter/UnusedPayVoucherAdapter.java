/*
 * Binds PayVoucher entries to voucher cells with no selection state, using the landscape or
 * portrait layout picked from GlobalConfig.screenType at inflation. Each bind fills in the name,
 * amount, end time, server and threshold, then maps voucher_status to a corner badge drawable. The
 * row count follows the vouchers list size, so the list must be non-null.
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
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DateParser;

import java.util.ArrayList;

public class UnusedPayVoucherAdapter extends BaseAdapter{

	
	Context mContext;
	private ArrayList<PayVoucher> vouchers;

	public UnusedPayVoucherAdapter(ArrayList<PayVoucher> vouchers, Context context) {
		this.vouchers = vouchers;
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list reference and redraws.
	 */
	public void setVouchers(ArrayList<PayVoucher> vouchers) {
		this.vouchers = vouchers;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vouchers.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		UnusedPayVoucherHolder holder = null;
		// Widgets are looked up once per inflated cell and kept in the holder tag, and recycled
		// cells reuse them.
		if (convertView == null) {
			holder = new UnusedPayVoucherHolder();
			if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_unuse_land");
			}else{
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_unuse");
			}
			holder.amountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_amount");
			holder.amountLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_amount_label");
			holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_tv_name");
			holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_tv_time");
			holder.serverLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_tv_server_label");
			holder.serverView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_tv_server");
			holder.limitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_tv_limit");
			holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_unuse_iv_stauts");

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UnusedPayVoucherHolder) view.getTag();
		}

		// No text colors are set in this adapter, so cells keep the colors from the inflated
		// layout.
		PayVoucher voucher = vouchers.get(position);

		holder.nameView.setText(voucher.getType_name());
		holder.amountView.setText(String.valueOf(voucher.getType_amount()));
		String endTiem = "截止:%s";
		// Long.parseLong needs a numeric end time; null or non-digit text throws
		// NumberFormatException before the label is set.
		holder.timeView.setText(String.format(endTiem, DateParser.formatTimestamp(Long.parseLong(voucher.getType_etime()))));
		holder.serverView.setText(voucher.getType_sid());
		// A null or empty minimum skips parsing. A parsed value of zero or below, such as "0.00",
		// gets the no-threshold text; otherwise the raw string fills the template, so "30" reads
		// back as "30".
		if ( TextUtils.isEmpty(voucher.getType_Minimum()) ||
				Double.parseDouble(voucher.getType_Minimum()) <= 0){
			holder.limitView.setText("无金额门槛");
		}else{
			String limitForamt = "满%s元可用";
			holder.limitView.setText(String.format(limitForamt, voucher.getType_Minimum()));
		}

		// Statuses 1 to 4 each pick a badge drawable and make the icon visible, while any other
		// value, such as 0 or 5, hides it. Every branch sets the visibility because a recycled
		// cell still shows the previous row's badge.
		if ( 1 == voucher.getVoucher_status() ){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_used"));
		}else if ( 2 == voucher.getVoucher_status()){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_expired"));
		}else if (3 == voucher.getVoucher_status()){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_useing"));
		}else if (4 == voucher.getVoucher_status()){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_future"));
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the widget references found at inflation, so each bind skips the resource lookups.
	 */
	class UnusedPayVoucherHolder {
		TextView amountView;
		TextView amountLabelView;
		ImageView statusIcon;
		TextView nameView;
		TextView timeView;
		TextView serverLabelView;
		TextView serverView;
		TextView limitView;
	}
}
