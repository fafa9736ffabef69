/*
 * Shows payment methods from a list of PayInfo, and each cell has an image fetched by URL through
 * the image loader, a name and a selection mark. Cells are inflated by resource name via
 * ReflectResource. Their widgets are cached in a PayTypeHolder kept as the view tag, so recycled
 * cells reuse them.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.PayInfo;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<PayInfo> list;
	private ImageLoader mImageLoader;
	
	public PayTypeAdapter(Context context, ArrayList<PayInfo> list) {
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the view never asks for an item or a cell.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayTypeHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new PayTypeHolder();
			view = ReflectResource.getInstance(context).getLayoutView("mixsdk_item_pay_type");
			holder.typeIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_item_pay_iv_type");
			holder.nameView = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_item_pay_tv_name");
			holder.selectIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_item_pay_iv_select");

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PayTypeHolder) view.getTag();
		}

      // The image is requested on every bind, including for recycled cells, so each cell asks for
      // its current row's picture.
      mImageLoader.loadImage(list.get(position).getPayimg(), holder.typeIcon, true);
		holder.nameView.setText(list.get(position).getPayname());

		// Only the exact string "0" hides the mark; "1", null or any other value shows it.
		holder.selectIcon.setVisibility("0".equals(list.get(position).getIsSelect()) ?View.GONE :View.VISIBLE);
		
		return view;
	}
	
	class PayTypeHolder{
		ImageView typeIcon;
		TextView nameView;
		ImageView selectIcon;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must do that for the new list to
	 * appear.
	 */
	public void setList(ArrayList<PayInfo> list){
		this.list = list;
	}
	
}
