/*
 * Binds FloatItemInfo entries to adapter cells that each show an icon, a name and a red dot. Each
 * cell is inflated by resource name through ReflectResource, and its widgets are cached in a
 * FloatItemHolder stored as the view tag, so a recycled cell skips the lookups. An icon with a
 * usable URL goes through the image loader, whose listener puts in either the loaded GIF or the
 * default drawable. Every other icon gets the default drawable straight away.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.widget.gif.GifView;

import java.util.ArrayList;

public class FloatItemAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<FloatItemInfo> mItemLists;
	private ImageLoader mImageLoader;
	
	public FloatItemAdapter(Context Cxeont, ArrayList<FloatItemInfo> ItemLists) {
		this.mContext = Cxeont;
		this.mItemLists = ItemLists;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then redraws, so later edits to that
	 * list show on the next redraw.
	 */
	public void setItemLists(ArrayList<FloatItemInfo> list){
		this.mItemLists = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, because the count is read from it directly.
		return mItemLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		FloatItemHolder holder = null;
		// Only a fresh cell pays for inflation and widget lookups; a recycled cell brings its
		// holder back through the tag set below.
		if (convertView == null) {
			holder = new FloatItemHolder();
			view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_floatview_logo_body");
			holder.redPointView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_adapter_item_redpoint");
			holder.iconView = (GifView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_adapter_item_icon");
			holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_adapter_item_name");

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FloatItemHolder) view.getTag();
		}
		
		FloatItemInfo itemBean = mItemLists.get(position);
		if(itemBean.getIconUrl() != null && itemBean.getIconUrl().startsWith("http") && itemBean.getIconUrl().length() > 20){
			// The anonymous listener can only capture an effectively final local, so the holder is
			// copied into one here.
			final FloatItemHolder finalHolder = holder;
			mImageLoader.loadImage(new ImageRequestListener() {
						@Override
						public boolean onResourceReady(String gifPath, Bitmap bitmap) {
							finalHolder.iconView.setGifImageByPath(gifPath,1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
							return true;
						}
						
						@Override
						public boolean onLoadFailed(Drawable errorDrawable) {
							finalHolder.iconView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
							return true;
						}
					}, itemBean.getIconUrl(), holder.iconView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
		}else{
			// The default drawable is set explicitly because a recycled cell may still show the
			// previous row's icon.
			holder.iconView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
		}
		holder.nameView.setText(itemBean.getModuleName());

		// Both branches set the visibility because a recycled cell keeps the previous row's state.
		// A null dot tag is not "1", so it hides the dot.
		if ("1".equals(itemBean.getDotTag())){
			holder.redPointView.setVisibility(View.VISIBLE);
		}else{
			holder.redPointView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class FloatItemHolder{
		ImageView redPointView;
		GifView iconView;
		TextView nameView;
	}

}
