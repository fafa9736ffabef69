/*
 * Binds PayVoucher entries to voucher cells, picking the landscape or portrait layout from
 * GlobalConfig.screenType when a cell is first inflated. Each bind colors the texts by the
 * voucher's use status and shows the status icon when the voucher is selected. It also fills in
 * the name, amount, end time, server and spending threshold. The row count comes from a separate
 * count field rather than the list size. Since getView indexes vouchers with each position, count
 * must stay no larger than the list.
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

public class PayVoucherAdapter extends BaseAdapter{

	Context mContext;
	private ArrayList<PayVoucher> vouchers;
	/**
	 * Number of rows reported to the view, set by the constructor and by setCount independently of
	 * vouchers.size().
	 */
	int count;

	public PayVoucherAdapter(ArrayList<PayVoucher> vouchers, int count, Context context) {
		this.vouchers = vouchers;
		this.mContext = context;
		this.count = count;
	}

	public void setVouchers(ArrayList<PayVoucher> vouchers) {
		this.vouchers = vouchers;
		this.notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged, so pair it with setVouchers or an explicit notify
	 * for the view to reread the count.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public int getCount() {
		return count;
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
		PayVoucherHolder holder = null;
		if (convertView == null) {
			holder = new PayVoucherHolder();
			// The layout is fixed at inflation, so a recycled cell keeps the orientation it was
			// built with even if screenType changes later.
			if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_land");
			}else{
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher");
			}
			holder.leftLayout = ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_layout_left");
			holder.rightLayout = ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_layout_right");
			holder.amountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_amount");
			holder.amountLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_amount_label");
			holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_tv_name");
			holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_tv_time");
			holder.serverLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_tv_server_label");
			holder.serverView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_tv_server");
			holder.limitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_tv_limit");
			holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_voucher_iv_stauts");

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PayVoucherHolder) view.getTag();
		}

		PayVoucher voucher = vouchers.get(position);
		// A use status of exactly "0" grays every text with one color, while any other value, null
		// included, applies the per-field palette. Both branches must set every field because
		// recycled cells carry over the previous row's colors.
		if ("0".equals(voucher.getVoucher_use_status())){
			holder.amountView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.amountLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.nameView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.timeView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.serverLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.serverView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
			holder.limitView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
		}else{
			holder.amountView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
			holder.amountLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
			holder.nameView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_273358"));
			holder.timeView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
			holder.serverLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
			holder.serverView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_8a8d99"));
			holder.limitView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
		}

		// Shown only for "1"; null or any other value hides it.
		if ("1".equals(voucher.getIsSelect())){
			holder.statusIcon.setVisibility(View.VISIBLE);
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}

		holder.nameView.setText(voucher.getType_name());
		holder.amountView.setText(String.valueOf(voucher.getType_amount()));
		String endTiem = "截止:%s";
		// The end time must be a numeric string, since Long.parseLong throws NumberFormatException
		// on null or non-digits. The parsed value is formatted by DateParser.formatTimestamp and
		// fills the %s of the label template.
		holder.timeView.setText(String.format(endTiem, DateParser.formatTimestamp(Long.parseLong(voucher.getType_etime()))));
		holder.serverView.setText(voucher.getType_sid());
		// isEmpty short-circuits, so a null or empty minimum never reaches parseDouble, but a
		// non-numeric one throws there. "0" or "-5" gets the no-threshold text. "50.00" is shown
		// as "50.00", because the raw string, not the parsed number, fills the template.
		if ( TextUtils.isEmpty(voucher.getType_Minimum()) ||
				Double.parseDouble(voucher.getType_Minimum()) <= 0){
			holder.limitView.setText("无门槛");
		}else{
			String limitForamt = "满%s元可用";
			holder.limitView.setText(String.format(limitForamt, voucher.getType_Minimum()));
		}

		return view;
	}

	class PayVoucherHolder{
		View leftLayout;
		View rightLayout;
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
